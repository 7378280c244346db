package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's request base.
 */
public abstract class BaseReq {
	public String transaction;
}
