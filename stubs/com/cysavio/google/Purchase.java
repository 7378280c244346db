package com.cysavio.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play billing: one purchase, as the store's JSON and its signature.
 */
public class Purchase {
	private String orderId;
	private String originalJson;
	private String signature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.orderId = new JSONObject(jsonPurchaseInfo).getString("orderId");
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
