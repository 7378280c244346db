/*
 * Bridges the game client to the platform SDKs: onClinetEvent routes each JSON message by its
 * "uri" to account requests, payment, sharing or init. Account messages get a uid or device id
 * added and are posted to the platform server. DonotOptResponse then records uid, sid and
 * loginType from successful replies, reports the login through SDKBiOpt, binds the push alias and
 * forwards the reply to the client through SDKManager. Most work is posted to the UI thread of
 * Unity's current activity. sInit prepares the configs and SDKBiOpt's update flag, and sPay passes
 * the uid and sid recorded from server replies or from setUid.
 */
package com.cysavio.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.igexin.sdk.PushManager;
import com.pay.PayUtils;
import com.unity3d.player.UnityPlayer;
import com.cysavio.bi.MobileTools;
import com.cysavio.config.AppConfig;
import com.cysavio.facebook.FacebookUtils;
import com.cysavio.google.GooglePlayUtils;
import com.cysavio.http.HTTPSyncResponse;
import com.cysavio.http.HTTPTools;
import com.cysavio.json.MJsonObject;
import com.cysavio.paypal.PaypalUtils;
import com.cysavio.qq.QQUtils;
import com.cysavio.wx.WXUtils;

public class SDKOpt {

	/**
	 * Set to "mobile" by successful register or login replies, or set through setLoginType;
	 * sLogout logs out of Facebook only when it is "facebook".
	 */
	private String loginType;
	private String uid;
	/**
	 * Session id taken from register, login and token replies; it is passed to both payment paths
	 * and returned by getSid.
	 */
	private String sid;
	
	/**
	 * Every message overwrites the global isLimit before dispatch; a message for which isNull() is
	 * true, or one with an unknown uri, does nothing, and the return value is always an empty
	 * string.
	 */
	public String onClinetEvent(MJsonObject data) {
		if (data.isNull()) {
			
		} else {
			AppConfig.isLimit = data.getBool("isLimit");
			
			final String uri = data.getString("uri");
			
			// Checked first, so the eleven account uris go to the server and never reach the
			// branches below.
			if (donotOpt(uri)) {
				safeDonotOpt(uri, data);
			} else if (uri.equals("sInit")) {
				sInit(uri, data);
			} else if (uri.equals("sPay")) {
				
				// Only the google_pokerfishs platform with isLimit set takes the remote Google
				// purchase; every other case opens the payment selection.
				if (data.getString("platformName").equals("google_pokerfishs") && data.getBool("isLimit"))
				{
					GooglePlayUtils.getObj().startPayWithRemoteGoogle(UnityPlayer.currentActivity,
							sid,
							data.getString("id"),
							data.getString("roleid"),
							uid);
				}
				else
				{
					PayUtils.openPaySelects(UnityPlayer.currentActivity,
							data.getString("name"),
							data.getInt("langType"),
							data.getString("code"),
							data.getString("price"),
							sid,
							data.getString("id"),
							data.getString("roleid"),
							uid,
							data.getBool("isLimit"));
				}
				
			} else if (uri.equals("sLogout")) {
				sLogout(uri, data);
			} else if (uri.equals("sendWXText")) {
				sendWXText(data);
			} else if (uri.equals("sendWXImage")) {
				sendWXImage(data);
			} else if (uri.equals("sendWXWebpage")) {
				sendWXWebpage(data);
			} else if (uri.equals("sendPictureAndWordsToFriends")) {
				sendPictureAndWordsToFriends(data);
			} else if (uri.equals("sendPictureToFriends")) {
				sendPictureToFriends(data);
			} else if (uri.equals("sendPictureAndWordsToQzone")) {
				sendPictureAndWordsToQzone(data);
			} else if (uri.equals("sendBitmapAndWordsToFriends")) {
				sendBitmapAndWordsToFriends(data);
			} else if (uri.equals("sendBitmapAndWordsToQzone")) {
				sendBitmapAndWordsToQzone(data);
			} else if (uri.equals("sFacebookLogin")) {
				FacebookUtils.getObj().loginFacebook();
			} else if (uri.equals("sendFBText")) {
				shareContentToSpace(data.getString("contentURL"), data.getString("contentTitle"), data.getString("contentDescription"));
			} else if (uri.equals("sendFBPhoto")) {
				sharePictureToSpace(data.getString("bmp"));
			}
		}
		return "";
	}
	
	public void onOrientation()
	{
		PayUtils.onRotation(UnityPlayer.currentActivity);
	}
	
	public void sharePictureToSpace(final String bmp)
	{
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				FacebookUtils.getObj().sharePictureToSpace(bmp);
			}
		});
	}
	
	public void shareContentToSpace(final String contentURL, final String contentTitle, final String contentDescription)
	{
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				FacebookUtils.getObj().shareContentToSpace(contentURL,contentTitle,contentDescription);
			}
		});
	}
	
	private void sendPictureToFriends(final MJsonObject data) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Base64 "bmp" field is decoded and turned into a bitmap by getBitmapFromByte;
				// the bitmap shares below follow the same pattern.
				byte[] bs = Base64.decode(data.getString("bmp").getBytes(),
						Base64.DEFAULT);
				QQUtils.getObj().sendPictureToFriends(getBitmapFromByte(bs));
			}
		});
	}

	private void sendPictureAndWordsToFriends(final MJsonObject data) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
		
			}
		});
	}
	
	private void sendBitmapAndWordsToFriends(final MJsonObject data) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				byte[] bs = Base64.decode(data.getString("bmp").getBytes(),
						Base64.DEFAULT);
				QQUtils.getObj().sendBitmapAndWordsToFriends(data.getString("title"), data.getString("summary"),data.getString("targetUrl"), getBitmapFromByte(bs));
			}
		});
	}
	
	private void sendPictureAndWordsToQzone(final MJsonObject data) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
		
			}
		});
	}
	
	private void sendBitmapAndWordsToQzone(final MJsonObject data) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				byte[] bs = Base64.decode(data.getString("bmp").getBytes(),
						Base64.DEFAULT);
				QQUtils.getObj().sendBitmapAndWordsToQzone(data.getString("title"), data.getString("summary"),data.getString("targetUrl"), getBitmapFromByte(bs));
			}
		});
	}

	/**
	 * Decodes as ARGB_8888 and returns null for null input; BitmapFactory also returns null when
	 * the bytes are not a decodable image.
	 */
	private Bitmap getBitmapFromByte(byte[] bytes) {
		if (bytes != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			return BitmapFactory
					.decodeByteArray(bytes, 0, bytes.length, options);
		} else {
			return null;
		}
	}

	private void sendWXText(final MJsonObject data) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The client sends isTimelineCb as an int, and only the value 1 turns the flag on.
				WXUtils.getObj().sendText(data.getString("txt"), data.getInt("isTimelineCb") == 1);
			}
		});
	}

	private void sendWXImage(final MJsonObject data) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				byte[] bs = Base64.decode(data.getString("bmp").getBytes(),
						Base64.DEFAULT);
				WXUtils.getObj().sendImage(getBitmapFromByte(bs), data.getInt("isTimelineCb") == 1);
			}
		});
	}

	private void sendWXWebpage(final MJsonObject data) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				byte[] bs = Base64.decode(data.getString("bmp").getBytes(),
						Base64.DEFAULT);
				WXUtils.getObj().sendWebpage(data.getString("title"), data.getString("desc"), data.getString("extInfo"), data.getInt("isTimelineCb") == 1, getBitmapFromByte(bs), data.getString("url"));
			}
		});
	}

	/**
	 * Facebook sees every result first; Google Play and PayPal receive it only when Facebook
	 * returns false, while QQ always receives it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!FacebookUtils.getObj().onActivityResult(requestCode, resultCode, data))
		{
			GooglePlayUtils.getObj().onActivityResult(requestCode, resultCode, data);
			PaypalUtils.getObj().onActivityResult(requestCode, resultCode, data);
		}
		QQUtils.getObj().onActivityResult(requestCode, resultCode, data);
	}

	private void sInit(final String uri, final MJsonObject data) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Written again here because this runs later on the UI thread; the same value
				// chooses between the paypal_client_id_test and paypal_client_id keys.
				boolean isLimit = data.getBool("isLimit");
				AppConfig.isLimit = isLimit;
				
				// Runs before the AppConfig.getString reads below that supply the Google, PayPal
				// and WX keys.
				AppConfig.initConfigs();
				FacebookUtils.getObj().initFacebook();
				GooglePlayUtils.getObj().initGooglePlay(
						AppConfig.getString("google_base_key"),
						true);
				PaypalUtils.getObj().initPaypal(isLimit, AppConfig.getString(isLimit ? "paypal_client_id_test" : "paypal_client_id"));
				WXUtils.getObj().initWX(AppConfig.getString("wx_app_id"));
				MobileTools.getDeviceID(UnityPlayer.currentActivity);
				// Decides whether the next login log is the full device report or the short
				// request.
				SDKBiOpt.opt().setMobileUpdate(MobileTools.cheakMobileInfoForUpdate(UnityPlayer.currentActivity));
				
				// The client is told init succeeded only after every init call above has returned.
				MJsonObject msg = new MJsonObject();
				msg.put("uri", "sInitCall");
				msg.put("rs", 20001);
				
				SDKManager.sendMessageToClinet(msg);
			}
		});
	}

	private void sLogout(String uri, MJsonObject data) {

		runSafelyOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				// loginType may be null before any login, hence the null check; the logout reply
				// reports 20001 in every case.
				if (loginType != null && loginType.equals("facebook"))
				{
					FacebookUtils.getObj().logout();
				}
				
				MJsonObject msg = new MJsonObject();
				msg.put("uri", "sLogoutCall");
				msg.put("rs", 20001);
				SDKManager.sendMessageToClinet(msg);
			}
		});

	}

	private void safeDonotOpt(final String uri, final MJsonObject data) {
		// Runs on the calling thread and changes the client's message, so the added fields are in
		// place before the post queued below reads it.
		ensureDonotOptInfos(uri, data);

		runSafelyOnUiThread(new Runnable() {

			@Override
			public void run() {
				HTTPTools.sendPost("plat_url", getUri(uri), data,
						new DonotOptResponse(uri));
			}
		});
	}

	private String getUri(String uri) {
		// Maps a client uri to the server request name; every uri accepted by donotOpt has an
		// entry, and any other uri maps to "".
		return uri.equals("sGetVaildNum") ? "get_Vaild_num_req"
				: uri.equals("sVaildNum") ? "vaild_num_req"
						: uri.equals("sRregisterByMobileNums") ? "register_mobile_num_req"
								: uri.equals("visitorLogin") ? "visitor_login_req"
										: uri.equals("sLogin") ? "mobile_login_req"
												: uri.equals("sUpdateMima") ? "update_mobile_password_req"
														: uri.equals("sVisAccount") ? "bind_mobile_req"
																: uri.equals("getNewToken") ? "get_new_token_req"
																		: uri.equals("sGetExitClubVaildNum") ? "get_exit_vaildnum_req"
																				: uri.equals("sExitClubVaildNumsByOther") ? "get_exit_vaildnum_by_other_req"
																						: uri.equals("sExitClubVaildNums") ? "exit_vaildnum_req"
																								: "";
	}

	private void ensureDonotOptInfos(String uri, MJsonObject data) {
		// Only binding and token refresh carry the stored uid; four uris also carry the device id.
		if (uri.equals("sVisAccount") || uri.equals("getNewToken")) {
			data.put("uid", uid);
		}
		if (uri.equals("sGetVaildNum") 
				|| uri.equals("visitorLogin")
				|| uri.equals("sVisAccount") 
				|| uri.equals("sRregisterByMobileNums")) {
			data.put("deviceId",
					MobileTools.getDeviceID(UnityPlayer.currentActivity));
		}
	}

	private boolean donotOpt(String uri) {
		return uri.equals("getNewToken") || uri.equals("sLogin")
				|| uri.equals("visitorLogin") || uri.equals("sGetVaildNum")
				|| uri.equals("sRregisterByMobileNums")
				|| uri.equals("sVaildNum") || uri.equals("sUpdateMima")
				|| uri.equals("sVisAccount")
				|| uri.equals("sGetExitClubVaildNum")
				|| uri.equals("sExitClubVaildNumsByOther")
				|| uri.equals("sExitClubVaildNums");
	}

	private class DonotOptResponse implements HTTPSyncResponse {

		private String oUri = "";

		public DonotOptResponse(String oUri) {
			this.oUri = oUri;
		}

		@Override
		public void action(MJsonObject rs) {
			MJsonObject rss = null;
			// A null reply is reported with rs "-3": token refresh gets its own call uri, and
			// other requests get sNonetwork with the original uri in oUri.
			if (rs == null) {
				rss = new MJsonObject();
				if (oUri.equals("getNewToken")) {
					rss.put("uri", "sGetNewTokenCall");
					rss.put("rs", "-3");
				} else {
					rss.put("uri", "sNonetwork");
					rss.put("oUri", oUri);
					rss.put("rs", "-3");
				}
			} else {
				// Copies the reply so the forwarded message carries every server field; rs is
				// compared as the string "20001" below.
				rss = new MJsonObject(rs.getObj());
				String uri = rs.getString("uri");

				if (uri.equals("sRregisterByMobileNumsCall")
						&& rs.getString("rs").equals("20001")) {
					uid = rs.getString("uid");
					// Login log type codes: 0 after sRregisterByMobileNums, 1 for sLogin, 3 for
					// visitorLogin, 2 after sUpdateMima and 4 after sVisAccount.
					SDKBiOpt.opt().sendLoginLog(uid, 0);
					sid = rs.getString("sid");
					loginType = "mobile";
					
					PushManager.getInstance().bindAlias(UnityPlayer.currentActivity, rs.getString("uid"));
				} else if (uri.equals("sLoginCall")
						&& rs.getString("rs").equals("20001")) {
					uid = rs.getString("uid");
					// Both sLogin and visitorLogin replies arrive as sLoginCall, so the original
					// request uri decides between type 3 and type 1.
					SDKBiOpt.opt().sendLoginLog(uid, oUri.equals("visitorLogin") ? 3 : 1);
					sid = rs.getString("sid");
					
					PushManager.getInstance().bindAlias(UnityPlayer.currentActivity, rs.getString("uid"));
					loginType = "mobile";
				} else if (uri.equals("sGetNewTokenCall")
						&& rs.getString("rs").equals("20001")) {
					// Token refresh updates the session but sends no login log and leaves
					// loginType unchanged.
					uid = rs.getString("uid");
					sid = rs.getString("sid");

					PushManager.getInstance().bindAlias(UnityPlayer.currentActivity, rs.getString("uid"));
				} else if (uri.equals("sUpdateMimaCall")
						&& rs.getString("rs").equals("20001")) {
					// Uses the uid stored by an earlier reply or by setUid.
					SDKBiOpt.opt().sendLoginLog(uid, 2);
				}
				else if (uri.equals("sVisAccountCall")
						&& rs.getString("rs").equals("20001")) {
					SDKBiOpt.opt().sendLoginLog(uid, 4);
				}
				

				rss.put("uri", uri);
			}
			SDKManager.sendMessageToClinet(rss);
		}

	}

	/**
	 * Runs the runnable at once if already on the UI thread of Unity's current activity, and
	 * otherwise queues it there.
	 */
	protected void runSafelyOnUiThread(Runnable r) {
		UnityPlayer.currentActivity.runOnUiThread(r);
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getSid() {
		return sid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
