// Stand-in for the Alipay secure-pay client call (the Alipay client is not available here). No
// payment ever happens: pay() starts nothing and returns false. Only a test may make it answer,
// through setReplyForTest; that reply is then posted to the handler as msg.obj with msg.what =
// the request code, as the client would.
package org.velreren.android.video.controllerlayer.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

	private static volatile String sReply;

	/**
	 * For tests only; null (the default) means no answer.
	 */
	public static void setReplyForTest(String reply) {
		sReply = reply;
	}

	public boolean pay(String orderInfo, Handler callback, int requestCode, Context context) {
		String reply = sReply;
		if (reply == null || callback == null) {
			return false;
		}
		Message msg = callback.obtainMessage(requestCode, reply);
		callback.sendMessage(msg);
		return true;
	}
}
