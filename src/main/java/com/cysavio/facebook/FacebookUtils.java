/*
 * Shares links or Base64-encoded pictures through the Facebook share dialog, and runs Facebook
 * login for a Unity game, passing the resulting access token to the game server. initFacebook must
 * run first: it builds the CallbackManager that onActivityResult forwards to, and registers
 * FacebookLoginCallback with it. Both a cached valid token (loginFacebook) and a fresh login
 * (onSuccess) end in loginFacebookSucc. That method posts the token and relays the server's reply,
 * or a "no network" message, to the client through SDKManager.
 */
package com.cysavio.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayer;
import com.cysavio.core.SDKBiOpt;
import com.cysavio.core.SDKManager;
import com.cysavio.http.HTTPSyncResponse;
import com.cysavio.http.HTTPTools;
import com.cysavio.json.MJsonObject;

import java.util.Arrays;

public class FacebookUtils {
	private FacebookUtils() {

	}

	/**
	 * Created on the first getObj call and reused after that; every method works on this one
	 * instance and its callbackManager.
	 */
	private static FacebookUtils obj;

	public static FacebookUtils getObj() {
		if (obj == null) {
			obj = new FacebookUtils();
		}
		return obj;
	}


	/**
	 * share link content to Facebook space
	 * 
	 * @param contentURL
	 * @param contentTitle
	 * @param contentDescription
	 */
	public void shareContentToSpace(String contentURL, String contentTitle,
			String contentDescription) {
		// The dialog is bound to Unity's current activity. AUTOMATIC mode leaves the choice of
		// share UI to the SDK.
		ShareLinkContent shareContent = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(contentURL))
				.setContentTitle(contentTitle)
				.setContentDescription(contentDescription).build();
		ShareDialog shareDialog = new ShareDialog(UnityPlayer.currentActivity);
		shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
	}

	/**
	 * share picture content to Facebook space
	 * 
	 * @param bmp
	 *            Bitmap Base64 String
	 */
	public void sharePictureToSpace(String bmp) {
		// bmp must be Base64 text; Base64.decode throws IllegalArgumentException on bad padding.
		byte[] bs = Base64.decode(bmp.getBytes(), Base64.DEFAULT);
		// Null when the decoded bytes are not an image BitmapFactory can read; that null still
		// goes into the SharePhoto builder.
		Bitmap bitmap = getBitmapFromByte(bs);
		SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
		SharePhotoContent shareContent = new SharePhotoContent.Builder()
				.addPhoto(photo).build();
		ShareDialog shareDialog = new ShareDialog(UnityPlayer.currentActivity);
		shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
	}

	/*
	 * login facebook
	 */
	private CallbackManager callbackManager;

	/**
	 * init facebook, reg a LoginCallBack;
	 */
	public void initFacebook() {
		FacebookSdk.sdkInitialize(UnityPlayer.currentActivity
				.getApplicationContext());
		// Only this method assigns callbackManager, so onActivityResult relies on initFacebook
		// having run before it.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookLoginCallback());
	}

	/**
	 * log out
	 */
	public void logout(){
		LoginManager.getInstance().logOut();
	}
	/**
	 * start login with facebook; if already logged in, the current access
	 * token is sent to the server.
	 */
	public void loginFacebook() {
		// A present, unexpired token skips the login dialog and is sent to the server at once.
		// Otherwise the login result arrives later through onActivityResult and
		// FacebookLoginCallback.
		if (AccessToken.getCurrentAccessToken() != null
				&& !AccessToken.getCurrentAccessToken().isExpired()) {
			// 已有有效token,直接发送到服务器
			loginFacebookSucc(AccessToken.getCurrentAccessToken().getToken());
		} else {
			// 弹出登录窗口
			LoginManager.getInstance().logInWithReadPermissions(
					UnityPlayer.currentActivity, Arrays.asList("public_profile"));
		}
	}

	/**
	 * need activeTy to calls active Result;
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns true when the SDK consumed this activity result. The login callbacks below fire
		// from inside this call.
		return callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * send facebook login to server;
	 * 
	 * @param token
	 */
	private void loginFacebookSucc(String token) {
		MJsonObject event = new MJsonObject();
		event.put("fb_token", token);
		HTTPTools.sendPost("plat_url", "facebook_login_req", event,
				new HTTPSyncResponse() {
					@Override
					public void action(MJsonObject rs) {
						// A null reply is treated as no network: the client gets uri "sNonetwork"
						// with oUri "sloginFb" and rs as the string "-3".
						if(rs == null){
							MJsonObject rss = new MJsonObject();
							rss.put("uri", "sNonetwork");
							rss.put("oUri", "sloginFb");
							rss.put("rs", "-3");
							SDKManager.sendMessageToClinet(rss);
						}else{
							// Only rs "20001" stores the uid and login type, logs the login with 5
							// when isnew is true and 6 otherwise, and binds the push alias to the
							// uid. Every non-null reply is then forwarded to the client unchanged.
							if (rs.getString("rs").equals("20001")) {
								SDKManager.getSdkOpt().setUid(rs.getString("uid"));
								SDKManager.getSdkOpt().setLoginType("facebook");
								SDKBiOpt.opt().sendLoginLog(rs.getString("uid"),
										rs.getBool("isnew") ? 5 : 6);
								PushManager.getInstance().bindAlias(
										UnityPlayer.currentActivity,
										rs.getString("uid"));
							}
							SDKManager.sendMessageToClinet(rs);
						}
					}
				});

	}

	/*
	 * get the Facebook resp
	 */
	private class FacebookLoginCallback implements
			FacebookCallback<LoginResult> {

		@Override
		public void onCancel() {
			MJsonObject msg = new MJsonObject();
			msg.put("uri", "sLoginCall");
			// Unlike the "-3" above, rs is put here as a number.
			msg.put("rs", -41004);
			SDKManager.sendMessageToClinet(msg);
		}

		@Override
		public void onError(FacebookException e) {
			e.printStackTrace();
			MJsonObject msg = new MJsonObject();
			msg.put("uri", "sLoginCall");
			msg.put("rs", -41005);
			SDKManager.sendMessageToClinet(msg);
		}

		@Override
		public void onSuccess(LoginResult loginResult) {
			// A fresh login takes the same server path as a cached token in loginFacebook.
			loginFacebookSucc(loginResult.getAccessToken().getToken());
		}
	}

	/**
	 * Get Bitmap From ByteArray
	 * 
	 * @param bytes
	 * @return
	 */
	private Bitmap getBitmapFromByte(byte[] bytes) {
		Bitmap bitmap = null;
		if (bytes != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at 4 bytes per pixel. Returns null when bytes is null or cannot be decoded.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
					options);
		}
		return bitmap;
	}
}
