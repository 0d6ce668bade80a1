// Stand-in for the WeChat open SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (not available
// here). Its api answers as on a phone without WeChat: not installed, API level 0, nothing
// registered or sent, no intent handled. Each request the app sends is kept in sLastSentReq so
// tests can read it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static volatile BaseReq sLastSentReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sLastSentReq = req;
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
