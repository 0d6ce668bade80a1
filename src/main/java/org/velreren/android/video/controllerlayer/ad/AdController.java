/*
 * Decides whether ad slots may be shown and records ad statistics through one process-wide
 * instance. init loads the ad server settings saved in shared preferences into
 * QYVedioLib.mInitApp.mAdServer. isShowAdSlotView then combines that config's appearRate with the
 * global switch and the ad channel reported by IAdControl. For channel QYAD, slot codes 20, 22 and
 * 34 must also appear in the comma list QYVedioLib.mInitApp.slots. setIAdControl must be called
 * before any method that reads mIAdControl, because those methods dereference it without a check.
 */
package org.velreren.android.video.controllerlayer.ad;

import android.app.Activity;
import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.AdServer;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.StatisticsUtil;

public class AdController {
	private Context mContext;
	private IAdControl mIAdControl;
	protected static AdController _instance;
	//索引页id标记
	public static final int SLOTID_INDEX_PAGE=1;
	//索引页底部
	public static final int SLOTID_INDEX_PAGE_BOTTOM=22;
	//索引页弹出框
	public static final int SLOTID_INDEX_PAGE_DIALOG=23;
	//索引页浮动
	public static final int SLOTID_INDEX_PAGE_FLOATING=20;
	//索引页顶部
	public static final int SLOTID_INDEX_PAGE_TOP=34;
	public static final String SHOWAD_ID_INDEX_PAGE="1";
	public static final String SHOWAD_ID_INDEX_PAGE_BOTTOM="22";
	public static final String SHOWAD_ID_INDEX_PAGE_DIALOG="23";
	public static final String SHOWAD_ID_INDEX_PAGE_FLOATING="20";
	public static final String SHOWAD_ID_INDEX_PAGE_TOP="34";
	//我的奇艺页
	public static final int SLOTID_MYQY_PAGE=2;
	public static final String SHOWAD_ID_MYQY_PAGE="2";
	//pps游戏列表页
	public static final int SLOTID_INDEX_PPS_GAME_LIST_PAGE=29;
	public static final int SLOTID_INDEX_PPS_GAME_FOCUS_PAGE=30;
	public static final String SHOWAD_INDEX_PPS_GAME_LIST_PAGE="29";
	public static final String SHOWAD_INDEX_PPS_GAME_FOCUS_PAGE="30";
	//漫画宝(37号业务位)
	public static final int CARTOON_SLOTID_INDEX_PAGE=37;
	//漫画我的页面(38号业务位)
	public static final int CARTOON_SLOTID_MYQY_PAGE=38;
	
	/**
	 * The context is used only on the first call. Later calls return the existing instance
	 * whatever context they pass.
	 */
	public static synchronized AdController getInstance(Context context) {
			if (_instance == null) {
				_instance =  new AdController(context);
			}
		return _instance;
	}
	/**
	 * The constructor is public, so instances can also be created outside getInstance; those are
	 * separate from the shared one.
	 */
	public AdController(Context context){
		this.mContext=context;
	}
	
	public void setIAdControl(IAdControl iAdControl){
		this.mIAdControl=iAdControl;
	}
	
	/**
	 * Replaces the shared ad server config. Saved JSON is parsed when present, and a null parse
	 * result keeps the previous config. With nothing saved, a default AdServer is installed.
	 */
	public void init(){
		if(!StringUtils.isEmpty(SharedPreferencesFactory.getAdInfo(mContext, ""))){
			AdServer adServer=new  AdServer().Json2AdServer(mContext, SharedPreferencesFactory.getAdInfo(mContext, ""));
			if(adServer!=null){
				QYVedioLib.mInitApp.mAdServer=adServer;
			}
			DebugLog.log("ad_log","AdController","from sharedPref : "+QYVedioLib.mInitApp.mAdServer.toString());
		}else{
			QYVedioLib.mInitApp.mAdServer=new AdServer();
			DebugLog.log("ad_log","AdController","no sharedPref : "+QYVedioLib.mInitApp.mAdServer.toString());
		}
	}
	
	public boolean isShowPPSGameView(){ 
		return (mIAdControl.isShowAd()&&mIAdControl.isShowPPSGAME());
	}
	
	/**
	 * 
	 * @param location 位置(1素材id为"1"的广告位)
	 * @param adCode 显示广告位(素材id)
	 */
	public boolean isShowAdSlotView(int location, Object... adCode){
		boolean showAd=false;
		// Defaults to 100 so that, with no server config loaded, the rate does not block ads.
		int mRate=100;
		boolean qiyi=true;
		if(QYVedioLib.mInitApp!=null&&QYVedioLib.mInitApp.mAdServer!=null){
			mRate=QYVedioLib.mInitApp.mAdServer.appearRate;
		}
		DebugLog.log("ad_log", "AdController","is ad show? [Constants.AD = " + mIAdControl.isShowAd() +", mRate = " + mRate + "]");
		// All three must hold: the global ad switch, a positive appear rate, and a positive
		// location. Otherwise the result is false and no statistic is sent.
		if(mIAdControl.isShowAd()&&mRate>0&&location>0){
			switch (mIAdControl.getAdChannel())
			{
				case QYAD://奇艺
					// Only codes "20", "22" and "34" (the floating, bottom and top index slots)
					// are checked against the server slot list; other or missing codes leave qiyi
					// true. Example: code "22" with slots "1,22" shows the ad, with slots "1,23"
					// it does not.
					if("20".equals(StringUtils.isEmptyArray(adCode)?"":adCode[0].toString())||"22".equals(StringUtils.isEmptyArray(adCode)?"":adCode[0].toString())||"34".equals(StringUtils.isEmptyArray(adCode)?"":adCode[0].toString())){
						qiyi=isShowAdSlotViewByShowadId(StringUtils.isEmptyArray(adCode)?"":adCode[0].toString());
					}
					
					if(qiyi){
						if(mIAdControl.isShowAd()){
							showAd=true;
						}
					}
					break;
				case TECENT://腾讯
					// For this channel, location 1 (the index page) never shows an ad.
					if (location==1) {
						DebugLog.log("ad_log", "AdController","location is index, TECENT not show ad");
					}else {
						// mRate is always positive here because of the check above, so the rate
						// argument is always 2. The last argument is 1 here, whereas
						// clickAdSlotView passes 2.
						StatisticsUtil.statistics(StatisticsUtil.Type.AD, 0, mContext, "", null, mRate<=0?0:2, location,1);
						showAd=true;
					}
					break;
				default:
					break;
			}	
		}
		return showAd;
	}
	
	/**
	 * Sends the click statistic only for channel QYAD and a positive location; TECENT and other
	 * channels do nothing.
	 */
	public void clickAdSlotView(Activity mContext2, int location, Object... adCode){
		if(location>0){ 
			switch (mIAdControl.getAdChannel())
			{
				case QYAD://奇艺
					//opa_counts
					 StatisticsUtil.statistics(StatisticsUtil.Type.AD, 0, mContext2, "", null, 1, location,2);
					break;
				case TECENT://腾讯
					break;
				default:
					break;
			}	
		}
	}
	
	public void clickADsNewTopSwitch(Activity mContext2,String plumePage, Object... adCode){
		mIAdControl.newAdsTopSwitch(mContext2,plumePage,adCode);
	}
	
    /**
     * 获取是否展示广告
     * @param showadId 广告位
     */
	public boolean isShowAdSlotViewByShowadId(String showadId){
		// An empty id or missing app config means the slot is not shown.
		if (StringUtils.isEmpty(showadId) || QYVedioLib.mInitApp == null) {
			return false;
		}
		
		if(StringUtils.isEmpty(QYVedioLib.mInitApp.slots)){
			return false;
		}
		
		// Matching is exact, after a plain split on commas with no trimming. Example: slots "1,
		// 22" yields " 22", which does not match "22".
		String[] slots=QYVedioLib.mInitApp.slots.split(",");
		if(slots!=null){
			for(int i=0;i<slots.length;i++){
				if(showadId.equals(slots[i])){ 
					return true;
				}
			}
		}
		return false;
	}
}
