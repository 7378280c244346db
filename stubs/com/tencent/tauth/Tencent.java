package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the QQ open SDK: there is no QQ app here, so a share logs what it hands over and
 * ends at once as completed.
 */
public class Tencent {
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;
	private String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQzone", params, listener);
	}

	private void share(String name, Bundle params, IUiListener listener) {
		StringBuilder sb = new StringBuilder(name).append(" appId=").append(appId);
		for (String key : params.keySet()) {
			sb.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i("Tencent", sb.toString());
		listener.onComplete(params);
	}

	// Results of the QQ app's share screens; there are none here but what a caller hands in.
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)
			return false;
		if (resultCode == Activity.RESULT_OK)
			listener.onComplete(data);
		else
			listener.onCancel();
		return true;
	}
}
