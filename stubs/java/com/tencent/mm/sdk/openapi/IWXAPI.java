// Stand-in for the WeChat SDK (WeChat is another app, not served by a registry): only the members the diary calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
