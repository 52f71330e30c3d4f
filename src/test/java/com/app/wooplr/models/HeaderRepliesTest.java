/*
 * Parses the config replies for the category tree and the dynamic headers, and checks how nested
 * lists, per-language maps and missing keys come out. The category tree is three levels deep, each
 * level a Category with its own subCategories. The headers reply fills several models at once,
 * from the me tab options to the share texts per language.
 */
package com.app.wooplr.models;

import com.app.wooplr.models.campaign.CampaignTabMultiLang;
import com.app.wooplr.models.headers.CategoriesJAXB;
import com.app.wooplr.models.headers.Category;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.models.headers.MeTabOption;
import com.app.wooplr.models.headers.ShareMerchandising;
import com.bluelinelabs.logansquare.LoganSquare;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The config replies: the dynamic headers and the tags-and-categories tree.
 */
public class HeaderRepliesTest {

    @Test
    public void categoryTreeKeepsItsLevelsAndTags() throws Exception {
        // Women has two levels below it: Kurtis sends an empty subCategories list and Sarees sends
        // none. The badge and the top-level version are also sent but not asserted.
        String json = "{\"categories\":["
                + "{\"displayName\":\"Women\",\"image\":\"img/w\",\"displayNameLanguageMap\":{\"hi\":\"Mahila\",\"ta\":null},"
                + " \"subCategories\":[{\"displayName\":\"Kurtis\",\"deeplink\":\"wooplr://search/kurtis\",\"subCategories\":[]},"
                + "                   {\"displayName\":\"Sarees\",\"deeplink\":null,\"badge\":{\"new\":true}}]},"
                + "{\"displayName\":\"Men\",\"deeplink\":\"wooplr://search/men\"}],"
                + "\"tagsJAXB\":{\"type\":\"trending\",\"tags\":[{\"displayName\":\"Festive\",\"deeplink\":\"wooplr://search/festive\"}]},"
                + "\"version\":3}";

        CategoriesJAXB tree = LoganSquare.parse(json, CategoriesJAXB.class);

        Category women = tree.getCategories().get(0);
        assertEquals("Mahila", women.getDisplayNameLanguageMap().get("hi"));
        // The ta entry is sent as null and must be kept as a key with a null value, not dropped.
        assertTrue(women.getDisplayNameLanguageMap().containsKey("ta"));
        assertNull(women.getDisplayNameLanguageMap().get("ta"));
        assertEquals("wooplr://search/kurtis", women.getSubCategories().get(0).getDeeplink());
        // An empty array gives an empty list while a missing key leaves null, and callers have to
        // tell these two cases apart.
        assertEquals(0, women.getSubCategories().get(0).getSubCategories().size());
        assertNull(women.getSubCategories().get(1).getDeeplink());
        assertNull(women.getSubCategories().get(1).getSubCategories());
        assertNull(tree.getCategories().get(1).getSubCategories());
        assertEquals("trending", tree.getTagsJAXB().getType());
        assertEquals("Festive", tree.getTagsJAXB().getTags().get(0).getDisplayName());
    }

    @Test
    public void dynamicHeadersFillTheNewModels() throws Exception {
        // The second me tab option sends only id and name. Unknown keys such as somethingNew are
        // mixed in to check that they are skipped.
        String json = "{"
                + "\"meTab\":{\"enableMyActivity\":true,\"optionsList\":["
                + "  {\"id\":\"payoutMethod\",\"name\":\"Payout\",\"url\":\"/payout\",\"showNewLabel\":true,\"versionCodeAndroid\":1200,"
                + "   \"multiLang\":{\"hi\":{\"name\":\"Bhugtan\",\"description\":\"Tarika\"}}},"
                + "  {\"id\":\"help\",\"name\":\"Help\"}]},"
                + "\"campaignTab\":{\"title\":\"Sale\",\"multiLang\":{\"hi\":{\"tabName\":\"Sale hi\",\"title\":\"Sale title hi\"}}},"
                + "\"onboardingVideo\":{\"en\":{\"videoId\":\"v-en\",\"title\":\"Welcome\"}},"
                + "\"socialReverseLinking\":{\"sourceLinker\":{\"whatsapp\":\"wa\",\"copylink\":\"cl\"}},"
                + "\"multiLangShareMerchandising\":{\"en\":{\"product\":{\"name\":\"Name: %s\",\"cod\":\"COD available\"},"
                + "  \"collection\":{\"deliveryTime\":\"Ships in %s\"}}},"
                + "\"sortOptionsList\":[{\"key\":\"price_asc\"}],"
                + "\"somethingNew\":{\"deep\":[{\"x\":1}]}}";

        DynamicHeaders headers = LoganSquare.parse(json, DynamicHeaders.class);

        MeTabOption payout = headers.getMeTab().getOptionsList().get(0);
        // versionCodeAndroid reads as a primitive, 1200 when sent and 0 when absent, while
        // showNewLabel is a nullable Boolean.
        assertEquals(1200, payout.getVersionCodeAndroid());
        // The JSON key is multiLang, read back through getMultiLangMap as a map keyed by language
        // code.
        assertEquals("Bhugtan", payout.getMultiLangMap().get("hi").getName());
        MeTabOption help = headers.getMeTab().getOptionsList().get(1);
        assertNull(help.getShowNewLabel());
        assertEquals(0, help.getVersionCodeAndroid());
        assertNull(help.getMultiLangMap());

        CampaignTabMultiLang hindiTab = headers.getCampaignTab().getMultiLangMap().get("hi");
        assertEquals("Sale hi", hindiTab.getTabName());
        assertEquals("v-en", headers.getOnboardingVideo().get("en").getVideoId());
        // Only whatsapp and copylink are sent, so every other source linker, facebook among them,
        // stays null.
        assertEquals("wa", headers.getSocialReverseLinking().getSourceLinker().getWhatsapp());
        assertNull(headers.getSocialReverseLinking().getSourceLinker().getFacebook());
        ShareMerchandising english = headers.getMultiLangShareMerchandising().get("en");
        assertEquals("COD available", english.getProduct().getCod());
        // Format strings such as Ships in %s are kept as sent, placeholder and all.
        assertEquals("Ships in %s", english.getCollection().getDeliveryTime());
        assertEquals(1, headers.getSortOptionsList().size());
    }
}
