/*
 * Defines the integer codes that the player UI and the logic layer pass to each other to name an
 * event. As interface fields they are implicitly public static final constants. Action codes run
 * contiguously from 1001 to 1058 and info codes from 21021 to 21060. The two groups therefore
 * never collide, and a receiver can tell them apart by range.
 */
package org.velreren.android.playercontroller.eventid;

/**
 * 播放器UI与Logic的通信ID
 * 
 */
public interface PlayerLogicControlEventId {

	/*************** ACTION_TYPE事件ID **************/
	int EVENT_COMPLETION = 1001;// 播放完成后的操作
	int EVENT_EPISODE_CHOOSE = 1002;// 用户点击播放列表的单个剧集
	int EVENT_DOWNLOAD_ADD = 1003;// 点击缓存，向任务列表添加下载任务
	int EVENT_SHARE = 1004;// 点击分享
	int EVENT_FAVOR_ADD = 1005;// 收藏添加
	int EVENT_INITDATA = 1006;// 初始化数据
	int EVENT_LOGIN = 1007;// 用户登陆
	int EVENT_REGISTER = 1008;// 用户注册
	int EVENT_FAVOR_DATA = 1009;// 加载用户收藏的剧集
	int EVENT_DOWMLOAD_DATA = 1010;// 传给下载详情界面的数据
	int EVENT_SAVE_RC = 1011;// 传回下载记录的信息回到播放器，不作记录
	int EVENT_COLLECT = 1012;// 收藏动作
	int EVENT_DELETE_COLLECT = 1013;// 取消收藏动作
	int EVENT_NEXT_VIDEO = 1014;// 连续播放动作
	int EVENT_SHOW_LOADING_BAR = 1015;// 通知播放器显示loading进度条
	int EVENT_DISMISS_LOADING_BAR = 1016;// 通知播放器关闭loading进度条
	int EVENT_STRING_TS_TYPE = 1017;// 通知获取播放器码流
	int EVENT_STRING_USER_ID = 1018;// 通知获取用户userid
	int EVENT_STRING_M_KEY_PHONE = 1019;// 通知获取用户M_KEY
	int EVENT_EXIT_PLAYER = 1020;// 退出播放器
	int EVENT_GET_LOCAL_IMAGE = 1021;// 获取本地视频缩略图【logic->ui】
	int EVENT_IS_SHOW_CHASE_DIALOG = 1022;//是否显示追剧的弹出框
	int EVENT_INIT_SERVICE_FACTORY = 1023;//获取服务者工厂类实例
	int EVENT_GET_PLAY_TYPE = 1024;//获取当前为是什么模块播放的 如：详情页，下载中心等
	int EVENT_SWITCH_TO_BASE_PLAYER = 1025;//切换到系统播放器播放
	int EVENT_SWITCH_TO_FLOATING_PLAYER = 1026;//切换到小窗口播放器播放
	int EVENT_SWITCH_TO_HOME_PAGE = 1027;//切换到首页 如：从收藏跳转到首页
	int EVENT_INIT_DOWNLOAD_LIST = 1028;//加载追加需要的下载缓存数据
	int EVENT_FLOATING_CAN_SHOW = 1029;//悬浮框可以出来了
	int EVENT_SAVE_GET_ALBUM_RESPONSE_DATA = 1030;//更新详情页的数据
	int EVENT_KDB_DATA_ADD = 1031;
	int EVENT_BAIDU_AD_URL_DOWNLOAD = 1032;//百度下载广告包
	/**
	 * Uses the ACTION_ prefix rather than EVENT_, but its value 1033 lies in the action range like
	 * its neighbours.
	 */
	int ACTION_MUSIC_DETAIL = 1033;//听音乐
	int EVENT_QISHENG_START_BUMP_ACTIVITY = 1034;
	int EVENT_QISHENG_SWITCH = 1035;
	int EVENT_BAIDU_SDK_GET_GPSDATA = 1036;//获取百度地图所需的经纬度
	int EVENT_WEIXIN_SHARE = 1037;//微信分享
	int EVENT_WEIXIN_SHARE_CHECK_VER = 1038;//检测当前版本是否支持微信分享
	int EVENT_WEIXIN_SHARE_CHECK_INSTALL = 1039;//检测当前微信是否安装
	int EVENT_AUTOLOGIN_BY_SNSAUTH = 1040;//当前登录是否url自动登录账号
	int EVENT_PLAY_FROM_BAIDUSEARCH = 1041;//是否是从百度搜索接口播放的
	int EVENT_CONFIRM_USER_IS_VIP = 1042;//用户是否是VIP用户
	int EVENT_CHANGE_RATE = 1043;//改变码流
	int EVENT_SET_POLLING_FLAG = 1044;//轮播标示设置
	int EVENT_START_DLNA = 1045;//开启dlna 点击一个视频的选集时使用
	int EVENT_BACK_CLASS_NAME = 1046;//获取当前类名 以判断是从哪个页面跳过来的
	int EVENT_REPALY = 1047;//重播
	int EVENT_CLIENT_TYPE = 1048;//客户端
	int EVENT_REPLAY_STATUS = 1049;//播放器所有主功能界面跳转到详情页
	int EVENT_BACK_TYPE = 1050;//点击返回
	int EVENT_BACK_DATA_STR = 1051;//返回的数据
	/**
	 * Codes 1052 to 1058 carry no description but are still distinct within the action range; the
	 * next unused action code is 1059.
	 */
	int EVENT_PLAY_SET_STATISTICS = 1052;
	int EVENT_RECOMMENT_DATA = 1053;
	int EVENT_RECOMMENT_PASTRIES = 1054;
	int EVENT_RECOMMENT_NEXT = 1055;
	int EVENT_START_BROWSER_PLAY = 1056;
	int EVENT_RECOMMENT_GET_SVOD = 1057;
	int EVENT_BAIDU_STATIS = 1058;

	/********************** INFO_TYPE事件ID **********************/

	// 播放完成底部的几个按钮的id
	int MSG_COMPLETION_CONTINUE_RECOMMENT = 21022;
	int MSG_COMPLETION_CONTINUE_NEXT = 21023;
	int MSG_COMPLETION_LOCAL_NETWORK = 21024;
	/**
	 * Declared with the completion buttons but numbered 21057, out of order with its neighbours.
	 * Values here are grouped by meaning, not sorted, so check the whole range before picking a
	 * new code.
	 */
	int MSG_COMPLETION_CONTINUE_FAVOR = 21057;

	int MSG_DOWNLOAD_NOLOGIN = 21025;
	// 缓存中的提示定义
	int MSG_DOWNLOAD_ADD_FAIL = 21026;
	int MSG_DOWNLOAD_ADD_SUCCESS = 21027;
	int MSG_DOWNLAOD_ADD_NOVIP = 21028;
	int MSG_DOWNLOAD_ADD_NETWORK = 21029;
	int MSG_DOWNLOAD_ADD_NETWORK_2G_3G = 21030;
	int MSG_DOWNLOAD_ADD_FAIL_MAXTASK = 21037;
	int MSG_DOWNLOAD_ADD_FAIL_NO_AUTHORITY = 21038;
	int MSG_DOWNLOAD_ADD_FAIL_SDCARD_FULL = 21039;
	int MSG_DOWNLOAD_ADD_SUCCESS_FIRST = 21040;
	int MSG_DOWNLOAD_ADD_ALREADY_EXIST = 21041;
	/**
	 * 21035 and 21036 fill the gap after the login codes 21032 to 21034, so the download-add codes
	 * are not contiguous in declaration order.
	 */
	int MSG_DOWNLOAD_ADD_FAIL_DATA_ERROR = 21035;
	int MSG_DOWNLOAD_ADD_FAIL_NO_SDCARD = 21036;

	// 退出播放器
	int MSG_EXIT_PLAYER = 21021;
	//登录的错误提示
	int MSG_LOGIN_FAIL = 21032;
	int MSG_LOGIN_NETWORK_EXCEPTION = 21033;
	int MSG_LOGIN_SUCCESS = 21034;

	// 收藏是否可编辑的状态
	int MSG_FAVOR_NO = 21042; // 表示该视频不可收藏状态
	int MSG_FAVOR_FAVORED = 21043; // 表示该视频已收藏
	int MSG_FAVOR_CHASED = 21044; // 表示该视频已追剧
	int MSG_FAVOR_CANCEL_FAVORED = 21045; // 表示取消收藏
	int MSG_FAVOR_CANCEL_CHASED = 21046; // 表示取消追剧

	// 用户点击分享
	int MSG_SHARE_CLICK_ACTION = 21031;
	int MSG_SHARE_CLICK_ACTION_WEIXIN_TOFRIENDS = 21047;
	int MSG_SHARE_CLICK_ACTION_WEIXIN_TOCIRCLEOFFRIENDS = 21048;
		
	// 推荐列表
	int MSG_RECOMMEND_IN_PLAYER = 21049; // 播放器内推荐列表
	int MSG_RECOMMEND_TO_PLAY = 21050; // 点击推荐列表的剧集

	//获取码流类型
	int MSG_GET_TSHW_TYPE = 21051;

	// 获取专题类型
	int MSG_GET_SPECIAL_TOPIC_TYPE = 21052;
	
	int MSG_DLNA_PUSH_TYPE = 21053;

	int MSG_DTS_SRS_TYPE = 21054;
	
	int MSG_RECOMMENG_SVOD_AUTOCONTINUE = 21055;
	
	int MSG_RECOMMENG_SVOD_NEXT = 21056;

	/**
	 * Separate from EVENT_EPISODE_CHOOSE (1002): this one is an info code, that one an action
	 * code.
	 */
	int MSG_RECOMMENT_EPISODE_CHOOSE = 21058;
	
	int MSG_RECOMMENT_CLEAR = 21059;
	
	/**
	 * 21060 is the highest info code declared, so the next free one is 21061.
	 */
	int MSG_SAVE_LOGIN_INFO = 21060;
	
}
