/*
 * Builds service addresses from host names kept in mutable static fields. Setters replace a host
 * at runtime, and the URI getters concatenate scheme, host and path on every call, so a changed
 * host appears in all later results. Derived log URIs are built on getIFACE_URI. Most setters take
 * a bare host, while setBaiduVoiceSearchHost takes a full URL and setPERSONALIZATION_HOST adds the
 * scheme and path itself.
 */
package org.velreren.android.corejar.common;

public class URLConstants {

	private static String IFACE_HOST = "iface.iqiyi.com";
	private static String IFACE2_HOST = "iface2.iqiyi.com";
	private static String MUSIC_ENGINE_HOST = "rec.inter.velreren.com";
	private static String HTML5_PLAY_HOST = "m.iqiyi.com";
	
	private static String ALIPAY_HOST = "serv.vip.iqiyi.com";
	private static String ALIPAY_HOST_PRODUCTS = "serv.vip.iqiyi.com";
	
	private static String IFACE_PASSPORT_HOST = "passport.iqiyi.com";
	
	/**
	 * Unlike the hosts above, this field and PERSONALIZATION_HOST hold full URLs, which their
	 * getters return unchanged.
	 */
	private static String BAIDU_VOICE_SEARCH_HOST = "http://vse.baidu.com/echo.fcgi";
	
	private static String PERSONALIZATION_HOST = "http://qiyu.iqiyi.com/ua_cllct";
	
	/**
	 * 个性化请求接口
	 * @param host
	 */
	public static void setPERSONALIZATION_HOST(String host) {
		PERSONALIZATION_HOST = "http://" + host + "/ua_cllct";
	} 
	
	public static String getPERSONALIZATION_HOST() {
		return PERSONALIZATION_HOST;
	}

	/**
	 * PPS游戏计数的api的访问地址
	 */
	private static String IFACE_PPS_HOST = "http://game.pps.tv/interface/moblie.php";

	/**
	 * This address has no setter, so it never changes at runtime.
	 */
	public static String getPPSGameCountHost() {
		return IFACE_PPS_HOST;
	}

	public static String getBaiduVoiceSearchHost() {
		return BAIDU_VOICE_SEARCH_HOST;
	}

	public static void setBaiduVoiceSearchHost(String baiduVoiceSearchHost) {
		// Stores the value as given, so callers must pass a full URL with scheme, not just a host.
		BAIDU_VOICE_SEARCH_HOST = baiduVoiceSearchHost;
	}

	public static void setIfaceHost(String host) {
		IFACE_HOST = host;
	}

	/**
	 * Rebuilt from the current IFACE_HOST on each call. The vvlog, kdb, ad and statistics getters
	 * append their paths to this result, so setIfaceHost moves all of them too.
	 */
	public static String getIFACE_URI() {
		return "http://" + IFACE_HOST + "/api/";
	}

	public static void setIface2Host(String host) {
		IFACE2_HOST = host;
	}

	public static String getIFACE2_URI() {
		return "http://" + IFACE2_HOST + "/php/xyz/iface/";
	}

	public static void setMusicEngineHost(String host) {
		MUSIC_ENGINE_HOST = host;
	}

	public static String getMusicEngineHost() {
		return "http://" + MUSIC_ENGINE_HOST + "/mv";
	}

	/**
	 * Built from IFACE2_HOST, so setIface2Host moves this address as well; there is no separate
	 * host for it.
	 */
	public static String getMusicHost_URI() {
		return "http://" + IFACE2_HOST + "/php/xyz/factory/MainSiteAgent.php";
	}

	public static String getHtml5Host_URI() {
		return "http://" + HTML5_PLAY_HOST + "/play.html";
	}

	/**
	 * Takes a bare host, not a URI; getHtml5Host_URI adds the scheme and /play.html.
	 */
	public static void setHtml5Host_URI(String host) {
		HTML5_PLAY_HOST = host;
	}

	public static String getVV_LOG_URI() {
		return getIFACE_URI() + "vvlog.jsp";
	}

	public static String getKDB_LOG_URI() {
		return getIFACE_URI() + "log_module/kdb";
	}

	public static String getAD_LOG_URI() {
		return getIFACE_URI() + "adlog.jsp";
	}

	public static String getIFACE_STATICS_URI() {
		return getIFACE_URI() + "clog.jsp";
	}
	
	public static String getIFACE_AD_STATICS_URI() {
		return getIFACE_URI() + "logs/adf_log";
	}

	/**
	 * The pay, confirm and VIP free check and save addresses all derive from ALIPAY_HOST. The
	 * product list uses ALIPAY_HOST_PRODUCTS instead. Both hosts start with the same value but can
	 * be changed separately.
	 */
	public static String getALIPAY_HOST() {
		return "http://" + ALIPAY_HOST + "/pay/";
	}

	public static String getALIPAY_CONFIRM_HOST() {
		return "http://" + ALIPAY_HOST + "/payconfirm/";
	}
	
	public static String getVipFreeCheckHost() {
		return "http://" + ALIPAY_HOST + "/act/ac/validate/";
	}
	
	public static String getVipFreeSaveHost() {
		return "http://" + ALIPAY_HOST + "/act/ac/save/";
	}

	public static String getALIPAY_PRODUCTS_HOST() {
		return "http://" + ALIPAY_HOST_PRODUCTS + "/vip/packageInfo.action";
	}
	
	/**
	 * Returns a fixed product id string that no setter changes.
	 */
	public static String getALIPAY_PRODUCTS_PID() {
		// 小v号
		return "a0226bd958843452";
	}

	public static void setALIPAY_HOST(String host) {
		ALIPAY_HOST = host;
	}

	public static void setALIPAY_HOST_PRODUCTS(String host) {
		ALIPAY_HOST_PRODUCTS = host;
	}

	public static void setIfacePassPortHost(String host) {
		IFACE_PASSPORT_HOST = host;
	}

	public static String getIFACE_PASSPORT_URI() {
		return "http://" + IFACE_PASSPORT_HOST + "/";
	}

	/**
	 * Relative endpoint names with no host; they need a base URI before use.
	 */
	public static final String IFACE_SERVLET_GET_RC = "getRc";
	public static final String IFACE_SERVLET_UPLOAD_RC = "uploadRc";
	public static final String IFACE_SERVLET_DELETE_RC = "delRc";
	public static final String IFACE_SERVLET_LOGIN = "login";
	public static final String IFACE_SERVLET_INITLOGIN = "initLogin";
	public static final String IFACE_SERVLET_INITAPP = "initApp";
	public static final String IFACE_SERVLET_REGISTER = "register";

	public static final String IFACE_PASSPORT_LOGIN = "http://passport.iqiyi.com/oauth/login.php?isapp=1";
	public static final String IFACE_PASSPORT_BIND = "http://passport.iqiyi.com/sns/oauth.php?isapp=1";
	public static final String IFACE_PASSPORT_UNBIND = "http://passport.iqiyi.com/apis/sns/unbind.php?isapp=1";
	public static final String IFACE_BIND_IQIYI_USER = "apis/user/bind_iqiyi_user.php";

	public static final String IFACE_SERVLET_SEARCH = "searchIface";
	public static final String IFACE_SERVLET_SEARCH_SUGGEST = "suggestIface";

	// 音乐词库实时预测
	public static final String IFACE_SERVLET_SEARCH_FOR_MUSIC = "iface33";
	public static final String IFACE_SERVLET_SEARCH_SUGGEST_FOR_MUSIC = "iface34";
	public static final String IFACE_SERVLET_HOT_WORDS_FOR_MUSIC = "iface35";

	public static final String IFACE_SERVLET_HOT_WORDS = "iface11";
	public static final String IFACE_SERVLET_IFACE4 = "iface4";
	public static final String IFACE_SERVLET_FEEDBACK = "iface16";
	public static final String IFACE_SERVLET_HELP_ABOUT = "iface15";
	public static final String IFACE_SERVLET_GETGPSINFO = "getGpsInfo";
	public static final String IFACE_SERVLET_UPLOADEXCEPTIONLOG = "elog.jsp";
	public static final String IFACE_SERVLET_GETNEWADINFO = "getNewAdInfo";

	public static final String IFACE_AD_INFO = "iface29";
	public static final String IFACE_PUSH_MSG = "iface30";
	public static final String IFACE_PAY_FUNCTION = "iface45";
	public static final String IFACE_GET_PAID_PRODUCT = "iface44";

	public static final String IFACE_SERVLET_SHARE_MSG = "sharemsg";
	public static final String IFACE_SERVLET_SHARE_CONGIG = "shareconfig";

	public static final String IFACE_SERVLET_DOPAYACTION = "dopay.action"; // 支付宝支付函数
	public static final String IFACE_CHANNEL_ADPINGBACK = "adPingback"; // 渠道adpingback

	public static final String IFACE_SERVLET_SECUREPAYACTION = "securepay.action";

	public static final String ALIPAY_LOGIN_URL = "http://passport.iqiyi.com/apis/thirdparty/alipay_login.action?agenttype=21";

	public static final String IFACE_PUSH_MSG_PINGBACK = "log_module/msgpush";

	/**
	 * Already carries a query string (v=2), so any further parameters must be joined with & rather
	 * than ?.
	 */
	public static final String IFACE_SERVLET_LOG_STARTUP = "logs/startup?v=2";

	public static final String RETRIEVE_PASSWORD_URL = "http://passport.iqiyi.com/user/backpwd.php";
	
	// 全网搜url地址
	public static final String ALL_SEARCH_URL = "http://www.iqiyi.com/common/ipadplay.html";
}
