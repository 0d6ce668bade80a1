// Stand-in for the WeChat open SDK class com.tencent.mm.sdk.modelbase.BaseReq (not available here):
// a request with its transaction id that travels in a Bundle.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

	public String transaction;

	public void toBundle(Bundle bundle) {
		bundle.putString("_wxapi_basereq_transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString("_wxapi_basereq_transaction");
	}
}
