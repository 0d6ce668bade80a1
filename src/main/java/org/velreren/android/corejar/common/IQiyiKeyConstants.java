/*
 * Declares intent extra keys, their values and one broadcast action, shared by screens that start
 * or pass data to the player. As interface fields they are implicitly public static final, so
 * implementing classes can use them unqualified.
 */
package org.velreren.android.corejar.common;

public interface IQiyiKeyConstants {

	public static final String EXTRA_NAME_CODE_RATE = "EXTRA_NAME_CODE_RATE";
	/**
	 * The stored key string is "EXTRA_NAME_FORSTATISTICS", so any code reading this extra by
	 * literal must use that string, not the constant's name.
	 */
	public static final String EXTRA_NAME_PLAYEXTRAOBJECT = "EXTRA_NAME_FORSTATISTICS";
	
	/** mp4 播放页面的类型 */
	public final static String KEY_INTENT_MP4ACTIVITY_START_KEY_TYPE = "mp4activity_start_key_type";

	/**
	 * Start-type values range from -1 to 3, with -1 used when no special mode applies.
	 */
	public final static int VALUE_INTENT_MP4ACTIVITY_START_VALUE_TYPE_DEFAULT = -1;
	public final static int VALUE_INTENT_MP4ACTIVITY_START_VALUE_TYPE_WEIXIN = 1;
	/** 低内存看mp4 的模式 */
	public final static int VALUE_INTENT_MP4ACTIVITY_START_VALUE_TYPE_LOWMEM = 2;
	/** vip计费相关 **/
	public final static int VALUE_INTENT_MP4ACTIVITY_VIP_CHARGE = 3;
	
	/** 自定义的广播，配合weixin启动播放页面 */
	public static final String KEY_INTENT_ACTION_STARTPLAYACTIVITY_RECEIVER = "android.intent.action.qiyivideo.startplayerfromhtmlweixin";
	
	/**
	 * 序列化传递的实体类数据
	 */
	public static final String KEY_INTENT_LOCAL_DATA = "KEY_INTENT_LOCAL_DATA";
	
	/**
	 * 标识播放小窗模式的方向
	 */
	public static final String KEY_INTENT_MINI_DIRECTION = "KEY_INTENT_MINI_DIRECTION";
	
	public static final String KEY_INTENT_VIEWOBJECT = "KEY_INTENT_VIEWOBJECT";
	
	/** 标识来自消息推送中的下载播放请求 */
	public static final String KEY_INTENT_PHONE_DOWNLOAD = "KEY_INTENT_PHONE_DOWNLOAD";
	
	/**
	 * Holds the same string, "identifier", as INTENT_PARAM_QIYI_PLAYER_SDK_IDENTIFIER, so an extra
	 * put under either constant is read by the other.
	 */
	public static final String KEY_INTENT_IDENTIFIER_KEY = "identifier";
	public static final String KEY_INTENT_IDENTIFIER_WEIXIN = "weixinv1";
	public static final String KEY_INTENT_IDENTIFIER_BAIDU = "aladdinv1";
	
	//动漫启动传递的tvid、albumid、cid、order，构成的json
	public static final String KEY_FROMTYPE = "KEY_FROMTYPE";
	public static final String INTENT_PARAM_QIYI_PLAYER_SDK_ALBUMID = "aid";
	public static final String INTENT_PARAM_QIYI_PLAYER_SDK_TVID = "tvid";
	public static final String INTENT_PARAM_QIYI_PLAYER_SDK_ORDER = "order";
	public static final String INTENT_PARAM_QIYI_PLAYER_SDK_CID = "cid";
	public static final String INTENT_PARAM_QIYI_PLAYER_SDK_IDENTIFIER = "identifier";
	public static final String INTENT_PARAM_QIYI_PLAYER_SDK_OTHER = "other";
}
