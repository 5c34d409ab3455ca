// Stand-in for the billing service's inventory: the purchases owned.
package com.galnevia.illustrate.billing;

import java.util.List;

public class Inventory {
	private final List<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = purchases;
	}

	public List<Purchase> getAllPurchases() {
		return purchases;
	}
}
