/*
 * Tests the image pick from end to end. AlbumUtil.getImage opens a dialog, a tapped item starts
 * the camera or album activity, the result goes to CropActivity, and the path of the cropped PNG
 * reaches the listener, which collects it in paths. The activities are driven by hand through
 * Robolectric shadows, feeding them permission answers, activity results and content streams. The
 * tests check that a refusal or a cancel gives no path, and that the camera flow survives being
 * recreated twice.
 */
package com.cysavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.p.AlbumUtil;
import com.p.BaseActivity;
import com.p.CameraActivity;
import com.p.CropActivity;
import com.p.Listen;
import com.p.PicSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumTest extends GameTestCase {
	/**
	 * Every path the listener received during one test; each JUnit test instance starts with an
	 * empty list.
	 */
	private final List<String> paths = new ArrayList<String>();

	/** The media store as a legacy-storage app (targetSdk 28) sees it: it takes a file path. */
	public static class LegacyMediaStore extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Puts the encoded DATA path at the end of the returned uri, so each insert yields a
			// uri that names its file.
			return Uri.withAppendedPath(uri, Uri.encode(values.getAsString(MediaStore.Images.Media.DATA)));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Opens the select dialog as a caller does, taps an item and builds the activity it starts. */
	private <T extends Activity> ActivityController<T> pick(int item, Class<T> type, String... granted) {
		// Grants only the permissions listed, so a call that lists none makes the started activity
		// ask for them.
		shadowOf(activity.getApplication()).grantPermissions(granted);
		// Asks for a 30 x 20 result, which assertCropped checks.
		AlbumUtil.getImage(activity, 30, 20, new Listen() {
			@Override
			public void actionPath(String path) {
				paths.add(path);
			}
		});
		// Item 0 starts the camera activity and item 1 the album activity, matching the type each
		// test passes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// setup runs create, start and resume, so the permission check in onCreate has already
		// happened.
		return Robolectric.buildActivity(type, started).setup();
	}

	/** The actions or classes of all the activities started since the last look. */
	private List<String> started() {
		List<String> started = new ArrayList<String>();
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
			started.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
		return started;
	}

	private static byte[] photo() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 90 x 40 image is wider than the 3:2 target. cropH comes out as 90*20/30 = 60, which is
		// more than 40, so the crop keeps the height of 40, takes a width of 40*30/20 = 60, and is
		// then scaled to 30 x 20.
		Bitmap.createBitmap(90, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Runs the crop that the pick started and checks the picture handed to the listener. */
	private void assertCropped() {
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		// CropActivity does all its work in onCreate and then finishes, so setup alone runs the
		// whole crop.
		assertTrue(Robolectric.buildActivity(CropActivity.class, crop).setup().get().isFinishing());
		assertEquals(1, paths.size());
		Bitmap bmp = BitmapFactory.decodeFile(paths.get(0));
		assertEquals(30, bmp.getWidth());
		assertEquals(20, bmp.getHeight());
	}

	@Test
	public void albumPickEndsInThePathOfACroppedPng() throws Exception {
		PicSelectActivity select = pick(1, PicSelectActivity.class, Manifest.permission.READ_EXTERNAL_STORAGE).get();
		// The permission was granted up front, so the album pick started at once.
		ShadowActivity.IntentForResult album = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		File image = new File(activity.getCacheDir(), "album.png");
		FileOutputStream out = new FileOutputStream(image);
		out.write(photo());
		out.close();
		// The picked image is a file uri in the cache dir, which CropActivity opens through the
		// content resolver.
		shadowOf(select).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertTrue(select.isFinishing());
		assertCropped();
	}

	@Test
	public void cameraPhotoEndsInThePathOfACroppedPngThroughRotations() throws Exception {
		// Registers the provider under the media store authority, so inserts into the media store
		// resolve here.
		Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
		ActivityController<CameraActivity> rotated = pick(0, CameraActivity.class);
		// No permission was granted, so BaseActivity asked for it with REQUEST_PREMISSIONS.
		assertEquals(BaseActivity.REQUEST_PREMISSIONS, shadowOf(rotated.get()).getNextStartedActivityForResult().requestCode);
		// The answer to the permission request reaches the activity that a rotation made.
		rotated.recreate();
		ShadowActivity.IntentForResult asked = shadowOf(rotated.get()).getNextStartedActivityForResult();
		// The recreated activity must not ask again, because onCreate skips the check when there
		// is saved state.
		assertTrue(asked == null || asked.requestCode != BaseActivity.REQUEST_PREMISSIONS);
		rotated.get().onRequestPermissionsResult(BaseActivity.REQUEST_PREMISSIONS, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		ShadowActivity.IntentForResult capture = shadowOf(rotated.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera app writes its photo to the given uri.
		shadowOf(activity.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(photo()));
		// And the photo reaches the one that a rotation made while the camera app was open.
		CameraActivity camera = rotated.recreate().get();
		// The result intent is null, as cameras return it when EXTRA_OUTPUT is given, so the
		// twice-recreated activity has to rely on its restored photoUri.
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
		assertCropped();
	}

	@Test
	public void refusedPermissionOrCancelledPickCallsNoListener() throws Exception {
		CameraActivity camera = pick(0, CameraActivity.class).get();
		assertEquals(BaseActivity.REQUEST_PREMISSIONS, shadowOf(camera).getNextStartedActivityForResult().requestCode);
		camera.onRequestPermissionsResult(BaseActivity.REQUEST_PREMISSIONS, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertTrue(camera.isFinishing());
		assertFalse(started().contains(MediaStore.ACTION_IMAGE_CAPTURE));

		PicSelectActivity select = pick(1, PicSelectActivity.class, Manifest.permission.READ_EXTERNAL_STORAGE).get();
		ShadowActivity.IntentForResult album = shadowOf(select).getNextStartedActivityForResult();
		shadowOf(select).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
		assertTrue(select.isFinishing());
		// Without RESULT_OK, no CropActivity is started and paths stays empty.
		assertFalse(started().contains(CropActivity.class.getName()));
		assertTrue(paths.isEmpty());
	}
}
