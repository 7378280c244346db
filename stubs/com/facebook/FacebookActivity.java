package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Facebook's login screen: there is no sign-in service here, so it cancels.
 */
public class FacebookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
