/*
 * Checks that share and Facebook login requests reach the library classes by reading what they log
 * to Robolectric's ShadowLog under the tags IWXAPI, Tencent and ShareDialog. Each test compares
 * those logged lines against the expected content. Every image is a blank 64x48 PNG sent as
 * base64, so a 64x48 size in a saved file or logged photo shows the picture arrived intact.
 * Facebook login is completed by feeding a result to the login activity the SDK started.
 */
package com.cysavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareTest extends GameTestCase {

	private static String bmp() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Keeps the messages logged under the tag whose text starts with prefix; an empty prefix keeps
	 * them all.
	 */
	private static List<String> logs(String tag, String prefix) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(prefix))
				messages.add(item.msg);
		return messages;
	}

	@Test
	public void wechatGetsTextImageAndWebpageWithSceneAndThumbnail() throws Exception {
		init();
		request("sendWXText", "txt", "hello", "isTimelineCb", 1);
		// Text of only spaces is expected to send nothing, so four requests give three sendReq
		// lines.
		request("sendWXText", "txt", "  ", "isTimelineCb", 1);
		request("sendWXImage", "bmp", bmp(), "isTimelineCb", 0);
		request("sendWXWebpage", "bmp", bmp(), "isTimelineCb", 1, "title", "Poker", "desc", "Play",
				"extInfo", "", "url", "http://pokerfishs.local/invite");
		List<String> sent = logs("IWXAPI", "sendReq ");
		assertEquals(3, sent.size());
		// isTimelineCb 1 becomes scene=1 and 0 becomes scene=0; a text share has no thumbnail,
		// hence thumb=0 bytes.
		assertEquals("sendReq SendMessageToWX transaction=appdata scene=1 title=null description=hello thumb=0 bytes media=text:hello", sent.get(0));
		// The pattern [1-9]\d* demands a positive byte count for both the thumbnail and the image.
		assertTrue(sent.get(1), sent.get(1).matches("sendReq SendMessageToWX transaction=appdata scene=0 title=null description=null thumb=[1-9]\\d* bytes media=image:[1-9]\\d* bytes"));
		assertTrue(sent.get(2), sent.get(2).matches("sendReq SendMessageToWX transaction=appdata scene=1 title=Poker description=Play thumb=[1-9]\\d* bytes media=webpage:http://pokerfishs.local/invite"));
	}

	@Test
	public void qqSharesHandOverASavedPngWithTheWords() throws Exception {
		init();
		request("sendPictureToFriends", "bmp", bmp());
		request("sendBitmapAndWordsToFriends", "bmp", bmp(), "title", "Poker", "summary", "Play", "targetUrl", "http://pokerfishs.local");
		request("sendBitmapAndWordsToQzone", "bmp", bmp(), "title", "Poker", "summary", "Play", "targetUrl", "http://pokerfishs.local");
		List<String> toQQ = logs("Tencent", "shareToQQ appId=qq-local-app ");
		List<String> toQzone = logs("Tencent", "shareToQzone appId=qq-local-app ");
		assertEquals(2, toQQ.size());
		assertEquals(1, toQzone.size());
		// The picture-only share uses req_type=5; the two shares with words must carry title,
		// summary and targetUrl.
		assertTrue(toQQ.get(0).contains("req_type=5"));
		for (String share : new String[] { toQQ.get(1), toQzone.get(0) })
			assertTrue(share, share.contains("title=Poker") && share.contains("summary=Play") && share.contains("targetUrl=http://pokerfishs.local"));
		// Pulls the file path out of imageUrl=[...] and decodes it; the 64x48 size shows the SDK
		// saved the shared PNG there.
		String path = toQzone.get(0).replaceAll(".*imageUrl=\\[([^\\]]*)\\].*", "$1");
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(64, saved.getWidth());
		assertEquals(48, saved.getHeight());
	}

	@Test
	public void facebookLoginReachesTheServerAndLogoutEndsIt() throws Exception {
		init();
		request("sFacebookLogin");
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginManager.REQUEST_CODE, login.requestCode);
		// Feeds the login screen a RESULT_OK carrying a token under LoginManager.EXTRA_TOKEN,
		// where the login callback reads it; a first login reports isnew true.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token-1"));
		JSONObject first = await("sLoginCall");
		assertEquals(20001, first.getInt("rs"));
		assertTrue(first.getBoolean("isnew"));

		// The token is still valid, so no login screen this time.
		request("sFacebookLogin");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		JSONObject second = await("sLoginCall");
		// The reused token reaches the same account, now reported as not new.
		assertEquals(first.getString("uid"), second.getString("uid"));
		assertTrue(!second.getBoolean("isnew"));

		request("sLogout");
		await("sLogoutCall");
		// Logout must also clear the current Facebook token, so the next login starts the screen
		// again.
		assertNull(AccessToken.getCurrentAccessToken());
		request("sFacebookLogin");
		login = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled login screen makes the login answer -41004.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals(-41004, await("sLoginCall").getInt("rs"));
	}

	@Test
	public void facebookSharesReachTheShareDialog() throws Exception {
		init();
		request("sendFBText", "contentURL", "http://pokerfishs.local", "contentTitle", "Poker", "contentDescription", "Play");
		request("sendFBPhoto", "bmp", bmp());
		// An empty prefix keeps every ShareDialog line; endsWith leaves whatever precedes the mode
		// AUTOMATIC unchecked.
		List<String> shares = logs("ShareDialog", "");
		assertEquals(2, shares.size());
		assertTrue(shares.get(0), shares.get(0).endsWith("AUTOMATIC share link http://pokerfishs.local title=Poker description=Play"));
		// The photo is logged by its size, the 64x48 of bmp().
		assertTrue(shares.get(1), shares.get(1).endsWith("AUTOMATIC share photos [64x48]"));
	}
}
