package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for WeChat's API factory. WeChat counts as installed when the package com.tencent.mm
 * is; a request is logged with its fields and taken.
 */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				Log.i("IWXAPI", "registerApp " + appId);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.i("IWXAPI", "sendReq " + req);
				return true;
			}
		};
	}
}
