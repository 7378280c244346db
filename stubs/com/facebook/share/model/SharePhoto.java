package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Facebook's shared photo.
 */
public class SharePhoto {
	private Bitmap bitmap;

	@Override
	public String toString() {
		return bitmap == null ? "no bitmap" : bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	public static class Builder {
		private SharePhoto photo = new SharePhoto();

		public Builder setBitmap(Bitmap bitmap) {
			photo.bitmap = bitmap;
			return this;
		}

		public SharePhoto build() {
			return photo;
		}
	}
}
