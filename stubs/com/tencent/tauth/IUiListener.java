package com.tencent.tauth;

/**
 * Stand-in for QQ's result listener.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
