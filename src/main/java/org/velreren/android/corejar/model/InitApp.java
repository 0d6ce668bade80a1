/*
 * Holds configuration and user values as public fields, with the nested Version and Start holders.
 * setDp is the only method; it keeps the raw comma-separated VIP level string and also turns it
 * into the integer list mDpList.
 */
package org.velreren.android.corejar.model;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.utils.StringUtils;

public class InitApp {
	public final static String KEY_INIT_TYPE = "KEY_INIT_TYPE";
	public final static int INIT_TYPE_NORMAL = 0;
	
	// 推送消息启动
	public final static int INIT_TYPE_FROM_PUSH_MSG = 1;
	// 从手机助手启动
	public final static int INIT_TYPE_FORM_MINI = 2;
	// 从手机助手启动，但手机助手设置了不允许后台/自动启动
	public final static int INIT_TYPE_FORM_MINI_NO_START_APP = 3;
	//  客户端开机时启动 否，依赖手机助手
	public final static int INIT_TYPE_START_FROM_HOME = 6;
	//  客户端开机时启动 是
	public final static int INIT_TYPE_START_MINI = 5;
	
	
	public final static int VERSION_PAUSE_SERVICE =-1;
	public final static int VERSION_NOUPDATE = 0;
	public final static int VERSION_NEEDUPDATE =1;
	public final static int VERSION_FORCEUPDATE =2;// 强制升级
	public final static String DEVICE_TYPE_PAD = "1";
	public final static String DEVICE_TYPE_PHONE = "2";
	
	public int respcode = -1;

	public Version version;

	public String ad_url;

	public String nldl;
	
	public String vldl;

	public String open_91 = null;

	public String open_qs = null;

	/**
	 * Created together with the object, unlike version, which stays null until it is assigned.
	 */
	public AdServer mAdServer = new AdServer();
	
	public Start start = new Start();

	public String did;

	public String cs;

	public String device_type;
	
	
	public String vip_show_ad;
	
	public String show_ad;
	
	public String dname;
	
	public String dx3g;
	
	public String taguptime;
	
	public String type;
	
	public String sms;
	
	public String upgrade_percent;
	
	public String download_limit;
	
	public String vipvr;
	
	public int vip7;
	
	public String ad_bin;
	public String mSign;
	//卡顿率采集开关
	public int gpad;
	
	public String slots;
   
	/* 侧边栏的广告位底部是否配有提示。1:有 ；0：无*/
	public int bottom_tips_position;
	/** 
     * 登录类型 0：用户名登录
     * 1：手机号登录
     * 2：邮箱用户名登录
     * 3：邮箱激活码登录
	 */
	public String tsType;
	
	//P2P Flag: 0 disable; 1 enable
	public int open_p2p;
	public String tsh_type;
	public String mUserLoginCode = null; //username
	
	public String mUid = null;
	
	public String mUname = null;
	
	public String mAuth = null; //password
	public UserInfo.Vip mVip = null;
	public List<Integer> mDpList;
	public String mIcon = null;
	public String kl = null; //kestrel service
 
	/**
	 * Kept only in raw form. Setting it through setDp keeps mDpList in step with it.
	 */
	protected String dp; //VIP的等级,例如:0,1,2
	
	public static class Version {
		public int type = 0;
		public String changes;
		public String newversion;
		public String url;
		@Override
		public String toString() {
			return "Version [type=" + type + ", changes=" + changes
					+ ", newversion=" + newversion + ", url=" + url + "]";
		}
		
	}
	
	public static class Start {
		public String p_url;
        public String s_p_d;// 开机启动
        public String e_p_d;// 结束启动
	}

	/**
	 * The raw string is stored even when it is empty. Empty input then returns early and leaves
	 * mDpList as it was, which is null if it was never set. Otherwise a new list replaces the old
	 * one and each part is parsed with -1 as the fallback, so "0,2,x" gives [0, 2, -1].
	 */
	public void setDp(String dp) {
		this.dp = dp;
		if (StringUtils.isEmpty(dp))
			return;
		
		mDpList = new ArrayList<Integer>();
		String[] dps = dp.split(",");
		// String.split drops trailing empty parts, so input such as "," yields no parts and leaves
		// mDpList as a new empty list.
		if(StringUtils.isEmptyArray(dps))
			return;

		for (String _dp: dps) {
			mDpList.add(StringUtils.toInt(_dp, -1));
		}
	}
}
