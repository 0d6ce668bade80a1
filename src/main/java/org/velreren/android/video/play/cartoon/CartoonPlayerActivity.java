/*
 * Mp4 play activity for cartoons; most overrides only call the Mp4PlayActivity version. It differs
 * in its layout, its CartoonHandlerAgent, and the user object it creates: CartoonPlayerUser for
 * online playback and CartoonOffUser for offline playback. It also handles the back key and builds
 * the intent used when leaving.
 */
package org.velreren.android.video.play.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.playercontroller.BaseHandlerAgent;
import org.velreren.android.playercontroller.BaseHandlerMoneyAgent;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.video.play.impl.mp4.Mp4PlayActivity;

public class CartoonPlayerActivity extends Mp4PlayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.log("BranchPlayerActivity", "onCreate");
        
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateMethod() {
        super.onCreateMethod();
    }

    @Override
    protected void initPlayData() {
        super.initPlayData();
    }

    @Override
    protected void setContentView() {
        // The layout and the root view are looked up by resource name, so playRootLayout must
        // exist inside main_play_mp4.
        setContentView(ResourcesTool.getResourceIdForLayout("main_play_mp4"));
        mPlayRootLayout = findViewById(ResourcesTool.getResourceIdForID("playRootLayout"));
    }

    @Override
    protected PlayExtraObject initIntent(Intent intent) {
        return super.initIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected Activity getThis() {
        return this;
    }

    @Override
    protected void setLoadingInfo(boolean bShowRight) {
        super.setLoadingInfo(bShowRight);
    }

    @Override
    protected void setPreviewImage(Object img) {
        super.setPreviewImage(img);
    }

    @Override
    protected void initPlayDataFromOther() {
        super.initPlayDataFromOther();
    }

    @Override
    protected void rePrepareDataBroadcast() {
        super.rePrepareDataBroadcast();
    }
    
    @Override
    protected BaseHandlerAgent getHandlerAgent() {
        // Supplies the cartoon agent, so delete-collect messages close the activity or
        // reinitialise it as that agent decides.
        return new CartoonHandlerAgent(this);
    }

    @Override
    protected BaseHandlerMoneyAgent getHandlerMoneyAgent() {
        return super.getHandlerMoneyAgent();
    }

    @Override
    protected void init(Object... objs) {
        super.init(objs);
    }
    
    @Override
    protected void playVideo(boolean initPath){
        super.playVideo(initPath);
    }

    @Override
    protected void playMp4(Object... param) {
        // An online user is created only when the screen is on and not locked; otherwise mUser is
        // cleared and no user is created.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!mScreenLocked && pm.isScreenOn()) {
            mUser = new CartoonPlayerUser(this);
            // The network receiver gets the new user before onUserCreate runs.
            mNetWorkReciever.setUser(mUser);
            mUser.onUserCreate();
        } else {
            mUser = null;
        }
    }

    @Override
    protected void playOffMp4(Object... param) {
        // The offline path has no screen check: statistics are recorded first, then an offline
        // user is created.
        statOnPlayOffMp4();
        mUser = new CartoonOffUser(this);
        mUser.onUserCreate();
    }

    @Override
    protected boolean keyBackMethod() {
        // Back presses within 3 seconds of mStartTime return true without calling backMethod;
        // later presses run backMethod and return false.
        if (System.currentTimeMillis() - mStartTime < 3 * 1000) {
            return true;
        }
        backMethod();
        return false;
    }
  
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * @Description:根据手机的分辨率从 dp 的单位 转成为 px(像素) px = dp*scale +0.5f
     * @param dipValue
     * @return
     */
    public int dip2px(float dipValue) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    protected void backMethod() {
        // Type and action are values stored in VideoController. The intent uses that action and is
        // flagged with KEY_INTENT_LOCAL_DATA = true before PlayTools decides whether to show the
        // main activity.
        int type = VideoController.getInstance().getInt(1050);
        String action = VideoController.getInstance().getString(1048);
        Intent intent = new Intent(action);
        intent.putExtra("KEY_INTENT_LOCAL_DATA", true);
        PlayTools.checkIfShowMainActivity(getThis(), type, intent);
    }

}
