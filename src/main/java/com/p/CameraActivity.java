package com.p;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Takes one photo into a new file and hands it to the crop; a refused permission or a cancelled
 * photo just finishes.
 */
public class CameraActivity extends BaseActivity {
	private static final int REQUEST_CAMERA = 1001;//拍照请求码
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity waits for the answers it already asked for.
		if (savedInstanceState == null)
			checkSelfPermissions("camera", new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE });
		else
			photoUri = savedInstanceState.getParcelable("photoUri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	public void onRequestPermissions(String request_type, boolean isOk) {
		if (!isOk) {
			finish();
			return;
		}
		photoUri = AlbumUtil.getUriForFile(this, AlbumUtil.getCameraFile(this, "camera"));
		Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(in, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
			AlbumUtil.CropImage(photoUri);
		}
		finish();
	}
}
