package com.cysavio.google;

import java.util.List;

/**
 * Stand-in for Google Play billing: the purchases owned and not yet consumed.
 */
public class Inventory {
	private List<Purchase> purchases;

	public Inventory(List<Purchase> purchases) {
		this.purchases = purchases;
	}

	public List<Purchase> getAllPurchases() {
		return purchases;
	}
}
