/*
 * Pairs an optional product with an optional collection entry. MyActivityObject$$JsonObjectMapper
 * reads and writes each one under its own JSON key.
 */
package com.app.wooplr.models.myActivity;

import com.app.wooplr.models.Product;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MyActivityObject {


    /**
     * Either field can be null on its own, and nothing here requires either one to be set.
     */
    @JsonField(name = "ecommerceProductJAXB")
    private Product ecommerceProductJAXB;
    @JsonField(name = "genericStreamEntry")
    private MyActivityCollectionObject genericStreamEntry;

    public MyActivityCollectionObject getGenericStreamEntry() {
        return genericStreamEntry;
    }

    public void setGenericStreamEntry(MyActivityCollectionObject genericStreamEntry) {
        this.genericStreamEntry = genericStreamEntry;
    }

    public Product getEcommerceProductJAXB() {
        return ecommerceProductJAXB;
    }

    public void setEcommerceProductJAXB(Product ecommerceProductJAXB) {
        this.ecommerceProductJAXB = ecommerceProductJAXB;
    }

}
