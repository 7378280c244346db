/*
 * Shares a picture to QQ friends, or a picture with title, summary and link to friends or Qzone,
 * through one lazily made Tencent client. Each share first writes the Bitmap as a PNG file from
 * AlbumUtil.getCameraFile and passes that file's path in the share Bundle. One listener takes
 * every share's outcome, both from the share call and from onActivityResult, which the host
 * activity has to forward.
 */
package com.cysavio.qq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.p.AlbumUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;
import com.cysavio.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Lazily created singleton for QQ and Qzone shares. The QQ app reads the picture from a PNG file,
 * so each Bitmap is saved first and its path handed over.
 */
public class QQUtils {
	/**
	 * Process-wide instance; GameTestCase sets it back to null by reflection before each test.
	 */
	private static QQUtils obj;
	private Tencent tencent;

	private QQUtils() {
	}

	public static QQUtils getObj() {
		if (obj == null) {
			obj = new QQUtils();
		}
		return obj;
	}

	// Created on first use, after sInit has loaded qq_app_id.
	private Tencent getTencent() {
		// The app id is read once, so a later change of qq_app_id does not reach a client that
		// already exists.
		if (tencent == null) {
			tencent = Tencent.createInstance(AppConfig.getString("qq_app_id"),
					UnityPlayer.currentActivity.getApplicationContext());
		}
		return tencent;
	}

	//纯图分享给好友
	public void sendPictureToFriends(Bitmap bmp) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
		// If saveBitmap failed, this puts a null path into the Bundle.
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, saveBitmap(bmp));
		getTencent().shareToQQ(UnityPlayer.currentActivity, params, shareListener);
	}

	//图文分享给好友
	public void sendBitmapAndWordsToFriends(String title, String summary, String targetUrl, Bitmap bmp) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, saveBitmap(bmp));
		getTencent().shareToQQ(UnityPlayer.currentActivity, params, shareListener);
	}

	//图文分享到QQ空间
	public void sendBitmapAndWordsToQzone(String title, String summary, String targetUrl, Bitmap bmp) {
		Bundle params = new Bundle();
		// Qzone takes a list of image paths; here the list holds the one saved file.
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		ArrayList<String> images = new ArrayList<String>();
		images.add(saveBitmap(bmp));
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		getTencent().shareToQzone(UnityPlayer.currentActivity, params, shareListener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the activity result to the Tencent SDK, so shareListener hears about shares that
		// came back through the activity.
		Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
	}

	/**
	 * Returns the saved file's path, or null when the file cannot be written.
	 */
	private String saveBitmap(Bitmap bmp) {
		try {
			// The file comes from AlbumUtil under the tag qq. The quality of 100 has no effect,
			// because PNG is lossless.
			File file = AlbumUtil.getCameraFile(UnityPlayer.currentActivity, "qq");
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// The game is told nothing of a share's outcome; it is only logged.
	private IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			Log.i("QQUtils", "share complete");
		}

		@Override
		public void onError(UiError e) {
			Log.e("QQUtils", "share error " + e.errorCode + " " + e.errorMessage);
		}

		@Override
		public void onCancel() {
			Log.i("QQUtils", "share cancel");
		}
	};
}
