// Stand-in for the WeChat open SDK class com.tencent.mm.sdk.modelmsg.SendMessageToWX (not
// available here): the share request and WeChat's answer, which survive a trip through a Bundle.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		public Req() {
		}

		public Req(Bundle bundle) {
			fromBundle(bundle);
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
			if (message != null) {
				bundle.putString("_wxobject_title", message.title);
				bundle.putString("_wxobject_description", message.description);
				bundle.putByteArray("_wxobject_thumbdata", message.thumbData);
				if (message.mediaObject != null) {
					bundle.putString("_wxvideoobject_videourl", message.mediaObject.videoUrl);
				}
			}
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			scene = bundle.getInt("_wxapi_sendmessagetowx_req_scene");
			WXVideoObject video = null;
			if (bundle.containsKey("_wxvideoobject_videourl")) {
				video = new WXVideoObject();
				video.videoUrl = bundle.getString("_wxvideoobject_videourl");
			}
			message = new WXMediaMessage(video);
			message.title = bundle.getString("_wxobject_title");
			message.description = bundle.getString("_wxobject_description");
			message.thumbData = bundle.getByteArray("_wxobject_thumbdata");
		}
	}

	/** WeChat's answer to a share request, as it comes back in the callback intent's extras. */
	public static class Resp extends BaseResp {

		public static final int COMMAND_TYPE = 2;

		public Resp() {
		}

		/**
		 * Only the error code is read back in this stub. The SDK's Resp also restores the
		 * transaction and error text from the bundle.
		 */
		public Resp(Bundle bundle) {
			errCode = bundle.getInt("_wxapi_baseresp_errcode");
		}

		public void toBundle(Bundle bundle) {
			bundle.putInt("_wxapi_command_type", COMMAND_TYPE);
			bundle.putInt("_wxapi_baseresp_errcode", errCode);
		}
	}
}
