/*
 * Base activity for player screens. It keeps the AbstractUser that drives playback and, on
 * destroy, reports statistics through the VideoController singleton's stat object. When a user
 * exists, its onUserDestroy ends the session; otherwise cached VV data is uploaded directly. The
 * four Aladin and WeiXin hooks default to returning false or doing nothing, so the forced
 * cached-write path runs only when a subclass overrides them.
 */
package org.velreren.android.playercontroller.uicontrol;

import android.app.Activity;

import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.playercontroller.VideoController;

public abstract class AbstractPlayActivity extends Activity{
	
	protected AbstractUser mUser;
	
	protected final String TAG =getClass().getSimpleName();
	
	

	/**
	 * VideoController中的stat初始化
	 */
	protected void	initStat() {
		VideoController.getInstance().initStat(false);
	}
	

	/**
	 * Mp4播放的加载统计
	 */
	
	protected void statOnPlayOffMp4(Object... params){
		if (VideoController.getInstance().getStat() != null) {
			VideoController.getInstance().getStat().statIsStartLoadSuccess();
			int defaultTsType = 1;
			// The stream type comes from the current T object's _res, falling back to 1 when
			// getT() is null or _res is 0.
			VideoController.getInstance()
					.setCurTSType(
							VideoController.getInstance().getE().getT() != null
									&& VideoController.getInstance().getE()
											.getT()._res != 0 ? VideoController
									.getInstance().getE().getT()._res : defaultTsType);
			VideoController.getInstance().getStat()
					.statLoadTimeOnStartLoad();
		}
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
	protected void onDestroy() {
		super.onDestroy();
		
		//onDestroy统计
		if (VideoController.getInstance().getStat() != null) {
			VideoController.getInstance().getStat().statOnDestroy();
		}
		
		//销毁mUser、VV上传
		if(mUser != null){
			// Each flag is reset as soon as it is read, so the forced path runs once.
			// onUserDestroy(true,true) means play succeeded and the VV write is forced, while
			// onUserDestroy(true) leaves forcing off.
			if(getIsInBaiDuAladin()){
				resetIsInBaiDuAladin();
				mUser.onUserDestroy(true,true);
			}else if(getIsInWeiXinShare()){
				resetIsInWeiXinShare();
				mUser.onUserDestroy(true,true);

			}else{
				mUser.onUserDestroy(true);
			}
		}else{
			if (VideoController.getInstance().getStat() != null) {
				if(getIsInBaiDuAladin()){
					resetIsInBaiDuAladin();
					VideoController.getInstance().getStat().uploadLocalCacheVV(true);
				}else if(getIsInWeiXinShare()){
					resetIsInWeiXinShare();
					VideoController.getInstance().getStat().uploadLocalCacheVV(true);
				}else{
					VideoController.getInstance().getStat().uploadLocalCacheVV();
				}
			}
		}
		
		
		LoadMarkor.getInstance().onPause();
		
		
		
	}
	
	protected AbstractUser getPlayUser() {
		return mUser;
	}
	
	protected boolean getIsInBaiDuAladin() {
		return false;
	}
	protected void resetIsInBaiDuAladin() {}
	protected boolean getIsInWeiXinShare() {
		return false;
	}
	protected void resetIsInWeiXinShare() {}
	
	
}
