/*
 * Holds one payment request: langType picks Chinese (1) or English texts, shopName and payPrice
 * are shown as given, and sid, gid, g_role_id, uid and isTest are passed on unchanged to the
 * payment calls in PayUtils.
 */
package com.pay;

public class PayInfo {
	private int langType=0;//语言类型
	private String shopName=null;//计费点名称
	/**
	 * Display text, built in PayUtils as currency symbol followed by amount, e.g. "$" + "4.99"
	 * gives "$4.99".
	 */
	private String payPrice=null;//支付金额
	
	private String sid=null;
	private String gid=null;
	private String g_role_id=null;
	private String uid=null;
	private boolean isTest=false;
	
	public int getLangType() {
		return langType;
	}
	public void setLangType(int langType) {
		this.langType = langType;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getPayPrice() {
		return payPrice;
	}
	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getG_role_id() {
		return g_role_id;
	}
	public void setG_role_id(String g_role_id) {
		this.g_role_id = g_role_id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public boolean isTest() {
		return isTest;
	}
	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

}
