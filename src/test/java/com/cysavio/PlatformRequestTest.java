/*
 * Drives the SDK's platform request entry point through inherited GameTestCase helpers against a
 * local platform server, and asserts the result code that each named callback carries: 20001 for
 * success and negative codes for refusals. Verification codes are not returned to the caller but
 * read from logged "sms" lines. So a code request, a log wait and the call that uses the code run
 * in that order. The network test stops the inherited server and restarts it in its finally block.
 */
package com.cysavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.cysavio.config.AppConfig;
import com.cysavio.core.SDKBiOpt;
import com.cysavio.http.HTTPAlgorithmUtil;
import com.cysavio.nativedata.NativeDataTools;

import com.paypal.android.sdk.payments.PayPalService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;

import platform.PlatformServer;

public class PlatformRequestTest extends GameTestCase {

	@Test
	public void initAnswersInitCallAndKeepsTheDeviceIdOnExternalStorage() throws Exception {
		// Marks external storage as mounted before init, so the device id is also written there;
		// the file must then match the id held in native data.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		request("sInit");
		assertEquals(20001, await("sInitCall").getInt("rs"));
		File permanent = new File(Environment.getExternalStorageDirectory(), ".com.obnodex.pokerfishs/.device_id.txt");
		assertTrue(permanent.exists());
		assertEquals(NativeDataTools.getDataWithContext(activity, "device_id"), new String(java.nio.file.Files.readAllBytes(permanent.toPath())));
	}

	@Test
	public void invalidOrEmptyRequestIsIgnored() throws Exception {
		// Empty input and broken JSON both get an empty answer; idle() then lets pending work run,
		// so an empty gameMessages() shows that no callback came later either.
		assertEquals("", activity.ZSDKPlatformRequest(""));
		assertEquals("", activity.ZSDKPlatformRequest("{not json"));
		idle();
		assertTrue(gameMessages().isEmpty());
	}

	/**
	 * Waits for a line starting with "sms <key> " and returns its last space-separated word, so
	 * "sms 77 123456" gives "123456"; the key is the mobile or uid the code was sent for.
	 */
	private String code(String key) {
		String line = awaitLine("sms " + key + " ");
		return line.substring(line.lastIndexOf(' ') + 1);
	}

	@Test
	public void registerByMobileThenLoginAndChangePassword() throws Exception {
		init();
		String mobile = "13800000001";
		request("sGetVaildNum", "mobile", mobile);
		assertEquals(20001, await("sGetVaildNumCall").getInt("rs"));
		String code = code(mobile);
		// Sends a code sure to differ from the real one ("111111" if the real code is "000000",
		// else "000000"), which the server refuses with -10001.
		request("sVaildNum", "mobile", mobile, "vaildNum", "000000".equals(code) ? "111111" : "000000");
		assertEquals(-10001, await("sVaildNumCall").getInt("rs"));
		request("sVaildNum", "mobile", mobile, "vaildNum", code);
		assertEquals(20001, await("sVaildNumCall").getInt("rs"));

		request("sRregisterByMobileNums", "mobile", mobile, "password", "pw1", "vaildNum", code);
		JSONObject registered = await("sRregisterByMobileNumsCall");
		assertEquals(20001, registered.getInt("rs"));
		String uid = registered.getString("uid");
		// The new uid must then show up as the push alias.
		awaitLog("PushManager", "bindAlias " + uid);
		// Registering the same mobile again is refused with -10002.
		request("sRregisterByMobileNums", "mobile", mobile, "password", "pw1", "vaildNum", code);
		assertEquals(-10002, await("sRregisterByMobileNumsCall").getInt("rs"));

		request("sLogin", "mobile", mobile, "password", "wrong");
		assertEquals(-10003, await("sLoginCall").getInt("rs"));
		// Changing the password needs a fresh code, so one is requested first.
		request("sGetVaildNum", "mobile", mobile);
		await("sGetVaildNumCall");
		request("sUpdateMima", "mobile", mobile, "password", "pw2", "vaildNum", code(mobile));
		assertEquals(20001, await("sUpdateMimaCall").getInt("rs"));
		request("sLogin", "mobile", mobile, "password", "pw2");
		JSONObject login = await("sLoginCall");
		assertEquals(20001, login.getInt("rs"));
		assertEquals(uid, login.getString("uid"));
	}

	@Test
	public void visitorBindsMobileAndRenewsToken() throws Exception {
		init();
		request("visitorLogin");
		JSONObject first = await("sLoginCall");
		assertEquals(first.getString("uid"), visitorLogin());

		// The SDK adds the logged-in uid to the bind and token requests.
		String mobile = "13800000002";
		request("sGetVaildNum", "mobile", mobile);
		await("sGetVaildNumCall");
		request("sVisAccount", "mobile", mobile, "password", "pw", "vaildNum", code(mobile));
		assertEquals(20001, await("sVisAccountCall").getInt("rs"));
		// Logging in with the bound mobile reaches the visitor's account, not a new one.
		request("sLogin", "mobile", mobile, "password", "pw");
		assertEquals(first.getString("uid"), await("sLoginCall").getString("uid"));

		request("getNewToken");
		JSONObject token = await("sGetNewTokenCall");
		assertEquals(first.getString("uid"), token.getString("uid"));
		// Renewal keeps the uid but issues a different sid.
		assertNotEquals(first.getString("sid"), token.getString("sid"));
	}

	@Test
	public void exitClubCodes() throws Exception {
		init();
		request("sGetExitClubVaildNum", "uid", "77");
		assertEquals(20001, await("sGetExitClubVaildNumCall").getInt("rs"));
		request("sExitClubVaildNums", "uid", "77", "vaildNum", code("77"));
		assertEquals(20001, await("sExitClubVaildNumsCall").getInt("rs"));
		request("sExitClubVaildNumsByOther", "mobile", "13800000003");
		assertEquals(20001, await("sExitClubVaildNumsByOtherCall").getInt("rs"));
		// An empty code is refused with -10001 even after a code was requested for that mobile.
		request("sExitClubVaildNums", "mobile", "13800000003", "vaildNum", "");
		assertEquals(-10001, await("sExitClubVaildNumsCall").getInt("rs"));
	}

	@Test
	public void noServerOrAReplyThatIsNotJsonGivesNonetwork() throws Exception {
		init();
		// With the server stopped the request cannot connect, so the SDK answers sNonetwork with
		// rs "-3" as a string and oUri naming the failed request.
		server.stop();
		HttpServer notJson = null;
		try {
			request("sLogin", "mobile", "13800000004", "password", "pw");
			JSONObject rs = await("sNonetwork");
			assertEquals("-3", rs.getString("rs"));
			assertEquals("sLogin", rs.getString("oUri"));

			// A plain server on the platform URL's port answers every path with HTML encrypted by
			// HTTPAlgorithmUtil, so the SDK gets a reply that is not JSON and also reports
			// sNonetwork.
			notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(AppConfig.getPlatUrl()).getPort()), 0);
			notJson.createContext("/", exchange -> {
				byte[] body = HTTPAlgorithmUtil.encrypt("<html>busy</html>").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			notJson.start();
			request("visitorLogin");
			assertEquals("visitorLogin", await("sNonetwork").getString("oUri"));
		} finally {
			if (notJson != null)
				notJson.stop(0);
			// Restarts the platform server so the inherited server field does not stay stopped.
			server = PlatformServer.start("src/main/assets/config.json");
		}
	}

	@Test
	public void loginLogSendsDeviceInfoOnceThenTheShortReport() throws Exception {
		init();
		visitorLogin();
		// The first login log is the full save_android_login_log_req; its JSON starts at the first
		// '{' and holds the mid that the SDK must store.
		String full = awaitLine("login log save_android_login_log_req ");
		awaitData("mid", new JSONObject(full.substring(full.indexOf('{'))).getString("mid"));

		visitorLogin();
		// With the mid stored, the next login sends only the short _a_ report, which is accepted
		// with 20001 and leaves no pending ids.
		assertTrue(awaitLine("login log save_android_login_log_a_req ").contains("20001"));
		assertNull(NativeDataTools.getDataWithContext(activity, "login_ids_data"));
	}

	@Test
	public void refusedShortReportQueuesPendingIdsOnceAndForgetsConfirmedOnes() throws Exception {
		init();
		// A mid the server does not know, and an id still pending from an earlier run.
		NativeDataTools.saveDataByContext(activity, "mid", "M-unknown", false);
		NativeDataTools.saveDataByContext(activity, "login_ids_data", "5", false);
		SDKBiOpt.opt().setMobileUpdate(false);
		SDKBiOpt.opt().sendLoginLog("9", 1);
		String queued = awaitLine("login log save_android_login_log_a_req ");
		String loginId = String.valueOf(new JSONObject(queued.substring(queued.indexOf('{'))).getInt("login_id"));
		// The login_id from the _a_ reply must come back in a _b_ line with an empty uri and rs
		// 20001, matched only up to the id.
		awaitLine("login log save_android_login_log_b_req {\"uri\":\"\",\"rs\":20001,\"login_id\":" + loginId);
		// The server confirmed the new id, so only the pending one stays stored.
		awaitData("login_ids_data", "5");

		// The next login queues its own new id and posts neither stored id again.
		lines.clear();
		SDKBiOpt.opt().sendLoginLog("9", 1);
		queued = awaitLine("login log save_android_login_log_a_req ");
		loginId = String.valueOf(new JSONObject(queued.substring(queued.indexOf('{'))).getInt("login_id"));
		awaitLine("login log save_android_login_log_b_req {\"uri\":\"\",\"rs\":20001,\"login_id\":" + loginId);
		awaitData("login_ids_data", "5");
		// Lines were cleared before the second login, so this counts only that login's posts; the
		// loop holds the list's lock so lines appended meanwhile cannot disturb it.
		int posted = 0;
		synchronized (lines) {
			for (String line : lines)
				if (line.startsWith("login log save_android_login_log_b_req "))
					posted++;
		}
		// Only the new id is posted; the pending "5" is not posted again.
		assertEquals(1, posted);
	}

	@Test
	public void logoutAnswers() throws Exception {
		init();
		request("sLogout");
		assertEquals(20001, await("sLogoutCall").getInt("rs"));
	}

	@Test
	public void initStartsThePaypalServiceAndDestroyStopsIt() throws Exception {
		init();
		// Robolectric queues started and stopped services; init must start PayPalService, and
		// destroying the activity must stop it.
		assertEquals(PayPalService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		controller.destroy();
		assertEquals(PayPalService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}
}
