/*
 * Parses feed carousel, story and card replies, the activity list, synced notifications and payout
 * settlements with LoganSquare. It checks nested objects, per-language maps and the defaults left
 * by missing or null keys. The activity test also checks getType, which picks a row type from the
 * activity, its activityType and the type inside activityParams. The notification test round-trips
 * a locally built NotificationModel through JSON.
 */
package com.app.wooplr.models;

import com.app.wooplr.models.earnings.Settlement;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.models.feed.FeedItemCarousel;
import com.app.wooplr.models.feed.FeedItemStory;
import com.app.wooplr.models.myActivity.MyActivityBaseItem;
import com.app.wooplr.models.myActivity.MyActivityDataObject;
import com.bluelinelabs.logansquare.LoganSquare;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The feed, activity, notification and payout replies.
 */
public class FeedAndActivityRepliesTest {

    /**
     * Ids come from the _id key. mphoto is sent as null while the second story leaves photo out
     * entirely, so both explicit null and absence are covered.
     */
    @Test
    public void feedCarouselStoriesAndCardsParse() throws Exception {
        List<FeedItemCarousel> carousel = LoganSquare.parseList(
                "[{\"_id\":\"k1\",\"title\":\"Sale\",\"url\":\"wooplr://collection/7\",\"photo\":{\"source\":\"b/1\"},"
                        + "\"mphoto\":null,\"priority\":3}]", FeedItemCarousel.class);
        assertEquals("k1", carousel.get(0).getId());
        assertEquals("b/1", carousel.get(0).getPhoto().getSource());
        assertNull(carousel.get(0).getMphoto());

        List<FeedItemStory> stories = LoganSquare.parseList(
                "[{\"_id\":\"s1\",\"type\":\"CUSTOM\",\"title\":\"New\",\"collectionId\":\"7\",\"collectionDetail\":[\"p/1\",\"p/2\"]},"
                        + "{\"_id\":\"s2\",\"type\":\"BROWSE\"}]", FeedItemStory.class);
        assertArrayEquals(new String[]{"p/1", "p/2"}, stories.get(0).getCollectionDetail());
        assertNull(stories.get(1).getCollectionDetail());
        assertNull(stories.get(1).getPhoto());

        // The card nests a whole collection under collectionDetail and a map keyed by language
        // code under multiLanguage. video is never sent.
        FeedItem card = LoganSquare.parse("{\"_id\":\"f1\",\"feedType\":2,\"photo\":{\"source\":\"ph/1\"},"
                + "\"multiLanguage\":{\"hi\":{\"title\":\"Naya\",\"shareText\":\"Dekho\"}},"
                + "\"collectionDetail\":{\"id\":\"c1\",\"themeCollectionJAXB\":{\"productList\":[{\"id\":1}]}}}", FeedItem.class);
        assertEquals("ph/1", card.getPhoto().getSource());
        assertEquals("Dekho", card.getMultiLanguage().get("hi").getShareText());
        assertEquals(1, card.getCollectionDetail().getThemeCollectionJAXB().getProductList().size());
        assertNull(card.getVideo());
    }

    /**
     * There are six activities, one per getType case: collection shares with params type BANNER
     * and DEFAULT, product shares with type link, with type product and with activityParams null,
     * and a download with type photos.
     */
    @Test
    public void activitiesParseAndPickTheirRows() throws Exception {
        String json = "[{\"activity\":\"SHARING\",\"activityType\":\"COLLECTION\",\"createDate\":1700000000000,"
                + "\"activityParams\":{\"type\":\"BANNER\",\"medium\":\"WhatsApp\"},\"sameActivitiesLogTime\":[1700000100000,null],"
                + "\"activityObject\":{\"genericStreamEntry\":{\"themeCollectionJAXB\":{\"id\":\"t1\",\"productList\":[{\"id\":3}]}}}},"
                + "{\"activity\":\"SHARING\",\"activityType\":\"PRODUCT\",\"activityParams\":{\"type\":\"link\",\"shareLink\":\"https://s/x\"},"
                + " \"activityObject\":{\"ecommerceProductJAXB\":{\"id\":3,\"image_pid\":[\"p/3\"]}}},"
                + "{\"activity\":\"DOWNLOAD\",\"activityType\":\"COLLECTION\",\"activityParams\":{\"type\":\"photos\"}},"
                + "{\"activity\":\"SHARING\",\"activityType\":\"COLLECTION\",\"activityParams\":{\"type\":\"DEFAULT\"}},"
                + "{\"activity\":\"SHARING\",\"activityType\":\"PRODUCT\",\"activityParams\":{\"type\":\"product\"}},"
                + "{\"activity\":\"SHARING\",\"activityType\":\"PRODUCT\",\"activityParams\":null}]";

        List<MyActivityDataObject> activities = LoganSquare.parseList(json, MyActivityDataObject.class);

        MyActivityDataObject banner = activities.get(0);
        assertEquals(1700000000000L, banner.getCreateDate());
        assertEquals("t1", banner.getActivityObject().getGenericStreamEntry().getThemeCollectionJAXB().getId());
        // sameActivitiesLogTime keeps its null element, so the list has size 2 with null at index
        // 1.
        assertEquals(2, banner.getSameActivitiesLogTime().size());
        assertNull(banner.getSameActivitiesLogTime().get(1));
        assertEquals("https://s/x", activities.get(1).getActivityParams().get("shareLink"));
        assertEquals(Long.valueOf(3), activities.get(1).getActivityObject().getEcommerceProductJAXB().getId());
        // The download sends no activityObject, so it stays null.
        assertNull(activities.get(2).getActivityObject());

        // Worked through: a collection share with BANNER gives TYPE_CATALOGE_BANNER and with
        // DEFAULT gives TYPE_CATALOGE_3_IMAGES. Type link gives TYPE_LINK and photos on a DOWNLOAD
        // gives TYPE_PHOTO. A product share gives TYPE_PRODUCT whether its params type is product
        // or its params are null.
        assertEquals(MyActivityBaseItem.TYPE_CATALOGE_BANNER, banner.getType());
        assertEquals(MyActivityBaseItem.TYPE_LINK, activities.get(1).getType());
        assertEquals(MyActivityBaseItem.TYPE_PHOTO, activities.get(2).getType());
        assertEquals(MyActivityBaseItem.TYPE_CATALOGE_3_IMAGES, activities.get(3).getType());
        assertEquals(MyActivityBaseItem.TYPE_PRODUCT, activities.get(4).getType());
        assertEquals(MyActivityBaseItem.TYPE_PRODUCT, activities.get(5).getType());
    }

    /**
     * The first notification also sends runTag, which is not asserted. The second sends only a
     * title, so timeStamp reads 0 and shouldNotSaveLocally stays a null Boolean.
     */
    @Test
    public void notificationSyncAndHandOffParse() throws Exception {
        List<NotificationServerModel> synced = LoganSquare.parseList(
                "[{\"title\":\"Hi\",\"body\":\"New stock\",\"deepLink\":\"wooplr://feed\",\"timeStamp\":1700000000000,"
                        + "\"shouldNotSaveLocally\":false,\"runTag\":\"x\"},{\"title\":\"Bare\"}]", NotificationServerModel.class);
        assertEquals(1700000000000L, synced.get(0).getTimeStamp());
        assertEquals(Boolean.FALSE, synced.get(0).getShouldNotSaveLocally());
        assertEquals(0L, synced.get(1).getTimeStamp());
        assertNull(synced.get(1).getShouldNotSaveLocally());

        // Going by the getters checked after the round trip, the second argument is the id, the
        // fifth the time stamp as a String, and the last the runId.
        NotificationModel stored = new NotificationModel(false, 12L, "wooplr://feed", null, "1700000000000",
                "New stock", "Hi", null, "promo", -1L);
        // Serializing then parsing stands for the hand-off. The stored model keeps timeStamp as a
        // String, unlike the server model, whose timeStamp is compared as a long.
        NotificationModel handedOff = LoganSquare.parse(LoganSquare.serialize(stored), NotificationModel.class);
        assertEquals(12L, handedOff.getId());
        assertEquals("1700000000000", handedOff.getTimeStamp());
        assertEquals(-1L, handedOff.getRunId());
        assertNull(handedOff.getBigImageUrl());
    }

    /**
     * The second settlement is a rejection with no amount and paymentInfo sent as null, so amount
     * reads 0.0 and paymentInfo stays null.
     */
    @Test
    public void settlementsCarryTheirPayoutInfo() throws Exception {
        List<Settlement> settlements = LoganSquare.parseList(
                "[{\"settlementInfo\":{\"id\":55,\"amount\":1250.5,\"createDate\":1700000000000,\"status\":\"APPROVED\","
                        + "\"modeOfPayment\":\"PAYTM\",\"paymentInfo\":{\"paytmPhoneNumber\":\"9800000001\"}}},"
                        + "{\"settlementInfo\":{\"id\":56,\"status\":\"REJECTED\",\"reason\":\"KYC pending\",\"paymentInfo\":null}}]",
                Settlement.class);
        // id and amount come from the nested settlementInfo object, and the phone number sits one
        // level further down in paymentInfo.
        assertEquals(55L, settlements.get(0).getSettlementInfo().getId());
        assertEquals(1250.5, settlements.get(0).getSettlementInfo().getAmount(), 0);
        assertEquals("9800000001", settlements.get(0).getSettlementInfo().getPaymentInfo().getPaytmPhoneNumber());
        assertEquals(0.0, settlements.get(1).getSettlementInfo().getAmount(), 0);
        assertNull(settlements.get(1).getSettlementInfo().getPaymentInfo());
    }
}
