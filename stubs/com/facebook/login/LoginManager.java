/*
 * Starts its own login activity directly and reads the token from an intent extra on its result,
 * where the real LoginManager may hand login to the Facebook app or a browser.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook's login: the login screen is an activity started for result, and a
 * RESULT_OK result carrying a token in EXTRA_TOKEN signs in with that token.
 */
public class LoginManager {
	public static final int REQUEST_CODE = 64206;
	public static final String EXTRA_TOKEN = "access_token";
	private static LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
				if (resultCode == Activity.RESULT_OK && token != null) {
					AccessToken accessToken = new AccessToken(token);
					AccessToken.setCurrentAccessToken(accessToken);
					callback.onSuccess(new LoginResult(accessToken));
				} else if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else {
					callback.onError(new FacebookException("login result without a token"));
				}
				return true;
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
