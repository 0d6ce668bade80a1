/*
 * Persists small app settings and flags in Android SharedPreferences through static getters and
 * setters, each bound to one string key constant. Every accessor funnels into the generic set, get
 * and remove overloads near the end, which open a private preferences file named after the key
 * itself, so each key lives in its own file holding a single entry. Many int values are written as
 * decimal text and read back through StringUtils.toInt, while the mini-view positions, the chase
 * prompt flag, the rate type and the button flag use native int or boolean entries. A key must
 * always be read with the same type it was written with.
 */
package org.velreren.android.corejar.factory;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * All members are static and the class keeps no state of its own; the key strings double as
 * preference file names, so editing a key's string value leaves anything saved under the old
 * string unreachable.
 */
public class SharedPreferencesFactory
{
	
	/**
	 * The VALUE_ constants below are string codes meant for these setting keys, but the setters
	 * store whatever string they receive, so the codes are not enforced here.
	 */
	public static final String                  KEY_SETTING_ALLOW                 = "KEY_SETTING_ALLOW";
	public static final String                  KEY_SETTING_REMIND                = "KEY_SETTING_REMIND";
	public static final String                  KEY_SETTING_SKIP                  = "KEY_SETTING_SKIP";
	public static final String					KEY_SETTING_FLOATING_SHOW         = "KEY_SETTING_FLOATING_SHOW";
	public static final String					KEY_SETTING_PUSH_MSG_OFF          = "KEY_SETTING_PUSH_MSG_OFF";
	
	public static final String                  KEY_SHOW_VIP_FREE                 = "KEY_SHOW_VIP_FREE";
	public static final String                  KEY_DEVICE_TYPE                   = "KEY_DEVICE_TYPE";
	
	
	/**
	 * Paired with VALUE_GPS_LOC_OFF ("1"); setSettingGpsLocOff stores any string, so callers
	 * decide what other values mean.
	 */
	public static final String					KEY_SETTING_GPS_LOC_OFF       		 = "KEY_SETTING_GPS_LOC_OFF";
	public static final String					VALUE_GPS_LOC_OFF					 = "1";
		
	
	/**
	 * These four position keys go through the int overloads of set and get, so they are stored as
	 * native ints, not as text.
	 */
	public static final String                  KEY_SETTING_MINI_LOGOVIEW_X       = "KEY_SETTING_MINI_LOGOVIEW_X";
	public static final String                  KEY_SETTING_MINI_LOGOVIEW_Y       = "KEY_SETTING_MINI_LOGOVIEW_Y";
	public static final String                  KEY_SETTING_MINI_VIDOVIEW_X       = "KEY_SETTING_MINI_VIDOVIEW_X";
	public static final String                  KEY_SETTING_MINI_VIDOVIEW_Y       = "KEY_SETTING_MINI_VIDOVIEW_Y";
	public static final String					VALUE_FLOATING_SHOW_NO 			= "1";
	public static final String                  VALUE_SETTING_ALLOW               = "1";
	/**
	 * Remind codes "0" to "3" for the remind setting; nothing in this class checks that a stored
	 * value is one of them.
	 */
	public static final String                  VALUE_INIT_REMIND                 = "0";
	public static final String                  VALUE_SETTING_REMIND_EACH         = "1";
	public static final String                  VALUE_SETTING_REMIND_ONCE         = "2";
	public static final String                  VALUE_SETTING_REMIND_NEVER        = "3";
	
	
	/**
	 * Zero int constants kept alongside the mini-view position keys; the position getters
	 * themselves take their default from the caller.
	 */
	public static final int	VALUE_MINI_LOGOVIEW_X	= 0;
	public static final int	VALUE_MINI_LOGOVIEW_Y	= 0;
	public static final int	VALUE_MINI_VIDOVIEW_X	= 0;
	public static final int	VALUE_MINI_VIDOVIEW_Y	= 0;
		
	
	public static final String                  VALUE_SETTING_SKIP                = "1";
	public static final String					VALUE_PUSH_MSG_OFF				= "1";
	/**
	 * This key is both the file name and the entry name for a long value, written with putLong by
	 * setQIYICOM.
	 */
	public static final String          KEY_QIYI_COM                      = "KEY_QIYI_COM";
	public static final String                  KEY_ALREADY_REMIND                = "KEY_ALREADY_REMIND";
	public static final String                  VALUE_ALREADY_REMIND              = "1";
	/**
	 * The stored key is the string "DIALOG_CREATE_SHORT", not the constant's name, and the
	 * preferences file carries that same string as its name.
	 */
	public static final String                  KEY_CREATE_SHORT                  = "DIALOG_CREATE_SHORT";
	public static final String                  VALUE_CREATE_SHORT                = "1";
	public static final String                  KEY_PLAY_HAS_SKIP                 = "KEY_PLAY_HAS_SKIP";
	public static final String                  VALUE_PLAY_HAS_SKIP               = "1";
	public static final String                  KEY_HELP                          = "KEY_HELP";
	public static final String                  VALUE_HELP                        = "1";
	public static final String                  DOWNLOAD_COUNT                    = "DOWNLOAD_COUNT";
	public static final String          KEY_CLIENT_TYPE                   = "CLIENT_TYPE";
	public static final String           KEY_CLIENT_OPEN_MESSAGE           = "CLIENT_OPEN_MESSAGE";
	public static final String                  KEY_VERSION_UPGRADE               = "KEY_VERSION_UPGRADE";
	public static final String                  KEY_NEW_UPDATA_VERSION            = "KEY_NEW_UPDATA_VERSION";
	public static final String                  DEFAULT_VALUE_VERSION_UPGRADE     = "3.0";
	public static final String					KEY_NEW_FUNC_GPS		        = "KEY_NEW_FUNC_GPS";
	public static final boolean			VALUE_NEW_FUNC_GPS_DEFAULT      = true;
	public static final String					KEY_SHOW_GPS_DIALOG			      = "KEY_SHOW_GPS_DIALOG";
	
	public static final String          PUSH_MSG_ID                       = "PUSH_MSG_ID";
	public static final String          PUSH_MSG_SERVER_OPEN_TYPE         = "PUSH_MSG_SERVER_OPEN_TYPE";
	public static final String          BOOT_PIC_START_DATE               = "BOOT_PIC_START_DATE";
	public static final String          BOOT_PIC_END_DATE                 = "BOOT_PIC_END_DATE";
	public static final String          BOOT_PIC_URL                      = "BOOT_PIC_URL";
	public static final String          KEY_INITAPP_ISCRASH               = "KEY_INITAPP_ISCRASH";
	/**
	 * Crash flag codes for KEY_INITAPP_ISCRASH: "1" for a crash and "0" for a normal exit, written
	 * through setIsCrashFlag.
	 */
	public static final String          VALUE_INITAPP_ISCRASH_CRASH       = "1";

	public static final String          VALUE_INITAPP_ISCRASH_CRASH_NORMALEXIT = "0";

	public static final String          KEY_BOTTOM_TIPS_FLAG              = "KEY_BOTTOM_TIPS_FLAG";
	public static final String          KEY_CURRENT_DAY                   = "KEY_CURRENT_DAY";
	public static final String          KEY_CURRENT_DAY_DOWNLOAD_COUNT    = "KEY_CURRENT_DAY_DOWNLOAD_COUNT";

	public static final String          KEY_DOWNLOAD_SUCCESS_FIRST        = "KEY_DOWNLOAD_SUCCESS_FIRST";
	
	public static final String			KEY_AD_DOWNLOAD_URL				  = "KEY_AD_DOWNLOAD_URL";
	public static final String          KEY_TSTYPE_FORMAT                   = "KEY_TSTYPE_FORMAT";
	/**
	 * setDeviceType substitutes this value when it is given an empty device type.
	 */
	public static final String          VALUE_DEVICE_TYPE                 = "2";

	
	public static final String			KEY_INIT_SETTING					= "KEY_INIT_SETTING";
	public static final String			VALUE_INIT_SETTING_ALREADY			= "1";

	public static final String 		MINI_PLAYER_RECORD_CATEGORY 	= "MINI_PLAYER_RECORD_CATEGORY";
	


	public static final String			KEY_CPU_CLOCK						= "KEY_CPU_CLOCK";

    public static final String 		CATEGORY_TAG_UPTIME             = "CATEGORY_TAG_UPTIME";
    
    public static final String 		SOLO_NEW_CATEGORY_ALBUM_LIST 	= "SOLO_NEW_CATEGORY_ALBUM_LIST";

    public static final String 		KEY_CHASE_REMIND 				= "KEY_CHASE_REMIND";
    public static final String			CHASE_REMINDED_LIST				= "CHASE_REMINDED_LIST";
    /**
     * VALUE_CHASE_REMIND (0) is what getChaseRemind passes as the second argument to
     * StringUtils.toInt.
     */
    public static final int 			VALUE_CHASE_REMIND 		        = 0;
    public static final int 			VALUE_CHASE_NOT_REMIND 		    = 1;
    
	public static final String         KEY_ACTIVATED_PRODUCTION = "KEY_ACTIVATED_PRODUCTION";
	public static final String         VALUE_ACTIVATED_PRODUCTION= "1";
	
	public static final String         SHOW_CHASE_PROMPT = "Show_Chase_prompt";
	
	public static final String			REGISTER_SMS_SEND_NUMBER = "REGISTER_SMS_SEND_NUMBER";
	
	public static final String          AD_INFO  					="AD_INFO";
	
	public static final String 		VIP_VR="VIP_VR";
	
	public static final String			SNS_LOGIN_TYPE = "SNS_LOGIN_TYPE";
	
	/**
	 * Despite its VALUE_ prefix, this string is used as a key by getDirectFlowStats and
	 * setDirectFlowStats.
	 */
	public static final String VALUE_INIT_DIRECT_STATS = "VALUE_INIT_DIRECT_STATS";
	
	public static final String					UPGRADE_METHOD_EXECUTE_COUNT				= "UPGRADE_METHOD_EXECUTE_COUNT";
	
	public static final void setIsCrashFlag(Context mContext, String value)
	{
		set(mContext, KEY_INITAPP_ISCRASH, value);
	}
	
	public static final String getIsCrashFlag(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_INITAPP_ISCRASH, _defaultValue);
	}
	
	public static final void setBottomTipsFlag(Context mContext, String value)
	{
		set(mContext, KEY_BOTTOM_TIPS_FLAG, value);
	}
	
	public static final String getBottomTipsFlag(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_BOTTOM_TIPS_FLAG, _defaultValue);
	}
	
	/**
	 * Mirrors the generic set overloads but writes a long with putLong into the file named
	 * KEY_QIYI_COM; does nothing when the Context is null.
	 */
	public static final void setQIYICOM(Context mContext, long value)
	{
		if (mContext != null)
		{
			SharedPreferences.Editor dateEditor = mContext.getSharedPreferences(KEY_QIYI_COM, 0).edit();
			dateEditor.putLong(KEY_QIYI_COM, value);
			dateEditor.commit();
		}
	}


	public static final long getQIYICOM(Context mContext, long _defaultValue) 
	{
	    // The local named DEFAULT_VALUE holds the result, not the default; its initial 0 is
	    // overwritten on every branch, so only _defaultValue or the stored long is returned.
	    long DEFAULT_VALUE = 0;
	    if (null != mContext) {
	          SharedPreferences spf = mContext.getSharedPreferences(KEY_QIYI_COM, 0);
	          if (null != spf) {
	              DEFAULT_VALUE = spf.getLong(KEY_QIYI_COM, _defaultValue);
	          } else {
	              DEFAULT_VALUE = _defaultValue;
	          }
	    } else {
	          DEFAULT_VALUE = _defaultValue;
	    }
	    return DEFAULT_VALUE;
	}
	
	public static final void setDownloadCount(Context mContext, String value)
	{
		set(mContext, DOWNLOAD_COUNT, value);
		
	}
	
	public static final String getDownloadCount(Context mContext, String _defaultValue)
	{
		return get(mContext, DOWNLOAD_COUNT, _defaultValue);
	}
	
	public static final void setHelp(Context mContext, String value)
	{
		set(mContext, KEY_HELP, value);
	}
	
	public static final String getHelp(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_HELP, _defaultValue);
	}
	
	public static final void setSettingAlreadyRemind(Context mContext, String value)
	{
		set(mContext, KEY_ALREADY_REMIND, value);
		
	}
	
	public static final String getSettingAlreadyRemind(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_ALREADY_REMIND, _defaultValue);
	}
	
	/**
	 * Takes no value: it always writes "1" (VALUE_CREATE_SHORT) under the key
	 * "DIALOG_CREATE_SHORT".
	 */
	public static final void setCreateShort(Context mContext)
	{
		set(mContext, KEY_CREATE_SHORT, VALUE_CREATE_SHORT);
	}
	
	public static final void setPlaySkip(Context mContext, String value)
	{
		set(mContext, KEY_PLAY_HAS_SKIP, value);
	}
	
	/**
	 * Writes KEY_SETTING_REMIND; getSettingRemain reads the same key back.
	 */
	public static final void setSettingRemain(Context mContext, String value)
	{
		set(mContext, KEY_SETTING_REMIND, value);
	}
	
	public static final void setSettingFloatingShow(Context mContext, String value)
	{
		set(mContext, KEY_SETTING_FLOATING_SHOW, value);
	}
	public static final String getSettingFloatingShow(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_SETTING_FLOATING_SHOW, _defaultValue);
	}
	
	
	public static final void setSettingPushMsgOff(Context mContext, String value)
	{
		set(mContext, KEY_SETTING_PUSH_MSG_OFF, value);
	}
	
	public static final String getSettingPushMsgOff(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_SETTING_PUSH_MSG_OFF, _defaultValue);
	}
	
	
	public static final String getSettingRemain(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_SETTING_REMIND, _defaultValue);
	}
	
	public static final void setSettingAllow(Context mContext, String value)
	{
		set(mContext, KEY_SETTING_ALLOW, value);
	}
	
	public static final String getSettingAllow(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_SETTING_ALLOW, _defaultValue);
	}
	
	public static final void setSettingSkip(Context mContext, String value)
	{
		set(mContext, KEY_SETTING_SKIP, value);
	}
	
	public static final String getSettingSkip(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_SETTING_SKIP, _defaultValue);
	}
	
	/**
	 * When StringUtils.isEmpty reports the argument empty, the value "2" from VALUE_DEVICE_TYPE is
	 * stored instead, so this setter never writes an empty device type on purpose.
	 */
	public static final void setDeviceType(Context mContext, String value)
	{
		if (StringUtils.isEmpty(value))
		{
			value = VALUE_DEVICE_TYPE;
		}
		set(mContext, KEY_DEVICE_TYPE, value);
	}
	
	public static final String getDeviceType(Context mContext, String _defaultValue) {
		return get(mContext, KEY_DEVICE_TYPE, _defaultValue);
	}
	
	/**
	 * The int default is turned into text before the lookup: with a default of 5 and nothing
	 * stored, get returns "5", which is then handed to StringUtils.toInt with 0 as its second
	 * argument.
	 */
	public static final int getCurrentDayDownloadCount(Context mContext, int _defaultValue)
	{
		return StringUtils.toInt(get(mContext, KEY_CURRENT_DAY_DOWNLOAD_COUNT, _defaultValue + ""), 0);
	}
	
	/**
	 * Stored as decimal text (for example 12 becomes "12"), so it must be read through
	 * getCurrentDayDownloadCount, not through the int get overload.
	 */
	public static final void setCurrentDayDownloadCount(Context mContext, int value)
	{
		set(mContext, KEY_CURRENT_DAY_DOWNLOAD_COUNT, value + "");
	}
	
	public static final String getCurrentDay(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_CURRENT_DAY, _defaultValue);
	}
	
	public static final void setCurrentDay(Context mContext, String value)
	{
		set(mContext, KEY_CURRENT_DAY, value);
	}
	
	/**
	 * Same text round trip as the daily download count: the id is saved as a string and parsed
	 * back with StringUtils.toInt.
	 */
	public static final int getPushMsgId(Context mContext, int _defaultValue)
	{
		return StringUtils.toInt(get(mContext, PUSH_MSG_ID, _defaultValue + ""), 0);
	}
	
	public static final void setPushMsgId(Context mContext, int value)
	{
		set(mContext, PUSH_MSG_ID, value + "");
	}
	
	/**
	 * Unlike the neighbouring int readers, this one passes 3 rather than 0 as the second argument
	 * to StringUtils.toInt.
	 */
	public static final int getPushMsgServerOpenType(Context mContext, int _defaultValue)
	{
		return StringUtils.toInt(get(mContext, PUSH_MSG_SERVER_OPEN_TYPE, _defaultValue + ""), 3);
	}
	
	public static final void setPushMsgServerOpenType(Context mContext, int value)
	{
		set(mContext, PUSH_MSG_SERVER_OPEN_TYPE, value + "");
	}
	
	public static final String getBootPicStartDate(Context mContext, String _defaultValue)
	{
		return get(mContext, BOOT_PIC_START_DATE, _defaultValue);
	}
	
	public static final void setBootPicStartDate(Context mContext, String value)
	{
		set(mContext, BOOT_PIC_START_DATE, value);
	}
	
	public static final String getBootPicEndDate(Context mContext, String _defaultValue)
	{
		return get(mContext, BOOT_PIC_END_DATE, _defaultValue);
	}
	
	public static final void setBootPicEndDate(Context mContext, String value)
	{
		set(mContext, BOOT_PIC_END_DATE, value);
	}
	
	public static final String getBootPicUrl(Context mContext, String _defaultValue)
	{
		return get(mContext, BOOT_PIC_URL, _defaultValue);
	}
	
	public static final void setBootPicUrl(Context mContext, String value)
	{
		set(mContext, BOOT_PIC_URL, value);
	}
	
	public static final String getSoloNewCategoryAlbumList(Context mContext, String _defaultValue)
	{
		return get(mContext, SOLO_NEW_CATEGORY_ALBUM_LIST, _defaultValue);
	}
	
	public static final void setSoloNewCategoryAlbumList(Context mContext, String value)
	{
		set(mContext, SOLO_NEW_CATEGORY_ALBUM_LIST, value);
	}

	/**
	 * The caller's default is converted to text for the lookup, and VALUE_CHASE_REMIND is passed
	 * as toInt's second argument.
	 */
	public static final int getChaseRemind(Context mContext, int _defaultValue)
	{
		return StringUtils.toInt(get(mContext, KEY_CHASE_REMIND, _defaultValue + ""), VALUE_CHASE_REMIND);
	}

	/**
	 * Saved as text; the int constants VALUE_CHASE_REMIND and VALUE_CHASE_NOT_REMIND (0 and 1)
	 * become "0" and "1".
	 */
	public static final void setChaseRemind(Context mContext, int value)
	{
		set(mContext, KEY_CHASE_REMIND, value+ "");
	}
	
	public static final String getChaseRemindedList(Context mContext, String _defaultValue)
	{
		return get(mContext, CHASE_REMINDED_LIST, _defaultValue);
	}
	
	public static final void setChaseRemindedList(Context mContext, String value)
	{
		set(mContext, CHASE_REMINDED_LIST, value);
	}
	
	public static final String getRegisterSmsSendNumber(Context mContext, String _defaultValue)
	{
		return get(mContext, REGISTER_SMS_SEND_NUMBER, _defaultValue);
	}

	public static final void setRegisterSmsSendNumber(Context mContext, String value)
	{
		set(mContext, REGISTER_SMS_SEND_NUMBER, value);
	}
	
	  public static final String getAdInfo(Context mContext, String _defaultValue)
	  {
	    return get(mContext,AD_INFO,_defaultValue);
	  }
	  
	  public static final void setAdInfo(Context mContext, String value)
	  {
	    set(mContext,AD_INFO, value);
	  }
	  public static final String getCategoryTagUpTime(Context mContext, String _defaultValue)
	  {
	      return get(mContext, CATEGORY_TAG_UPTIME, _defaultValue);
	  }
	    
	  public static final void setCategoryTagUpTime(Context mContext, String value)
	  {
	      set(mContext, CATEGORY_TAG_UPTIME, value);
	  }
	  public static final String getVipvr(Context mContext, String _defaultValue)
	  {
	    return get(mContext,VIP_VR,_defaultValue);
	  }
	  
	  public static final void setVipvr(Context mContext, String value)
	  {
	    set(mContext,VIP_VR, value);
	  }
	  

	    /**
	     * Uses the boolean overload, so the entry is stored with putBoolean and must be read with
	     * getShowChasePrompt or get(..., boolean).
	     */
	    public static final void setShowChasePrompt(Context mContext, boolean value) {
	        set(mContext, SHOW_CHASE_PROMPT, value);
	    }

	    public static final boolean getShowChasePrompt(Context mContext, boolean _defaultValue) {
	        return get(mContext, SHOW_CHASE_PROMPT, _defaultValue);
	    }

	    /**
	     * Uses the int overload of set; reading one of these position keys through the String get
	     * would fail, because SharedPreferences throws ClassCastException when an entry's stored
	     * type does not match the getter.
	     */
	    public static final void setMiniLogoViewX(Context mContext, int value)
	    {
	        set(mContext, KEY_SETTING_MINI_LOGOVIEW_X, value);
	    }

	    public static final int getMiniLogoViewX(Context mContext, int _defaultValue)
	    {
	        return get(mContext, KEY_SETTING_MINI_LOGOVIEW_X, _defaultValue);
	    }

	    public static final void setMiniLogoViewY(Context mContext, int value)
	    {
	        set(mContext, KEY_SETTING_MINI_LOGOVIEW_Y, value);
	    }

	    public static final int getMiniLogoViewY(Context mContext, int _defaultValue)
	    {
	        return get(mContext, KEY_SETTING_MINI_LOGOVIEW_Y, _defaultValue);
	    }

	    public static final void setMiniVideoViewViewX(Context mContext, int value)
	    {
	        set(mContext, KEY_SETTING_MINI_VIDOVIEW_X, value);
	    }

	    public static final int getMiniVideoViewViewX(Context mContext, int _defaultValue)
	    {
	        return get(mContext, KEY_SETTING_MINI_VIDOVIEW_X, _defaultValue);
	    }

	    public static final void setMiniVideoViewViewY(Context mContext, int value)
	    {
	        set(mContext, KEY_SETTING_MINI_VIDOVIEW_Y, value);
	    }

	    public static final int getMiniVideoViewViewY(Context mContext, int _defaultValue)
	    {
	        return get(mContext, KEY_SETTING_MINI_VIDOVIEW_Y, _defaultValue);
	    }
	

	
	
	/**
	 * Unlike get and set, this requires a non-null Context, because it calls getSharedPreferences
	 * directly; it opens the file named after the key and reports whether that file contains the
	 * key.
	 */
	public static final boolean hasKey(Context mContext, String _key)
	{
		SharedPreferences spf = mContext.getSharedPreferences(_key, 0);
		if (null != spf) {
			return spf.contains(_key);
		}
		return false;
	}

	/**
	 * Core string writer behind most setters; a null Context makes it a no-op rather than an
	 * error.
	 */
	public static void set(Context mContext, String _key, String _value)
	{
		if (mContext != null)
		{
			// Each key gets its own private preferences file (mode 0 is MODE_PRIVATE) named after
			// the key, so two keys never share a file.
			SharedPreferences.Editor dateEditor = mContext.getSharedPreferences(_key, 0).edit();
			// Passing a null value makes SharedPreferences drop the entry, the same as calling
			// remove.
			dateEditor.putString(_key, _value);
			// commit writes to disk synchronously before returning, so callers wait for the write;
			// its boolean result is not checked here.
			dateEditor.commit();
		}
	}

	/**
	 * Native int writer used by the mini-view positions, the rate type and the button flag.
	 */
	public static void set(Context mContext, String _key, int _value)
	{
		if (mContext != null)
		{
			SharedPreferences.Editor dateEditor = mContext.getSharedPreferences(_key, 0).edit();
			dateEditor.putInt(_key, _value);
			dateEditor.commit();
		}
	}

	/**
	 * Deletes the entry from the key's own file; with a null Context nothing happens.
	 */
	public static void remove(Context mContext, String _key)
	{
		if (mContext != null)
		{
			SharedPreferences.Editor dateEditor = mContext.getSharedPreferences(_key, 0).edit();
			dateEditor.remove(_key);
			dateEditor.commit();
		}
	}

	/**
	 * Core string reader; with a null Context, or when no entry exists, the caller's default is
	 * returned unchanged.
	 */
	public static String get(Context mContext, String _key, String _defaultValue)
	{
	    // The local named DEFAULT_VALUE holds the result; the initial empty string is always
	    // overwritten before it is returned.
	    String DEFAULT_VALUE = "";
	    if (null != mContext) {
	          SharedPreferences spf = mContext.getSharedPreferences(_key, 0);
	          if (null != spf) {
	              DEFAULT_VALUE = spf.getString(_key, _defaultValue);
	          } else {
	              DEFAULT_VALUE = _defaultValue;
	          }
	    } else {
	          DEFAULT_VALUE = _defaultValue;
	    }
	    return DEFAULT_VALUE;
	}
	
	/**
	 * Native int reader; an entry written as text by the string setters cannot be read through
	 * this overload.
	 */
	public static int get(Context mContext, String _key, int _defaultValue)
	{
	    int DEFAULT_VALUE = 0;
	    if (null != mContext) {
	          SharedPreferences spf = mContext.getSharedPreferences(_key, 0);
	          if (null != spf) {
	              DEFAULT_VALUE = spf.getInt(_key, _defaultValue);
	          } else {
	              DEFAULT_VALUE = _defaultValue;
	          }
	    } else {
	          DEFAULT_VALUE = _defaultValue;
	    }
	    return DEFAULT_VALUE;
	}
	
	/**
	 * Native boolean writer; it follows the same per-key file, null-Context and synchronous-commit
	 * rules as the string set.
	 */
	public static void set(Context mContext, String _key, boolean _value)
	{
		if (mContext != null)
		{
			SharedPreferences.Editor dateEditor = mContext.getSharedPreferences(_key, 0).edit();
			dateEditor.putBoolean(_key, _value);
			dateEditor.commit();
		}
	}
	
	/**
	 * Native boolean reader; a null Context, or a missing entry, yields _defaultValue.
	 */
	public static boolean get(Context mContext, String _key, boolean _defaultValue)
	{
	    boolean DEFAULT_VALUE = false;
	    if (null != mContext) {
	          SharedPreferences spf = mContext.getSharedPreferences(_key, 0);
	          if (null != spf) {
	              DEFAULT_VALUE = spf.getBoolean(_key, _defaultValue);
	          } else {
	              DEFAULT_VALUE = _defaultValue;
	          }
	    } else {
	          DEFAULT_VALUE = _defaultValue;
	    }
	    return DEFAULT_VALUE;
	}
	
	
	/**
	 * The count is kept as text, so the default is turned into a string for the lookup and the
	 * result is parsed with StringUtils.toInt, with 0 as its second argument.
	 */
	public static final int getUpgradeMethodExecuteCount(Context mContext,
			int _defaultValue) {

		return StringUtils.toInt(get(mContext, UPGRADE_METHOD_EXECUTE_COUNT,
				_defaultValue + ""), 0);

	}

	public static final void setUpgradeMethodExecuteCount(Context mContext,
			int value) {
		set(mContext, UPGRADE_METHOD_EXECUTE_COUNT, value + "");
	}
	
    /**
     * Reads the text written by setClientOpenMessage and parses it with StringUtils.toInt, passing
     * 0 as the second argument.
     */
    public static final int getClientOpenMessage(Context mContext, int _defaultValue)
    {
        return StringUtils.toInt(get(mContext, KEY_CLIENT_OPEN_MESSAGE, _defaultValue + ""), 0);
    }
    
    /**
     * The argument is the value that gets stored. It is saved as decimal text, so
     * getClientOpenMessage must be used to read it back.
     */
    public static final void setClientOpenMessage(Context mContext, int value)
    {
        set(mContext, KEY_CLIENT_OPEN_MESSAGE, value + "");
    }
    
    /**
     * Same text-to-int reading as getClientOpenMessage, for the key "CLIENT_TYPE".
     */
    public static final int getClientType(Context mContext, int _defaultValue)
    {
    	return StringUtils.toInt(get(mContext, KEY_CLIENT_TYPE, _defaultValue + ""), 0);
    }
    
    /**
     * As with setClientOpenMessage, the argument is stored as decimal text.
     */
    public static final void setClientType(Context mContext,int value)
    {
    	set(mContext, KEY_CLIENT_TYPE, value + "");
    }
	/**
	 * Uses the static QYVedioLib.s_globalContext rather than a caller's Context; the rate type is
	 * stored as a native int, unlike the text counters above, and a missing entry yields 0.
	 */
	public static int getUserCurrentRateType() {
		return get(QYVedioLib.s_globalContext, USER_CURRENT_RATE_TYPE, 0);
	}
 
	public static void setUserCurrentRateType(int mCurrentRateType) {
		set(QYVedioLib.s_globalContext, USER_CURRENT_RATE_TYPE, mCurrentRateType);
	}
	
	/**
	 * The stored key is the string value "DIRECTIONALFLOW_CHNANEL", not the constant's name, so
	 * changing that string would leave saved channels unreachable.
	 */
	public static final String DIRECTIONALFLOW_CHANNEL = "DIRECTIONALFLOW_CHNANEL";
	public static final String DIRECTIONALFLOW_USERCODE = "DIRECTIONALFLOW_USERCODE";
	/**
	 * Returns "1" when no channel has been saved or the global context is null.
	 */
	public static String getDirectionFlowChannel(){
		return get(QYVedioLib.s_globalContext, DIRECTIONALFLOW_CHANNEL, "1");
	}

	public static String getDirectionFlowUserCode(){
		return get(QYVedioLib.s_globalContext, DIRECTIONALFLOW_USERCODE, "");
	}

	/**
	 * The second argument "1" given to StringUtils.toStr matches the default used by
	 * getDirectionFlowChannel.
	 */
	public static void setDirectionFlowChannel(String channelid) {
		set(QYVedioLib.s_globalContext, DIRECTIONALFLOW_CHANNEL,StringUtils.toStr(channelid, "1"));
	}

	/**
	 * A null user code passed here removes the stored entry, because putString treats null as a
	 * removal.
	 */
	public static void setDirectionFlowUserCode(String usercode) {
		set(QYVedioLib.s_globalContext, DIRECTIONALFLOW_USERCODE, usercode);
	}

	public static final String DIRECTIONALFLOW_BUTTON = "DIRECTIONALFLOW_BUTTON";

	/**
	 * Stored through the int overload, so it must be read with getDirectionFlowButton, which
	 * defaults to 0.
	 */
	public static void setDirectionFlowButton(int btnFlag) {
		set(QYVedioLib.s_globalContext, DIRECTIONALFLOW_BUTTON, btnFlag);
	}

	public static int getDirectionFlowButton() {
		return get(QYVedioLib.s_globalContext, DIRECTIONALFLOW_BUTTON, 0);
	}

	/**
	 * Declared after getUserCurrentRateType uses it; Java allows this because the method reads the
	 * constant only when it runs, not during class initialization.
	 */
	public static final String          USER_CURRENT_RATE_TYPE                   = "USER_CURRENT_RATE_TYPE";
	
	/**
	 * Writes KEY_INIT_SETTING; VALUE_INIT_SETTING_ALREADY ("1") is the code defined for it, though
	 * any string is stored.
	 */
	public static final void setInitSetting(Context mContext, String value)
	{
		set(mContext, KEY_INIT_SETTING, value);
	}
	public static final String getInitSetting(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_INIT_SETTING, _defaultValue);
	}
	
	/**
	 * The URL is stored as plain text under KEY_AD_DOWNLOAD_URL, in its own preferences file.
	 */
	public static final void setADdownloadUrl(Context mContext, String urlValue){
		set(mContext, KEY_AD_DOWNLOAD_URL, urlValue);
	}
	public static final String getADdownloadUrl(Context mContext, String _defaultValue){
		return get(mContext, KEY_AD_DOWNLOAD_URL, _defaultValue);
	}
	
	public static final void setSettingGpsLocOff(Context mContext, String value)
	{
		set(mContext, KEY_SETTING_GPS_LOC_OFF, value);
	}
	public static final String getSettingGpsLocOff(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_SETTING_GPS_LOC_OFF, _defaultValue);
	}
	
	/**
	 * The clock value is kept as text, so callers parse it themselves after getCPUClock.
	 */
	public static final void setCPUClock(Context mContext, String clock){
		set(mContext, KEY_CPU_CLOCK, clock);
	}
	
	public static final String getCPUClock(Context mContext, String _defaultValue){
		return get(mContext, KEY_CPU_CLOCK, _defaultValue);
	}
	
	public static final void setTSTypeFormat(Context mContext, String value)
	{
		set(mContext, KEY_TSTYPE_FORMAT, value);
	}
	public static final String getTSTypeFormat(Context mContext, String _defaultValue)
	{
		return get(mContext, KEY_TSTYPE_FORMAT, _defaultValue);
	}
	
	/**
	 * Reads from the file keyed by the string "VALUE_INIT_DIRECT_STATS", the same key
	 * setDirectFlowStats writes.
	 */
	public static final String getDirectFlowStats(Context mContext, String _defaultValue)
	{
		return get(mContext, VALUE_INIT_DIRECT_STATS, _defaultValue);
	}
	
	public static final void setDirectFlowStats(Context mContext, String value)
	{
		set(mContext, VALUE_INIT_DIRECT_STATS, value);
	}
}
