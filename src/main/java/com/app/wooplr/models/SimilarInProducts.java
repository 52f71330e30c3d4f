/*
 * Holds the product list parsed from JSON. It is null when the field is absent or not an array.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class SimilarInProducts {
	
	@JsonField
	private List<MiniProduct> products;

	/**
	 * @return the products
	 */
	public List<MiniProduct> getProducts() {
		// Returns the stored reference, so changes made to it affect this object.
		return products;
	}

	/**
	 * @param products the products to set
	 */
	public void setProducts(List<MiniProduct> products) {
		this.products = products;
	}

}
