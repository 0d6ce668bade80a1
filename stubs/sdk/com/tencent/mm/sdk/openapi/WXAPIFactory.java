// Stand-in for the WeChat open SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (not available
// here). Its api answers as on a phone without WeChat: not installed, API level 0, nothing
// registered or sent, no intent handled. Only a test may make it answer as a phone with WeChat,
// through setInstalledForTest: then a share answer in a callback intent (SendMessageToWX.Resp
// extras) is handed to the handler. Each request the app sends is kept in sLastSentReq so tests
// can read it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	public static volatile BaseReq sLastSentReq;

	/** API level of a WeChat client that can share to the timeline. */
	private static final int TIMELINE_SUPPORTED_API = 0x21020001;

	private static volatile boolean sInstalled = false;

	/**
	 * For tests only.
	 */
	public static void setInstalledForTest(boolean installed) {
		sInstalled = installed;
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return sInstalled;
			}

			@Override
			public boolean isWXAppInstalled() {
				return sInstalled;
			}

			@Override
			public int getWXAppSupportAPI() {
				return sInstalled ? TIMELINE_SUPPORTED_API : 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sLastSentReq = req;
				return sInstalled;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (!sInstalled || extras == null
						|| extras.getInt("_wxapi_command_type") != SendMessageToWX.Resp.COMMAND_TYPE) {
					return false;
				}
				handler.onResp(new SendMessageToWX.Resp(extras));
				return true;
			}
		};
	}
}
