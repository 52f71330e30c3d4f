/*
 * Serializable model for a product entry: an item id, a list of MiniProduct and an optional count,
 * with JSON mapping through LoganSquare. equals and hashCode use only fashionItemId and
 * productList, so two instances that differ only in productCount are equal, and toString leaves
 * the count out.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * Model associated with ecomm product
 */

@JsonObject
public class EcommProduct implements Serializable {

    @JsonField
    private long fashionItemId;

    @JsonField
    private List<MiniProduct> productList;

    /**
     * Boxed, so a missing or null count stays null rather than 0.
     */
    @JsonField
    private Integer productCount;

    public long getFashionItemId() {
        return fashionItemId;
    }

    public void setFashionItemId(long fashionItemId) {
        this.fashionItemId = fashionItemId;
    }

    public List<MiniProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<MiniProduct> productList) {
        this.productList = productList;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public void setProductCount(Integer productCount) {
        this.productCount = productCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EcommProduct product = (EcommProduct) o;

        // productCount is not compared, matching hashCode.
        if (fashionItemId != product.fashionItemId) return false;
        return productList != null ? productList.equals(product.productList) : product.productList == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by xoring its high and low halves, e.g. (1L << 32) | 1
        // gives 1 ^ 1 = 0.
        int result = (int) (fashionItemId ^ (fashionItemId >>> 32));
        result = 31 * result + (productList != null ? productList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EcommProduct{" +
                "fashionItemId=" + fashionItemId +
                ", productList=" + productList +
                '}';
    }
}
