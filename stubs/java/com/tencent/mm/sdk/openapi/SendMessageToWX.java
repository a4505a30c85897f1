// Stand-in for the WeChat SDK (WeChat is another app, not served by a registry): only the members the diary calls.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneTimeline = 1;
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
