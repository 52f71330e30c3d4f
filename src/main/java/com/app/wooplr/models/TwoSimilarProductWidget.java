/*
 * Wraps a fixed pair of products in a list so callers can read them as one list.
 */
package com.app.wooplr.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two products for similar product widget
 */
public class TwoSimilarProductWidget {
    List<MiniProduct> productList = new ArrayList<>(2);

    /**
     * Both arguments are added in order, null included, so the list starts with exactly two
     * entries.
     */
    public TwoSimilarProductWidget(MiniProduct one, MiniProduct two) {
        productList.add(one);
        productList.add(two);
    }

    public List<MiniProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<MiniProduct> productList) {
        this.productList = productList;
    }
}
