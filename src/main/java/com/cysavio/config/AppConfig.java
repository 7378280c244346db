/*
 * Loads config.json from the current activity's assets into one static JSON object and serves its
 * keys. initConfigs needs UnityPlayer.currentActivity to be set, and it must run before any
 * getter, because until then the getters read an empty object.
 */
package com.cysavio.config;

import com.unity3d.player.UnityPlayer;
import com.cysavio.json.MJsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK's settings, read from assets/config.json of the current activity.
 */
public class AppConfig {
	/**
	 * The game's limit mode, set from every client request.
	 */
	public static boolean isLimit = false;
	private static MJsonObject configs = new MJsonObject();

	public static void initConfigs() {
		try {
			InputStream in = UnityPlayer.currentActivity.getAssets().open("config.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// On any read or parse failure, configs keeps its previous value, which is empty at
			// start.
			configs = new MJsonObject(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getString(String key) {
		return configs.getString(key);
	}

	public static int getInt(String key) {
		return configs.getInt(key);
	}

	public static String getPlatUrl() {
		return getString("plat_url");
	}

	public static String getPayUrl() {
		return getString("pay_url");
	}
}
