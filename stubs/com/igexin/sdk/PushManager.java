package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Getui push SDK: binding an alias is only logged.
 */
public class PushManager {
	private static PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public boolean bindAlias(Context context, String alias) {
		Log.i("PushManager", "bindAlias " + alias);
		return true;
	}
}
