package com.cysavio.core;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.cysavio.json.MJsonObject;
import com.cysavio.system.ResUtils;
import com.cysavio.toast.ToastUtils;

/**
 * Pay results for the game (sPayCall) and the prompt shown for a pay error.
 */
public class PaySyncPostUtils {

	// rs 20001 when paid, -1 for any failure or cancel.
	public static void postPayStatus(boolean isOk) {
		MJsonObject msg = new MJsonObject();
		msg.put("uri", "sPayCall");
		msg.put("rs", isOk ? 20001 : -1);
		SDKManager.sendMessageToClinet(msg);
	}

	/**
	 * titleName and contentName are string resource names; the code follows the content text.
	 */
	public static void showPayError(String titleName, int code, String contentName) {
		Activity act = UnityPlayer.currentActivity;
		String content = act.getString(ResUtils.getResourseId(act, "string", contentName)) + code;
		ToastUtils.toast(titleName, content, null);
	}
}
