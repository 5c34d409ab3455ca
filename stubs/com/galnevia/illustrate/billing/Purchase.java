// Stand-in for the billing service's record of one purchase.
package com.galnevia.illustrate.billing;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
