/*
 * Gathers device, network, screen, time and user facts as strings for request parameters, plus
 * date checks, input validation, hashing and Java serialization. Most lookups accept a null
 * Context and fall back to QYVedioLib.s_globalContext through context(). Most of them return "" or
 * 0 instead of throwing when a value can't be read. The two resolution strings are the class's
 * only state.
 */
package org.velreren.android.corejar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.UserInfo;

/**
 * Device, time and format helpers used to build request parameters.
 */
public class Utility {

	/**
	 * Cached by getResolution; "" means not measured yet, which makes getResolution(null) measure.
	 */
	private static String mResolution = "";
	private static String mResolutionIr = "";

	/**
	 * Every context-taking helper passes its argument through here; null means neither the caller
	 * nor the library has a context yet.
	 */
	private static Context context(Context context) {
		return context != null ? context : QYVedioLib.s_globalContext;
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	public static String getOSVersionInfo() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The device id: the IMEI when the system hands it out, else ANDROID_ID, else "".
	 */
	public static String getIMEI(Context context) {
		context = context(context);
		if (context == null) {
			return "";
		}
		String imei = null;
		// The telephony call can throw, for example without the phone-state permission, and can
		// return null; both cases fall through to ANDROID_ID below.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			imei = null;
		}
		if (StringUtils.isEmpty(imei)) {
			imei = getAndroid_id(context);
		}
		return StringUtils.maskNull(imei);
	}

	public static String getAndroid_id(Context context) {
		context = context(context);
		if (context == null) {
			return "";
		}
		try {
			return StringUtils.maskNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		context = context(context);
		if (context == null) {
			return "";
		}
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			return info == null ? "" : StringUtils.maskNull(info.getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAdd(Context context) {
		return getMacAddress(context);
	}

	public static String getVersionName(Context context) {
		context = context(context);
		if (context == null) {
			return "";
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return StringUtils.maskNull(info.versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getBunldId() {
		return QYVedioLib.s_globalContext == null ? "" : QYVedioLib.s_globalContext.getPackageName();
	}

	public static String getPlatFormType() {
		return String.valueOf(QYVedioLib.getInstance().getPlatformType());
	}

	public static String getPlatform_client() {
		return "android";
	}

	public static String getOperator(Context context) {
		context = context(context);
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? "" : StringUtils.maskNull(tm.getNetworkOperatorName());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The device's first IPv4 address that is not a loopback one, or "".
	 */
	public static String getIpArea(Context context) {
		try {
			// Interfaces are walked in the order the system lists them and the first passing
			// address wins, so with Wi-Fi and mobile both up the result depends on that order.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getTimeArea() {
		return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);
	}

	public static String getBaseInfo(Context context) {
		return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + getResolution(null);
	}

	public static String getUserAgentInfo() {
		return Build.MODEL + ";" + Build.VERSION.RELEASE;
	}

	public static String getUserAgent(Context context) {
		return StringUtils.maskNull(System.getProperty("http.agent"));
	}

	public static boolean isJailBreak() {
		// True as soon as any of these su paths exists as a file.
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static String getProcessor() {
		String line = readFirstLine("/proc/cpuinfo");
		// Only the first line of /proc/cpuinfo is read, taking the text after its first colon; an
		// unreadable file or a line without a colon gives Build.HARDWARE.
		if (line != null && line.indexOf(':') > -1) {
			return line.substring(line.indexOf(':') + 1).trim();
		}
		return Build.HARDWARE;
	}

	/**
	 * The CPU's highest clock in kHz from sysfs, or 0 when it can't be read.
	 */
	public static int getCpuClock() {
		// A file reading "1512000" gives 1512000; a missing file or non-numeric text gives 0
		// through toInt's default.
		return StringUtils.toInt(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"), 0);
	}

	/**
	 * Null on any read failure; the finally block closes the reader whether or not readLine
	 * succeeded.
	 */
	private static String readFirstLine(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			return reader.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static String getTSTypeFormat() {
		return HelpFunction.getTSTypeFormat();
	}

	/**
	 * "width*height" in pixels. A non-null activity measures the screen and keeps the value;
	 * null returns the kept value, measuring the application context when there is none yet.
	 */
	public static String getResolution(Activity activity) {
		// Null calls never refresh a filled cache, so after a rotation getResolution(null) keeps
		// the old orientation's value until an activity is passed.
		if (activity != null || StringUtils.isEmpty(mResolution)) {
			DisplayMetrics dm = metrics(activity);
			if (dm != null) {
				mResolution = dm.widthPixels + "*" + dm.heightPixels;
			}
		}
		return mResolution;
	}

	/**
	 * Like getResolution, as "width,height".
	 */
	public static String getResolution_ir(Activity activity) {
		// Unlike getResolution this re-measures on every call; the field keeps the last value only
		// for when no context is available.
		DisplayMetrics dm = metrics(activity);
		if (dm != null) {
			mResolutionIr = dm.widthPixels + "," + dm.heightPixels;
		}
		return mResolutionIr;
	}

	public static float getScreenDensity() {
		DisplayMetrics dm = metrics(null);
		return dm == null ? 0 : dm.density;
	}

	/**
	 * The screen diagonal in inches, one decimal.
	 */
	public static String getScreenSize() {
		DisplayMetrics dm = metrics(null);
		if (dm == null || dm.xdpi <= 0 || dm.ydpi <= 0) {
			return "";
		}
		// Pixels divided by dots per inch give each side in inches: 1080 px and 1920 px at 480 dpi
		// give 2.25 and 4.0, a diagonal of about 4.59, shown as "4.6".
		double x = dm.widthPixels / dm.xdpi;
		double y = dm.heightPixels / dm.ydpi;
		return String.format(Locale.US, "%.1f", Math.sqrt(x * x + y * y));
	}

	private static DisplayMetrics metrics(Activity activity) {
		Context context = activity != null ? activity : QYVedioLib.s_globalContext;
		return context == null ? null : context.getResources().getDisplayMetrics();
	}

	public static int getMaxVolume(Context context) {
		AudioManager am = audio(context);
		// These three methods work on STREAM_MUSIC, the media volume; without any context the
		// getters give 0 and setVolume does nothing.
		return am == null ? 0 : am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getCurrentVolume(Context context) {
		AudioManager am = audio(context);
		return am == null ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setVolume(Context context, int volume) {
		AudioManager am = audio(context);
		if (am != null) {
			// Flags 0 change the level without showing the system volume panel or playing a sound.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}

	private static AudioManager audio(Context context) {
		context = context(context);
		return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * The logged-in user's id when that user is a VIP, else "".
	 */
	public static String getVipUid() {
		UserInfo user = QYVedioLib.getUserInfo();
		// Each link is checked so that a logged-out user or a login response without VIP data
		// gives "" rather than an exception.
		if (user == null || user.getUserStatus() != UserInfo.USER_STATUS.LOGIN || user.getLoginResponse() == null
				|| user.getLoginResponse().vip == null) {
			return "";
		}
		UserInfo.Vip vip = user.getLoginResponse().vip;
		// All three fields must equal these exact strings; one missing or different value means no
		// VIP id is returned.
		if ("A00000".equals(vip.code) && "1".equals(vip.v_type) && "1".equals(vip.type)) {
			return StringUtils.maskNull(user.getLoginResponse().getUserId());
		}
		return "";
	}

	/**
	 * The IP address of the url's host, or "" when it can't be resolved.
	 */
	public static String getAddr(String url) {
		try {
			String host = Uri.parse(url).getHost();
			// The host is resolved by a DNS lookup that blocks the calling thread until it answers
			// or fails.
			return host == null ? "" : InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A duration as shown: seconds as text ("90" gives "01:30") or a clock text as albums carry it
	 * ("00:22:00" gives "22:00"); anything else gives "".
	 */
	public static String getDuration(String seconds) {
		// Plain seconds are tried first; toInt gives -1 for text that isn't an integer, and only
		// then is the clock form tried.
		int s = StringUtils.toInt(seconds, -1);
		if (s < 0 && seconds != null && seconds.trim().matches("\\d+(:\\d{1,2}){1,2}")) {
			s = 0;
			// Each part multiplies the running total by 60: "00:22:00" gives 0, then 22, then 1320
			// seconds, shown as "22:00"; "1:02:03" gives 3723, shown as "1:02:03".
			for (String part : seconds.trim().split(":")) {
				s = s * 60 + Integer.parseInt(part);
			}
		}
		return s < 0 ? "" : StringUtils.stringForTime(s * 1000);
	}

	public static String getCurrentTimeBy24Hour() {
		return getCurrentTimeWithFormat("HH:mm");
	}

	public static String getCurrentTimeWithFormat(String format) {
		return new SimpleDateFormat(format, Locale.US).format(new Date());
	}

	public static String formatDate() {
		return formatDate("yyyy-MM-dd HH:mm:ss");
	}

	public static String formatDate(String format) {
		return getCurrentTimeWithFormat(format);
	}

	/**
	 * Parses "yyyy-MM-dd" (a time part after it is ignored); null when it doesn't parse.
	 */
	public static Date str2Date(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		try {
			// This formatter is lenient by default, so an out-of-range month or day rolls over,
			// e.g. "2013-13-01" gives 2014-01-01.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * True when current ("yyyy-MM-dd HH:mm:ss") lies within [start, end]. A bound is a time in that
	 * form or a day ("yyyy-MM-dd" or "yyyyMMdd", as push messages carry it; an end day counts to its
	 * last second); a bound that doesn't parse leaves that side open.
	 */
	public static boolean checkCurrentDay(String current, String start, String end) {
		try {
			// A current value that doesn't parse throws and is caught below, so the check gives
			// false rather than treating the time as in range.
			Date now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(current);
			Date from = parseBound(start, false);
			Date to = parseBound(end, true);
			return (from == null || !now.before(from)) && (to == null || !now.after(to));
		} catch (Exception e) {
			return false;
		}
	}

	private static Date parseBound(String s, boolean endOfDay) {
		if (StringUtils.isEmptyStr(s)) {
			return null;
		}
		// Formats run from most to least specific. Strict parsing rejects values such as
		// "20130230", and the full-length check rejects partial matches, so "2013-05-12 08:30"
		// matches none and leaves that side open.
		for (String format : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd" }) {
			SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(s.trim(), pos);
			if (d != null && pos.getIndex() == s.trim().length()) {
				if (!endOfDay || format.indexOf('H') >= 0) {
					return d;
				}
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				// One day forward and one second back gives the day's last second, e.g. end
				// "20130512" becomes 2013-05-12 23:59:59.
				c.add(Calendar.DAY_OF_MONTH, 1);
				return new Date(c.getTimeInMillis() - 1000);
			}
		}
		return null;
	}

	public static boolean verifyEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * Passwords are 4 to 16 characters.
	 */
	public static boolean verifyPwd(String pwd) {
		return pwd != null && pwd.length() >= 4 && pwd.length() <= 16;
	}

	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into 0 to 255, so each prints as exactly
				// two lowercase hex digits, giving 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The sizes of external storage as {total, available}, e.g. {"7.5G", "2.1G"}; null without a
	 * mounted card.
	 */
	public static String[] getSdCard() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return new String[] { StringUtils.byte2XB(stat.getTotalBytes()), StringUtils.byte2XB(stat.getAvailableBytes()) };
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] object2ByteArray(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// obj and everything it references must be Serializable; otherwise the write throws
			// and null is returned.
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public static Object byteArray2Object(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			// The bytes must be a Java serialization of classes present in this app; other bytes,
			// or a class that has changed incompatibly, give null.
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			return null;
		}
	}
}
