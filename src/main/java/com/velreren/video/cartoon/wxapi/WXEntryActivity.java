/*
 * Receives replies for share requests made through the WX API. onCreate and onNewIntent pass their
 * intent to a new IWXAPI with this activity as handler; an intent that onCreate cannot handle
 * simply closes the activity. onReq opens WelcomeActivity and closes, while onResp shows a toast
 * chosen by the error code, closes, and finishes the activity held in
 * CommonGlobalVar.mWXEntryActivityStart. onResume and onPause forward to two tracking helpers.
 */
package com.velreren.video.cartoon.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.welvinor.mapptracker.IRMonitor;

import com.velreren.video.cartoon.R;
import com.velreren.video.cartoon.WelcomeActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.controllerlayer.BaiduStatisController;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "weixin";

    public static final String SHARE_TYPE = "share_type";
    public static final int SHARE_TO_FRIEND = 0;
    public static final int SHARE_TO_FRIENDS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        DebugLog.log(TAG, "onCreate getIntent() :" + getIntent());

        super.onCreate(savedInstanceState);

        // A new API object is built from the global context rather than this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(CommonGlobalVar.globalContext, "YOUR_WX_APP_ID", false);

        // If the intent is not a WX callback, nothing would ever call onReq or onResp, so the
        // activity closes at once.
        if(api.handleIntent(getIntent(), this)) {
            DebugLog.log(TAG, "onCreate handle");
        } else {
            close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both tracking helpers receive onResume and onPause, keeping their resumed and paused
        // calls paired.
        BaiduStatisController.onResume(this);
        IRMonitor.getInstance(WXEntryActivity.this).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaiduStatisController.onPause(this);
        IRMonitor.getInstance(WXEntryActivity.this).onPause();
    }
    

    @Override
    protected void onDestroy() {

        DebugLog.log(TAG, "onDestroy getIntent() :" + getIntent());

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        DebugLog.log(TAG, "onNewIntent getIntent() :" + getIntent());

        super.onNewIntent(intent);
        IWXAPI api = WXAPIFactory.createWXAPI(CommonGlobalVar.globalContext, "YOUR_WX_APP_ID", false);

        // Unlike onCreate, an unhandled new intent leaves the activity open.
        if(api.handleIntent(intent, this)) {
            DebugLog.log(TAG, "onNewIntent handle");
        }
    }

    @Override
    public void onReq(BaseReq arg0) {
        DebugLog.log(TAG, "dragon onReq");

        Intent intent = new Intent();
        intent.setClass(this, WelcomeActivity.class);
        startActivity(intent);
        
        close();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        DebugLog.log(TAG, "dragon onResp ");
        // Success, user cancel and auth denied each show a toast; any other code only logs.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                DebugLog.log(TAG, "dragon onResp ERR_OK");
                Toast.makeText(this, R.string.weixin_toast_share_success, Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                DebugLog.log(TAG, "dragon onResp ERR_USER_CANCEL");
                Toast.makeText(this, R.string.weixin_toast_share_cancel, Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                DebugLog.log(TAG, "dragon onResp ERR_AUTH_DENIED");
                Toast.makeText(this, R.string.weixin_toast_share_failed, Toast.LENGTH_SHORT).show();
                break;
            default :
                DebugLog.log(TAG, "dragon onResp default");
                break;
        }

        // The activity always closes after a reply, whatever the code.
        close();
        
        // 结束发起分享的页面
        if(CommonGlobalVar.mWXEntryActivityStart != null){
            CommonGlobalVar.mWXEntryActivityStart.finish();
        }
    }

    private void close() {
        finish();
    }
}
