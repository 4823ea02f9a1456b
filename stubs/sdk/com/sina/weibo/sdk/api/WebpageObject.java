// Stand-in for the Weibo SDK, which can't be had here.
package com.sina.weibo.sdk.api;

public class WebpageObject {
	public String actionUrl;
}
