package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's photo share content.
 */
public class SharePhotoContent {
	private List<SharePhoto> photos = new ArrayList<SharePhoto>();

	@Override
	public String toString() {
		return "photos " + photos;
	}

	public static class Builder {
		private SharePhotoContent content = new SharePhotoContent();

		public Builder addPhoto(SharePhoto photo) {
			content.photos.add(photo);
			return this;
		}

		public SharePhotoContent build() {
			return content;
		}
	}
}
