/*
 * Groups a callback base class with shared int and String constants that task classes such as
 * ImageDataAsyncTask pick up by implementing this interface. The callback base lets a caller
 * override only the hooks it needs. The METHOD_ constants are distinct int codes and the FUNCTION_
 * constants are strings; nothing in this interface reads them itself.
 */
package org.velreren.android.corejar.thread;

public interface IDataTask {

	/**
	 * Only onPostExecuteCallBack is abstract; the other four hooks have empty bodies, so a
	 * subclass overrides just the ones it needs.
	 */
	public static abstract class AbsOnAnyTimeCallBack {
		/**
		 * ImageDataAsyncTask passes its single result here, so obj[0] holds a Bitmap, an Integer
		 * error code or null; even a null result arrives wrapped in a one-element array, because
		 * its static type is Object.
		 */
		abstract public void onPostExecuteCallBack(Object... obj);

		public void onPreExecuteCallBack(Object... obj){};

		public void onProgressUpdateCallBack(Integer... values){};

		public void onCancelledCallBack(Object... obj){};

		public void onNetWorkException(Object... e){};
	}

	/********************* 通用公共参数******************** */
	int RETURN_ERROR = -1;

	/**
	 * Each timeout value is its name's suffix times 1000, for example the suffix 10 gives 10000.
	 */
	int IFACE_TIME_OUT_3 = 3000;
	int IFACE_TIME_OUT_10 = 10000;
	int IFACE_TIME_OUT_30 = 30000;

	/********************* getViewObject ******************** */
	int METHOD_GET_VIEWOBJECT = 1;
	String FUNCTION_GETVIEWOBJECT = "getViewObject";

	/********************* getAlbum ******************** */
	int METHOD_GET_ALBUM = 2;
	String FUNCTION_GETALBUM = "getAlbum";
	int METHOD_GET_ALBUMS = 3;

	/********************* getCategoryViewObject ******************** */
	int METHOD_GET_CATEGORY_VIEWOBJECT = 6;
	/**
	 * IDs are not declared in numeric order (4163 sits among the single-digit codes, 4100 after
	 * 4101), and every value shown is distinct, so check the whole list before adding a new one.
	 */
	int METHOD_GET_SPECIAL_TOPIC = 4163;

	/********************* getTop ******************** */
	int METHOD_GET_TOP = 5;

	/********************* getagentobject ******************** */
	int METHOD_GET_AGENTOBJECT = 7;

	/********************* getDirectionalFlow ******************** */
	int METHOD_GET_DIRECTIONALFLOW_TV = 8;

	/********************* GET_NUMSEG ******************** */
	int METHOD_GET_NUMSEG = 9;

	int METHOD_SEARCH_TAG = 4134;
	/********************** GET_TV ********************** */
	String FUNCTION_GET_TV = "getTv";

	/********************* 4097 ******************** */
	int METHOD_INITAPP = 4097;
	int METHOD_GET_MP4_URI = 4098;
	int METHOD_GET_RECOMMEND_VIEWOBJECT = 4132;

	/********************* 4101 ******************** */
	int METHOD_SEARCH_HOT_WORDS = 4101;
	int METHOD_SEARCH_SUGGEST = 4100;
	int METHOD_IFACE4 = 4099;
	int METHOD_SEARCH = 4102;
	/********************* 4103 ******************** */
	int METHOD_LOGIN = 4103;
	int METHOD_REGISTER = 4104;
	int METHOD_BIND_IQIYI_USER = 4168;

	/********************* 4105 ******************** */
	int METHOD_HELP_ABOUT = 4105;
	int METHOD_INITLOGINAPP = 4164;

	/********************* 4112 ******************** */
	int METHOD_FEEDBACK = 4112;
	int METHOD_GET_RC = 4113;
	int METHOD_UPLOAD_RC = 4114;
	int METHOD_DELETE_RC = 4115;
	int METHOD_UPDATE = 4116;
	int METHOD_VV = 4117;
	int METHOD_AD = 4118;
	int METHOD_EXCEPTION_LOG = 4119;
	int METHOD_GET_CATEGORYTAGS = 4120;
	int METHOD_AD_INFO = 4121;
	int METHOD_GET_GPSINFO = 4152;
	int METHOD_GET_NEWADINFO = 4151;
	int METHOD_PAY_DOPAYACTION = 4153;// 提交订单，传银行名称 获获取支付方式
	int METHOD_PAY_DOPAYCONFIRMACTION = 4160;// 提交订单并支付 传用户名和密码

	int METHOD_GET_VIP_PLAYADDR = 4162;

	/********************* 公共*推送 ******************** */
	int METHOD_PUSH_MSG = 4128;
	int METHOD_PUSH_MSG_PINGBACK = 4129;

	/********************* 共享配置/共享消息 ******************** */
	int METHOD_SHARE_CONFIG = 4130;
	int METHOD_SHARE_MSG = 4131;

	/********************* 用户收藏订阅 ******************** */
	int METHOD_USER_ACTION_COLLECTION = 4133;

	/********************* 查询音乐是否收藏订阅 ******************** */
	int METHOD_MUSIC_IS_LIKE = 4135;

	/** The method search hot words for music. */
	int METHOD_SEARCH_HOT_WORDS_FOR_MUSIC = 4136;

	/** The method search suggest for music. */
	int METHOD_SEARCH_SUGGEST_FOR_MUSIC = 4137;
	// 影音开关
	int METHOD_PAY_FUNCTION = 4146;

	/**
	 * 获取付费产品信息.
	 */
	int METHOD_GET_PAID_PRODUCT = 4145;
	int METHOD_SEARCH_FOR_MUSIC = 4144;

	/** The method upload_ad_pingbacks. */
	int METHOD_UPLOAD_AD_PINGBACKS = 4147;

	int METHOD_SNS_LOGIN = 4148;
	int METHOD_SNS_BIND = 4149;
	/** The method sns_unbind. */
	int METHOD_SNS_UNBIND = 4150;
	int METHOD_GET_ALBUM_BY_SEARCH = 4165;// 根据听说搜索反查专辑信息

	// 校验tag
	int METHOD_VIP_CHECK = 4166;
	// 会员标志保存
	int METHOD_VIP_SAVE = 4167;

	int METHOD_GET_TAOBAO_PRODUCT = 4161; // 获取淘宝购买信息

	/**
	 * 4169 is the largest ID here; ranges such as 4106 to 4111 and 4122 to 4127 are not assigned
	 * anywhere in this list.
	 */
	int METHOD_PPS_GAME_COUNT_INFO = 4169;// pps游戏的统计接口

}
