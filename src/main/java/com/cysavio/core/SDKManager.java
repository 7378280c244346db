package com.cysavio.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.cysavio.json.MJsonObject;
import com.cysavio.paypal.PaypalUtils;

/**
 * Static entry between the Unity activity and SDKOpt. Every answer goes to the game object
 * GAME_OBJECT through its method GAME_METHOD, as one JSON string.
 */
public class SDKManager {
	public static final String GAME_OBJECT = "ZSDKPlatform";
	public static final String GAME_METHOD = "ZSDKPlatformCallback";

	private static SDKOpt sdkOpt;

	// One SDKOpt for each created activity; the login state starts empty.
	public static void onCreate(Bundle savedInstanceState) {
		sdkOpt = new SDKOpt();
	}

	public static SDKOpt getSdkOpt() {
		return sdkOpt;
	}

	public static String ZSDKPlatformRequest(String v) {
		return getSdkOpt().onClinetEvent(new MJsonObject(v));
	}

	public static void sendMessageToClinet(MJsonObject msg) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, msg.toString());
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		getSdkOpt().onActivityResult(requestCode, resultCode, data);
	}

	// Rotation rebuilds an open pay chooser for the new screen.
	public static void onConfigurationChanged(Configuration newConfig) {
		getSdkOpt().onOrientation();
	}

	public static void onDestroy() {
		PaypalUtils.getObj().closePaypal();
	}

	// Nothing to forward for these.
	public static void onStart() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onNewIntent(Intent intent) {
	}
}
