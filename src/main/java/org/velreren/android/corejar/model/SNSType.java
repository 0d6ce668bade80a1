package org.velreren.android.corejar.model;

/**
 * Which third-party account a login or bind page is for. The types are passed around by ordinal.
 */
public class SNSType {
	public static enum SNSLOGIN_TYPE {
		QIYI, SINA, QQ, RENREN, BAIDU, ZHIFUBAO
	}

	public static enum SNSBIND_TYPE {
		SINA, QZONE, QWEIBO, RENREN, BAIDU
	}

	/** name used in page addresses and in the "sns_title_" string names */
	public String config_name;
	/** token parameter name used when sharing */
	public String share_name;
	public int login_type = -1;
	public int bind_type = -1;
}
