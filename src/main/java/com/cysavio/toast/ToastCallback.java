/*
 * No-argument callback the prompt dialogs invoke on a button or cancel.
 */
package com.cysavio.toast;

public interface ToastCallback {
	public void onClick();
}
