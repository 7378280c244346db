/*
 * Base for the SDK's Robolectric tests. Before each test it sets the SDK's static singletons back
 * by reflection, captures System.out into lines and builds the game activity. Messages to the game
 * show up as printed lines that start with TO_GAME, so the await helpers scan lines while idle()
 * runs the main looper and lets the server's answers arrive. The server is started once and then
 * kept in a static field.
 */
package com.cysavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cysavio.alipay.AlipayUtils;
import com.cysavio.core.SDKBiOpt;
import com.cysavio.core.SDKManager;
import com.cysavio.facebook.FacebookUtils;
import com.cysavio.google.GooglePlayUtils;
import com.cysavio.nativedata.NativeDataTools;
import com.cysavio.paypal.PaypalUtils;
import com.cysavio.proxy.CysaVioPlayerNativeActivity;
import com.cysavio.qq.QQUtils;
import com.cysavio.toast.ToastUtils;
import com.cysavio.wx.WXUtils;
import com.facebook.AccessToken;
import com.pay.PayUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.PlatformServer;

/**
 * Runs the game's activity against the platform server stand-in. The SDK's singletons live as
 * long as the process, so each test starts them anew, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
	/**
	 * A printed line that starts with this prefix carries one message to the game, with its JSON
	 * after the prefix.
	 */
	private static final String TO_GAME = SDKManager.GAME_OBJECT + " " + SDKManager.GAME_METHOD + " ";
	protected static PlatformServer server;
	protected ActivityController<CysaVioPlayerNativeActivity> controller;
	protected CysaVioPlayerNativeActivity activity;
	/**
	 * Synchronized because lines can be printed from other threads; readers still lock the list
	 * while they iterate over it.
	 */
	protected final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Index in lines just past the last message that await returned, so each await finds a later
	 * message and never the same one twice.
	 */
	private int next;
	private PrintStream out;

	@Before
	public void startGame() throws Exception {
		if (server == null)
			server = PlatformServer.start("src/main/assets/config.json");
		// Each of these classes keeps a static obj that is built on first use; setting it to null
		// makes the next use build a fresh one.
		for (Class<?> c : new Class<?>[] { SDKBiOpt.class, GooglePlayUtils.class, PaypalUtils.class,
				FacebookUtils.class, WXUtils.class, QQUtils.class, AlipayUtils.class })
			setStatic(c, "obj", null);
		setStatic(PayUtils.class, "payInfo", null);
		setStatic(PayUtils.class, "dialog", null);
		// Puts in a new empty instance of the field's own type, made through its no-argument
		// constructor.
		setStatic(ToastUtils.class, "infos", ToastUtils.class.getDeclaredField("infos").getType().getDeclaredConstructor().newInstance());
		setStatic(ToastUtils.class, "isShowOne", false);
		AccessToken.setCurrentAccessToken(null);
		out = System.out;
		// Auto-flushing wrapper that records every println(String) before passing it on.
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String x) {
				lines.add(x);
				super.println(x);
			}
		});
		// Built after the resets, so whatever the activity sets up during setup starts from the
		// cleared statics.
		controller = Robolectric.buildActivity(CysaVioPlayerNativeActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Sends {"uri": uri, "isLimit": false, key: value...} as the game does. */
	protected String request(String uri, Object... keyValues) throws Exception {
		JSONObject json = new JSONObject().put("uri", uri).put("isLimit", false);
		// keyValues alternates key and value, and a later key replaces an earlier one, so passing
		// isLimit as true overrides the default false.
		for (int i = 0; i < keyValues.length; i += 2)
			json.put((String) keyValues[i], keyValues[i + 1]);
		return activity.ZSDKPlatformRequest(json.toString());
	}

	protected void init() throws Exception {
		request("sInit");
		await("sInitCall");
	}

	protected String visitorLogin() throws Exception {
		request("visitorLogin");
		return await("sLoginCall").getString("uid");
	}

	/** The next message to the game with that uri, waiting for it while the main looper runs. */
	protected JSONObject await(String uri) throws Exception {
		// Polls for up to 10 seconds; lines that do not match are skipped, but next only moves
		// past the match.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			synchronized (lines) {
				for (int i = next; i < lines.size(); i++) {
					String line = lines.get(i);
					if (line.startsWith(TO_GAME) && new JSONObject(line.substring(TO_GAME.length())).optString("uri").equals(uri)) {
						next = i + 1;
						return new JSONObject(line.substring(TO_GAME.length()));
					}
				}
			}
			idle();
		}
		// fail throws, so this return is never reached.
		fail("no " + uri + " in " + lines);
		return null;
	}

	/** The last printed line that starts with prefix, waiting for one. */
	protected String awaitLine(String prefix) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			synchronized (lines) {
				// Scans from the end so that the newest matching line wins; next is neither read
				// nor moved.
				for (int i = lines.size() - 1; i >= 0; i--)
					if (lines.get(i).startsWith(prefix))
						return lines.get(i);
			}
			idle();
		}
		fail("no " + prefix + " in " + lines);
		return null;
	}

	/** The first log message of tag that starts with prefix, waiting for it. */
	protected String awaitLog(String tag, String prefix) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
				if (item.msg.startsWith(prefix))
					return item.msg;
			idle();
		}
		fail("no log of " + tag + " " + prefix + " in " + ShadowLog.getLogsForTag(tag));
		return null;
	}

	/** Waits until the value stored under key is value. */
	protected void awaitData(String key, String value) {
		// Checks for up to 500 rounds of about 10 ms each, then the assert reports the last value
		// read.
		for (int i = 0; i < 500 && !value.equals(NativeDataTools.getDataWithContext(activity, key)); i++)
			idle();
		assertEquals(value, NativeDataTools.getDataWithContext(activity, key));
	}

	protected List<String> gameMessages() {
		List<String> messages = new ArrayList<String>();
		synchronized (lines) {
			for (String line : lines)
				if (line.startsWith(TO_GAME))
					messages.add(line.substring(TO_GAME.length()));
		}
		return messages;
	}

	protected static void idle() {
		// Runs the tasks that are due on the main looper, then sleeps so that other threads can
		// make progress.
		ShadowLooper.idleMainLooper();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
