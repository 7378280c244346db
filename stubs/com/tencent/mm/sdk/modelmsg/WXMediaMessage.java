package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WeChat's shared message: title, description, thumbnail and one media object.
 */
public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	@Override
	public String toString() {
		return "title=" + title + " description=" + description + " thumb="
				+ (thumbData == null ? 0 : thumbData.length) + " bytes media=" + mediaObject;
	}
}
