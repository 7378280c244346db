package com.cysavio.toast;

/**
 * One queued prompt: type 1 has one button, type 2 has two.
 */
public class ToastInfo {
	private int type;
	/**
	 * A string resource name, not shown text.
	 */
	private String titleName;
	private String content;
	private ToastCallback onOK;
	private ToastCallback onCancel;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ToastCallback getOnOK() {
		return onOK;
	}
	public void setOnOK(ToastCallback onOK) {
		this.onOK = onOK;
	}
	public ToastCallback getOnCancel() {
		return onCancel;
	}
	public void setOnCancel(ToastCallback onCancel) {
		this.onCancel = onCancel;
	}
}
