package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WeChat's text media.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public String toString() {
		return "text:" + text;
	}
}
