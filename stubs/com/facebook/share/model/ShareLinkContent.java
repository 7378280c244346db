package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for Facebook's link share content.
 */
public class ShareLinkContent {
	private Uri contentUrl;
	private String contentTitle;
	private String contentDescription;

	@Override
	public String toString() {
		return "link " + contentUrl + " title=" + contentTitle + " description=" + contentDescription;
	}

	public static class Builder {
		private ShareLinkContent content = new ShareLinkContent();

		public Builder setContentUrl(Uri contentUrl) {
			content.contentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			content.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			content.contentDescription = contentDescription;
			return this;
		}

		/**
		 * Returns the builder's own object, which later setters still change; the real build
		 * copies.
		 */
		public ShareLinkContent build() {
			return content;
		}
	}
}
