/*
 * Collects compile-time constants shared across the client. They cover request parameter values,
 * payment settings, intent flags marking where the player was launched from, page sizes, sort and
 * ranking flags, and enums for screen state, app, platform and client kinds. Because they are
 * static final primitives and strings, the values are inlined into callers at compile time.
 * Changing one therefore means rebuilding every class that uses it. Nothing here holds state or
 * runs logic.
 */
package org.velreren.android.corejar.common;

public class Constants {

	public static final String ADAPPID = "1";
	/**
	 * Holds the same string as ALIPAY_CID_VALUE, but the two are declared separately, so editing
	 * one does not change the other.
	 */
	public static final String PARAM_CID = "afbe8fd3d73448c9";
	public static final String PARAM_PID = "b6c13e26323c537d";
	public static final String PARAM_HID = "b0add46993435d5a";
	public static final String PARAM_SOFTC = "2013-02-18-16-15-22";
	public static final String WEIXIN_SHARE_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
	public static final String PARAM_FLAG_CARTOON_RECOMMEND_AREA = "m_lizard";
	public static final String PARAM_FLAG_RECOMMEND_AREA = "ipad01";

	public static final int PARAM_FLAG_DEFAULT = 0;

	public static final String QIYI_SUFFIX_PIC = ".qiyi_suffix_pic";
	
	/**
	 * 启动页面常量：GPS定位的启动页面标示标签
	 */
	public static final int GPS_START_FROM_TOP = 7;
	/**
	 * Paired with GPS_START_FROM_TOP to tell which screen started location lookup; the two values
	 * must stay distinct.
	 */
	public static final int GPS_START_FROM_MY = 8;

	/**
	 * 支付相关
	 */
	public static final String ALIPAY_CID_VALUE = "afbe8fd3d73448c9";
	public static final String ALIPAY_VERSION_VALUE = "1.0";
	public static final String ALIPAY_PAYTYPE_VALUE = "35";
	public static final String ALIPAY_TYPE_VALUE = "alipaysecure";
	public static final String ALIPAY_PLATFORM_GHONE_VALUE = "bb136ff4276771f3";
	public static final String ALIPAY_QIYI_PAY_KEY = "PAY_KEY_PLACEHOLDER";

	/**
	 * 是否开通充值
	 */
	public static final boolean IS_OPEN_CHARGE = true;
	public static final String TGSTATISTICS_KEY = "STATISTICS_KEY_PLACEHOLDER";

	/**
	 * 开发：使用的appPackage
	 */
	public static final String WEIXIN_MAIN_PROJECT_PACKAGE_NAME = "com.velreren.video.cartoon";

	public static final String WEIXIN_DOWNLOAD_URL = "http://weixin.qq.com";

	/**
	 * 微信分享页
	 */
	public static final String WEIXIN_PARAM_MSRC = "3_31_56";

	/** 日志统计 */
	public static final String TAG_WEIXIN = "weixin";
	public static final String TAG_PUSH_MSG = "push_msg_log";
	public static final String TAG_VIP = "vip_log";
	public static final String TAG_AD = "ad_log";

	/**
	 * Intent传递整型数据定义 从任何启动页面启动Player的区分标识
	 */
	public static final int PLAY_FROM_NORMAL = 0x101;
	/**
	 * Launch sources run consecutively from 0x101 to 0x106, so a new source needs a value outside
	 * this range.
	 */
	public static final int PLAY_FROM_PUSH_MSG = 0x102;
	public static final int PLAY_FROM_CHASE_PUSH_MSG = 0x103;
	public static final int PLAY_FROM_MINI_PLAYER = 0x104;
	public static final int PLAY_FROM_BAIDU_SEARCH = 0x105;
	public static final int PLAY_FROM_WEIXIN_SHARE = 0x106;
	/**
	 * 默认的发送短信码
	 */
	public static final String DEFAULT_REGISTER_SEND_PHONE_NUMBER = "106900800717";
	/**
	 * WX version support timeline publish
	 */
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	
	/**
	 * 微信分享朋友圈分享标识
	 */
	public static final int WEIXIN_SHARE_TYPE_FRIENDS = 0;
	public static final int WEIXIN_SHARE_TYPE_FRIENDS_QUAN = 1;
	
	/**
	 * 屏幕状态，包括小窗模式的标识
	 */
	public static enum SCREEN_STATUS {
		/**
		 * The declaration order fixes each constant's ordinal, so reordering changes anything that
		 * stores or compares ordinals; the same holds for the enums below.
		 */
		SCREEN_DEFAULT, SCREEN_VERTICAL, SCREEN_HORIZONTAL, SCREEN_MINI
	}
	
	public static final String BAIDU_CONFIRM_URL = "http://passport.iqiyi.com/oauth/yingyinBaiBu.php";
	
	/**
	 * app分类
	 */
	public static enum APP_TYPE {
		QIYI, QIYI_YS, QIYI_QT, QIYI_DM, QIYI_BFQ, QIYI_WIDGET, QIYI_DL, QIYI_YY, QIYI_JLP, QIYI_ZGHSY, QIYI_DLDM, QIYI_YSQM,QIYI_HZYX
	}
	
	public static enum PLATFORM_TYPE {
		GPHONE, GPAD
	}

	public static enum CLIENT_TYPE {
		BASE_LINE_PHONE, BASE_LINE_PAD, MUSIC, DOCUMENTAEY, SELECTION, BAIDU_PLAYER_SDK, CARTOON
	}

	/**
	 * String form of the -1 default, for fields that carry numbers as text.
	 */
	public static final String S_DEFAULT = "-1";

	// 大、中、小类型
	public static final int PHONE_INDEX_RECOMMEND_ID = 1002;
	public static final int PHONE_INDEX_SPECIAL_ID = 1004;
	public static final int PHONE_INDEX_MOVIES_ID = 215;
	public static final int PHONE_MOVIES_GALEGORY_ID = 0;

	public static final int SEARCH_FOR_OLD_SOCKET = 0;
	public static final int SEARCH_FOR_ALL_QIYI = 1;
	public static final int SEARCH_FOR_ALL_NET = 2;

	public static final int PARAM_TOP_SIZE = 50;
	public static final int PARAM_RECORDS_SIZE = 50;
	
	public static final int PARAM_FOCUS_SIZE = 10;
	/**
	 * The first page requests one item fewer than later pages: 29 versus 30.
	 */
	public static final int PARAM_PAGE_SIZE_FIRST = 29;
	public static final int PARAM_PAGE_SIZE = 30;
	/**
	 * Aliases PARAM_PAGE_SIZE, so it is 30 and follows any change to that constant.
	 */
	public static final int PARAM_PAGE_SIZE_MINI = PARAM_PAGE_SIZE;
	
	public static final String VIP_HOST = "http://vip.iqiyi.com/membershipagreement.html";

	public static final String mLocGPS_separate = ",";
	/**
	 * Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not a negative number. A
	 * real coordinate of 0.0 is therefore distinct from this marker, and checks must test equality
	 * with it rather than sign.
	 */
	public static final double mLocGps_invalidValue = Double.MIN_VALUE;

	/**
	 * vip标识：ptype
	 */
	public static final String PARAM_GET_PRODUCT_PTYPE_VIP = "1";
	/** vip标识：ptype */
	public static final String PARAM_GET_PRODUCT_PTYPE_BUNDLING_SERVICE = "2";
	/*
	 * vip标识：产品sub_type 月月有
	 */
	public static final String PARAM_GET_PRODUCT_SUB_TYPE_VIP_1 = "1";
	/*
	 * vip标识：产品sub_type 年年有
	 */
	public static final String PARAM_GET_PRODUCT_SUB_TYPE_VIP_2 = "2";
	/*
	 * vip标识：产品sub_type 爱奇艺会员
	 */
	public static final String PARAM_GET_PRODUCT_SUB_TYPE_SERVICE_1 = "1";
	/*
	 * vip标识：产品sub_type 奇艺秀
	 */
	public static final String PARAM_GET_PRODUCT_SUB_TYPE_SERVICE_621 = "621";

	/*****************************
	 * 当前用户信息标识
	 */
	public static final int _A_PC_IS_VIP_DATA = 0x02;

	/**
	 * Ranking period flags are 1 for one day, 2 for one week and 3 for all time; all time is
	 * declared first but has the largest value.
	 */
	public static final int PARAM_FLAG_TOP_ALL = 3;
	public static final int PARAM_FLAG_TOP_ONE_DAY = 1;
	public static final int PARAM_FLAG_TOP_ONE_WEEK = 2;

	public static final String PARAM_SORT_0 = "0";
	public static final String PARAM_SORT_4 = "4";
	public static final String PARAM_SORT_5 = "5";
	public static final String PARAM_SORT_NEW_FILM = "6";
	
	/**
	 * 在访问电影时候，0 表示不要附加block的值，1表示要附加
	 */
	public static final String PARAM_GET_ALBUM_IS_BLOCK_TRUE = "1";
	public static final String PARAM_GET_ALBUM_IS_BLOCK_FALSE = "0";
	/**
	 * Resolves to "0", the no-block value.
	 */
	public static final String PARAM_GET_ALBUM_DEFAULT_BLOCK = PARAM_GET_ALBUM_IS_BLOCK_FALSE;

	/**
	 * 现在都是以百分比显示bitmap的数量了，注意这个值得设定
	 */
	public static final double BITMAP_MAX_LENTH = 10;

	/**
	 * 两列的标题长度，超出此字符换行
	 */
	public static final int TITLE_MAX_LENTH = 20;
	/**
	 * 两列的描述长度，超出此字符换行
	 */
	public static final int DESC_MAX_LENTH = 20;

	public static final String PLAYER_ID = "qc_100001_100086";

	/**
	 * 防止快速点击启动，个别模块没有屏蔽，此标识监控
	 */
	public static final int PAUSE_FOR_ACTIVITY_START = 10;

	/**
	 * 退出程序返回的界面逻辑：直接退出
	 */
	public static final int BACK_FINISH = 0;
	/**
	 * 退出程序返回的界面逻辑：直接跳转
	 */
	public static final int BACK_FINISH_JUMP_NO_DIALOG = 1;
	/**
	 * 退出程序返回的界面逻辑：首先退出dialog，然后跳转
	 */
	public static final int BACK_FINISH_JUMP_HAS_DIALOG = 2;

}
