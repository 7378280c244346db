package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for PayPal's payment screen: there is no PayPal here, so it cancels (unpaid).
 */
public class PaymentActivity extends Activity {
	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
	public static final int RESULT_EXTRAS_INVALID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
