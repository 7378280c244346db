package com.p;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;

/**
 * Crops AlbumUtil.fileUri to the shape of album_w x album_h around its centre, scales it to that
 * size, saves it and hands the path on. It has no screen of its own.
 */
public class CropActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap src = null;
		try {
			InputStream in = getContentResolver().openInputStream(AlbumUtil.fileUri);
			src = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An image that cannot be read calls no listener.
		if (src != null) {
			int w = AlbumUtil.album_w;
			int h = AlbumUtil.album_h;
			int cropW = src.getWidth();
			int cropH = cropW * h / w;
			if (cropH > src.getHeight()) {
				cropH = src.getHeight();
				cropW = cropH * w / h;
			}
			Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - cropW) / 2, (src.getHeight() - cropH) / 2, cropW, cropH);
			Bitmap bmp = Bitmap.createScaledBitmap(crop, w, h, true);
			AlbumUtil.actionPath(AlbumUtil.saveBitmapToContext(this, bmp));
		}
		finish();
	}
}
