package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's start: there is nothing to set up.
 */
public class FacebookSdk {
	public static void sdkInitialize(Context context) {
		Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
	}
}
