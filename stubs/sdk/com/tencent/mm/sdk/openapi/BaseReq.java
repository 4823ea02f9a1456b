// Stand-in for the WeChat SDK, which can't be had here.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
