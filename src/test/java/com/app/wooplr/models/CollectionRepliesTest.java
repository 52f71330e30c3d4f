/*
 * Parses one collection detail reply and checks the theme, reseller collection, product list and
 * share list it carries, then the defaults of a product whose values are null or missing. The same
 * COLLECTION string feeds every test except the products page one. The last test serializes the
 * parsed Collection and parses it again, so every field the screens read must survive that trip.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.LoganSquare;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The collection replies (detail, products page, share data) parsed through the mappers the way
 * WooplrJSONParser calls them.
 */
public class CollectionRepliesTest {

    /**
     * Unknown keys appear at the top level and inside a product, nested as arrays and objects, so
     * the mappers must skip them. Product 102 sends explicit nulls for name, price, allImagePids
     * and available.
     */
    private static final String COLLECTION = "{"
            + "\"id\":\"c-7\",\"unknownFlag\":true,\"unknownObject\":{\"a\":[1,{\"b\":2}]},"
            + "\"themeCollectionJAXB\":{\"id\":\"t-7\",\"name\":\"Summer kurtis\",\"banner_image\":\"banner/7\","
            + "  \"resellerCollection\":{\"id\":\"r-70\",\"extra\":[\"x\"]},"
            + "  \"productList\":["
            + "    {\"id\":101,\"uid\":\"u101\",\"name\":\"Kurti\",\"storeName\":\"Loom\",\"storeId\":42,"
            + "     \"image_pid\":\"p/101a\",\"allImagePids\":[\"p/101a\",\"p/101b\"],\"price\":999.0,\"salesPrice\":799.0,"
            + "     \"minSalesPrice\":749.0,\"discount\":20,\"available\":true,\"stock\":5,\"subcategory\":\"kurtis\","
            + "     \"newServerField\":{\"nested\":[1,2,3]}},"
            + "    {\"id\":102,\"name\":null,\"price\":null,\"allImagePids\":null,\"available\":null}"
            + "  ],"
            + "  \"productShareJAXBList\":[{\"id\":101,\"uid\":\"u101\",\"name\":\"Kurti\",\"imagePid\":\"p/101a\"}]"
            + "}}";

    @Test
    public void collectionDetailCarriesItsThemeAndProducts() throws Exception {
        Collection collection = LoganSquare.parse(COLLECTION, Collection.class);

        assertEquals("c-7", collection.getId());
        ThemeCollectionJAXB theme = collection.getThemeCollectionJAXB();
        assertEquals("Summer kurtis", theme.getName());
        assertEquals("r-70", theme.getResellerCollection().getId());
        assertEquals(2, theme.getProductList().size());

        MiniProduct kurti = theme.getProductList().get(0);
        assertEquals(Long.valueOf(101), kurti.getId());
        assertEquals(42L, kurti.getStoreId());
        assertEquals("p/101a", kurti.getImage_pid());
        assertArrayEquals(new String[]{"p/101a", "p/101b"}, kurti.getAllImagePids());
        // With true, the sent minSalesPrice of 749.0 comes back, below the salesPrice of 799.0.
        assertEquals(749.0, kurti.getMinSalesPrice(true), 0);
        assertEquals(Integer.valueOf(20), kurti.getDiscount());
        // The JSON key is subcategory in lower case while the getter is getSubCategory, so the
        // mapping must bridge the two spellings.
        assertEquals("kurtis", kurti.getSubCategory());

        ProductShareJAXB share = theme.getProductShareJAXBList().get(0);
        assertEquals(Long.valueOf(101), share.getId());
        assertEquals("p/101a", share.getImagePid());
    }

    @Test
    public void missingAndNullProductValuesStayEmpty() throws Exception {
        MiniProduct bare = LoganSquare.parse(COLLECTION, Collection.class)
                .getThemeCollectionJAXB().getProductList().get(1);

        assertNull(bare.getName());
        assertNull(bare.getPrice());
        assertNull(bare.getAllImagePids());
        assertNull(bare.getAvailable());
        assertNull(bare.getDiscount());
        // stock is not nullable: an absent key reads 0, while price and discount stay null.
        assertEquals(0, bare.getStock());
        assertEquals(0.0, bare.getOverallDiscountAmount(), 0);
        // No minimum price: the sales price is the fallback, and it is absent too.
        assertNull(bare.getMinSalesPrice(true));
        // With false, the same missing price gives 0.0 instead of null.
        assertEquals(0.0, bare.getMinSalesPrice(false), 0);
    }

    /**
     * The products page is a bare array whose second element has only an id. An empty array must
     * give an empty list rather than null.
     */
    @Test
    public void productsPageAndShareDataParseAsLists() throws Exception {
        List<MiniProduct> page = LoganSquare.parseList(
                "[{\"id\":5,\"image_pid\":\"p/5\",\"transformation\":\"c_fill\"},{\"id\":6}]", MiniProduct.class);
        assertEquals(2, page.size());
        assertEquals("c_fill", page.get(0).getTransformation());
        assertEquals(Long.valueOf(6), page.get(1).getId());

        List<ProductShareJAXB> shares = LoganSquare.parseList("[]", ProductShareJAXB.class);
        assertEquals(0, shares.size());
    }

    @Test
    public void collectionSurvivesTheJsonHandOffBetweenScreens() throws Exception {
        Collection parsed = LoganSquare.parse(COLLECTION, Collection.class);

        // Every mapped field must come back after a serialize and parse round trip, including the
        // image pid array.
        Collection again = LoganSquare.parse(LoganSquare.serialize(parsed), Collection.class);

        MiniProduct kurti = again.getThemeCollectionJAXB().getProductList().get(0);
        assertEquals("c-7", again.getId());
        assertEquals("Loom", kurti.getStoreName());
        assertEquals(799.0, kurti.getSalesPrice(), 0);
        assertArrayEquals(new String[]{"p/101a", "p/101b"}, kurti.getAllImagePids());
        // isAddedToMyStore was never sent for product 102, so after the round trip it must still
        // read false.
        assertFalse(again.getThemeCollectionJAXB().getProductList().get(1).isAddedToMyStore());
    }
}
