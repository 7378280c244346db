package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WeChat's web page media.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	@Override
	public String toString() {
		return "webpage:" + webpageUrl;
	}
}
