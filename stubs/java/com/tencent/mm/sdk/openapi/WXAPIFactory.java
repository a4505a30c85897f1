// Stand-in for the WeChat SDK (WeChat is another app, not served by a registry): only the members the diary calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id);
				return true;
			}

			// Logs the share that would be handed to WeChat.
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage m = req.message;
				Log.i("WXAPI", "sendReq scene=" + req.scene + " title=" + m.title + " description=" + m.description
						+ " url=" + m.mediaObject.webpageUrl
						+ " thumb=" + (m.thumbData == null ? 0 : m.thumbData.length) + " bytes");
				return true;
			}
		};
	}
}
