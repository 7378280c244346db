package com.p;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Picks one image from the album and hands it to the crop; a refused permission or a cancelled
 * pick just finishes.
 */
public class PicSelectActivity extends BaseActivity {
	private static final int REQUEST_ALBUM = 1002;//相册请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity waits for the answers it already asked for.
		if (savedInstanceState == null)
			checkSelfPermissions("album", new String[] { Manifest.permission.READ_EXTERNAL_STORAGE });
	}

	@Override
	public void onRequestPermissions(String request_type, boolean isOk) {
		if (!isOk) {
			finish();
			return;
		}
		Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(in, REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			AlbumUtil.CropImage(data.getData());
		}
		finish();
	}
}
