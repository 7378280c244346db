package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Facebook's share dialog: it logs what it would share.
 */
public class ShareDialog {
	public enum Mode {
		AUTOMATIC
	}

	private Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void show(Object content, Mode mode) {
		Log.i("ShareDialog", activity.getLocalClassName() + " " + mode + " share " + content);
	}
}
