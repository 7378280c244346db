/*
 * Imitates Google's billing helper without a store: setup, inventory and consume calls answer at
 * once on the caller's thread, and owned purchases sit in one static list, where the real helper
 * talks to the billing service.
 */
package com.cysavio.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play billing's helper. There is no store here: the purchase screen is an
 * activity started for result, and only a RESULT_OK result carrying a purchase (the store's JSON
 * with orderId, and a signature) is a purchase; anything else fails, so it answers unpaid.
 * Purchases stay owned until consumed.
 */
public class IabHelper {
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static List<Purchase> owned = new ArrayList<Purchase>();
	private boolean debugLog = false;
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The key is ignored, so no signature is checked, unlike the real helper, which verifies each
	 * purchase with it.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
				new Inventory(new ArrayList<Purchase>(owned)));
	}

	public void launchPurchaseFlow(final Activity act, String sku, final int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		final Intent intent = new Intent(ACTION_PURCHASE);
		intent.putExtra("sku", sku);
		intent.putExtra("developerPayload", extraData);
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				act.startActivityForResult(intent, requestCode);
			}
		});
	}

	// False for a result that is not the answer to the pending purchase.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != this.requestCode)
			return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		if (resultCode == Activity.RESULT_OK && purchaseData != null) {
			try {
				Purchase purchase = new Purchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
				owned.add(purchase);
				if (debugLog)
					Log.d("IabHelper", "purchased " + purchaseData);
				listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		listener.onIabPurchaseFinished(new IabResult(6, "Purchase failed, result code " + resultCode), null);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean isOwned = owned.remove(purchase);
		listener.onConsumeFinished(purchase, isOwned ? new IabResult(0, "Successful consume")
				: new IabResult(8, "Item not owned"));
	}
}
