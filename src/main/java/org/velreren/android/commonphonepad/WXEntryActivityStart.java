/*
 * Forwards a share request to WeChat. On creation and on each new intent it rebuilds a
 * SendMessageToWX.Req from the intent's extras and sends it through the WeChat API. The activity
 * registers itself in CommonGlobalVar while it is alive and finishes when it is resumed after a
 * pause. A missing extras bundle shows a failure toast and finishes the activity at once.
 */
package org.velreren.android.commonphonepad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.welvinor.mapptracker.IRMonitor;

import com.velreren.video.cartoon.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.video.controllerlayer.BaiduStatisController;

public class WXEntryActivityStart extends Activity {
    /**
     * True from onCreate until the first onPause. onResume finishes the activity whenever the flag
     * is false.
     */
    private boolean mNewActivityFlag = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first onResume, so the initial resume keeps the activity open.
		mNewActivityFlag = true;
        CommonGlobalVar.mWXEntryActivityStart = this;
        
        setContentView(R.layout.weixin_layout);
        
        DebugLog.log("weixin", "WXEntryActivityStart onCreate");
        
        shareToWeixin();
        
        DebugLog.log("weixin", "WXEntryActivityStart onCreate");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        CommonGlobalVar.mWXEntryActivityStart = null;
    	
		DebugLog.log("weixin", "WXEntryActivityStart onDestroy");
	};
    
    @Override
    protected void onResume() {
        super.onResume();
        BaiduStatisController.onResume(this);
        // onPause cleared the flag, so any resume that follows a pause closes this screen.
        if (!mNewActivityFlag) {
        	this.finish();
        }
        IRMonitor.getInstance(this).onResume();
    	DebugLog.log("weixin", "WXEntryActivityStart onResume mNewActivityFlag:" + mNewActivityFlag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaiduStatisController.onPause(this);
        mNewActivityFlag = false;
        IRMonitor.getInstance(this).onPause();
        
    	DebugLog.log("weixin", "WXEntryActivityStart onPause");
    }
    
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so shareToWeixin reads the new extras rather than the ones
		// from launch.
		setIntent(intent);
		
		DebugLog.log("weixin", "WXEntryActivityStart onNewIntent");
		
		shareToWeixin();
	}

	private void shareToWeixin() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			DebugLog.log("weixin", "WXEntryActivityStart onCreate bundle == null");
			UITools.showToast(this, R.string.weixin_toast_share_failed);
			this.finish();
		} else {
			// A new API handle is created on each share using the global context. A false result
			// from sendReq is only logged and does not close the activity.
			IWXAPI weiXinAPI = WXAPIFactory.createWXAPI(CommonGlobalVar.globalContext,
					"YOUR_WECHAT_APP_ID", false);
			// The request is rebuilt from the extras bundle, so the caller must put the request's
			// fields into the intent.
			SendMessageToWX.Req msg = new SendMessageToWX.Req(bundle);
			if (weiXinAPI.sendReq(msg)) {
				DebugLog.log("weixin", "WXEntryActivityStart onCreate sendReq true");
			} else {
				DebugLog.log("weixin", "WXEntryActivityStart onCreate sendReq false");
			}
		}
	}
	
}
