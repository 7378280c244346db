package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Alipay's payment: there is no Alipay here, so every order ends as cancelled by
 * the user (6001), unpaid.
 */
public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i("PayTask", "pay " + orderInfo);
		return "resultStatus={6001};memo={cancelled};result={}";
	}
}
