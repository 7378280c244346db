package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for PayPal's background service: started and stopped, it does no work.
 */
public class PayPalService extends Service {
	public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
