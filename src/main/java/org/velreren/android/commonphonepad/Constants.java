/*
 * Shared constants: service ids for page sections, statistics and market links, push and chase
 * limits, statistics tab ids, and Hessian field lists that are also split into arrays. AD and
 * adChannel are read from QIYIConfiguration once, when the class initialises. They are not final,
 * so code can change them at runtime.
 */
package org.velreren.android.commonphonepad;

import com.velreren.video.cartoon.R;

import org.velreren.android.commonphonepad.properties.QIYIConfiguration;
import org.velreren.android.corejar.model.AdServer;

public class Constants {
	
   public static final String SERVICE_TOP = "39768";    
   public static final String SERVICE_INDEX = "39775";
   public static final String SERVICE_MY = "39796";
   public static final String SERVICE_TOP_LEFT = "40696";  
   public static final String SERVICE_TOP_MIDDLE = "40695";  
   public static final String SERVICE_TOP_RIGHT = "40694";  
   public static final String SERVICE_INDEX_HEADER = "40549"; 
   public static final String SERVICE_INDEX_LIST = "40550";
   
	public static final long TECENT_APP_ID = 0L;
	public static final String TGSTATISTICS_KEY = "YOUR_TGSTATISTICS_KEY";
	/**
	 * The string is split on "," without trimming, so the array entry " t_pc" keeps its leading
	 * space. "_dn" appears twice, so the array holds it twice.
	 */
	public static final String HESSIAN_HOMEPAGE_ARGS =  "_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn";
	public static final String HESSIAN_CHANNEL_ARGS = "_pc, t_pc,_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,_sc,k_word,v2_img";
	public static final String HESSIAN_TOP_ARGS = "_pc, t_pc,_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_sc,k_word,_as";
	
	public static boolean AD = QIYIConfiguration
			.getExportChannelAdSwitch();
	public static AdServer.AD_CHANNEL adChannel = QIYIConfiguration
	.getAdChannel();
	
	public static final boolean IS_SHOW_URL_ITEM = false;


	public static final boolean SHOW_IMG_SPREAD_WELCOME = true;

	public static boolean IS_PUSH_MSG = true;

	public static final String MARKET_WEB_URI = "https://play.google.com/store/apps/details?id=com.velreren.video.market";
	public static final String MARKET_URI = "market://details?id=com.velreren.video.market";
	public static final String MARKET_APP_PCK_NAME = "com.android.vending";
	
	/**
	 * 30 * 60 * 1000 = 1,800,000, which is thirty minutes if counted in milliseconds.
	 */
	public static final int DEFAULT_PUSH_MSG_INTERVAL = 30 * 60 * 1000;


	public static final String EXTRA_SHOW_INDEX_UI = "show_index";
	
	
	public static final String DOWNLOAD_SOURCE_91 = "QiYiVideo_Local/QiYiVideo_91";

	public static boolean IS_OFFlINE_91_VIDEO = true;
	
	public static final int MAX_CHASE_NUMBER = 5;
	public static final int CONFIG_MAX_RETURNVIEW_COUNT = 5;
	
	/**
	 * naviRecom appears at both index 0 and index 1, so those two positions map to the same view
	 * id.
	 */
	public static int[] sPhoneStatisticsTabIds = new int[] {
		R.id.naviRecom,
		R.id.naviRecom,
		R.id.naviCate,
		R.id.naviMy
	};
	
	/**
	 * Built from the comma strings above during class initialisation. The order of the entries
	 * follows the string.
	 */
	public static final String[] HESSIAN_HOMEPAGE_ARGS_ARRAY = HESSIAN_HOMEPAGE_ARGS.split(",");
	public static final String[] HESSIAN_CHANNEL_ARGS_ARRAY = HESSIAN_CHANNEL_ARGS.split(",");
	public static final String[] HESSIAN_TOP_ARGS_ARRAY = HESSIAN_TOP_ARGS.split(",");
}
