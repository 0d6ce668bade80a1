/*
 * Decides whether the UI runs in phone or pad style, and pushes that choice into QYVedioLib's
 * client and platform type and into shared preferences. setCurrentClientStyle either forces a
 * style or hands control back to the server flag. clientType applies a style by first calling
 * setScreenSize, which fills the shared static screenSize, and then setClientType.
 * clientTypeIsPhone reads screenSize together with the stored type, so it gives a measured answer
 * only after setScreenSize has run for CLIENT_TYPE_PAD_PHONE.
 */
package org.velreren.android.video.controllerlayer.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;

/**
 * 
 * @category 客户端类型,换肤(客户端风格),布局使用
 * 
 */
public class ClientTypeMethod {

	/**
	 * Style codes 1 to 4 are shared by setCurrentClientStyle, clientType and setScreenSize; 1 and
	 * 2 are also the values stored in preferences.
	 */
	public final static int CLIENT_TYPE_PHONE = 1;
	/** pad */
	public final static int CLIENT_TYPE_PAD = 2;
	/** pad和phone的断点 */
	public final static int CLIENT_TYPE_PAD_PHONE = 3;
	public final static int CLIENT_TYPE_ERROR = 4;
	/**
	 * While true, CommonMethod lets the server's gpad flag pick the style after init; a forced
	 * phone or pad style sets it to false.
	 */
	public static boolean isServicePrameControl = true;
	/**
	 * Holds 1.0 or 2.0 as markers for a forced phone or pad style, otherwise the measured diagonal
	 * in inches; it stays 0 until setScreenSize runs.
	 */
	public static float screenSize = 0;
	public static final float pad_7_inch_range_min = 6.7f ;
	/**
	 * In clientTypeIsPhone, any diagonal below this value counts as phone-sized.
	 */
	public static final float pad_7_inch_range_max= 7.3f ;
	
	/**
	 * Starts as CARTOON and is replaced by a BASE_LINE value whenever clientType handles a code
	 * from 1 to 4.
	 */
	public static Constants.CLIENT_TYPE client_type = Constants.CLIENT_TYPE.CARTOON;
	/**
	 * 
	 * @category 设置客户端展示的的类型风格(服务器控制0--1风格，phone和pad风格)
	 * @param context
	 * @param clientStyle
	 */
	public static void setCurrentClientStyle(Context context, int clientStyle) {
		// Any code other than 1 to 3 changes nothing.
		switch (clientStyle) {
		case CLIENT_TYPE_PAD:
			SharedPreferencesFactory.setClientType(context, CLIENT_TYPE_PHONE);
			// clientType writes the pad value to preferences through setClientType, which replaces
			// the phone value stored just before.
			ClientTypeMethod.clientType(context, CLIENT_TYPE_PAD);
			ClientTypeMethod.isServicePrameControl = false;
			break;
		case CLIENT_TYPE_PHONE:
			SharedPreferencesFactory.setClientType(context, CLIENT_TYPE_PHONE);
			ClientTypeMethod.clientType(context, CLIENT_TYPE_PHONE);
			ClientTypeMethod.isServicePrameControl = false;
			break;
		case CLIENT_TYPE_PAD_PHONE:
			// Only re-enables server control; no style is applied until the next init response.
			ClientTypeMethod.isServicePrameControl = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @category 根绝参数设置UI
	 * @param context
	 * @param clientStyle
	 * 
	 */
	public static void clientType(Context context, int clientStyle) {
		DebugLog.log("padPhoneChange","查看ClientTypeMethod  clientType() clientStyle= "+clientStyle) ;
		switch (clientStyle) {
			case CLIENT_TYPE_PHONE:
				setScreenSize(context, clientStyle) ;
				setClientType(context, CLIENT_TYPE_PHONE, Constants.CLIENT_TYPE.BASE_LINE_PHONE);
				client_type = Constants.CLIENT_TYPE.BASE_LINE_PHONE;
				
				break;
			case CLIENT_TYPE_PAD:
				setScreenSize(context, clientStyle) ;
				setClientType(context, CLIENT_TYPE_PAD, Constants.CLIENT_TYPE.BASE_LINE_PAD);
				client_type = Constants.CLIENT_TYPE.BASE_LINE_PAD;
				
				break;
			case CLIENT_TYPE_PAD_PHONE:
				setScreenSize(context, clientStyle) ;
				// The style is measured here: a 10.1-inch tablet gives a screenSize above 7.3, so
				// the pad branch runs.
				if (clientTypeIsPhone(context)) {
					setClientType(context, CLIENT_TYPE_PHONE, Constants.CLIENT_TYPE.BASE_LINE_PHONE);
					client_type = Constants.CLIENT_TYPE.BASE_LINE_PHONE;
				} else {
					setClientType(context, CLIENT_TYPE_PAD, Constants.CLIENT_TYPE.BASE_LINE_PAD);
					client_type = Constants.CLIENT_TYPE.BASE_LINE_PAD;
				}
				break;
			case CLIENT_TYPE_ERROR:
				// Falls back to the last stored type, or phone when none is stored; setScreenSize
				// gets the pad marker 2.0, which still passes clientTypeIsPhone's size test.
				int phoneOrpad = SharedPreferencesFactory.getClientType(context, CLIENT_TYPE_PHONE);
				setScreenSize(context, CLIENT_TYPE_PAD) ;
				// Any stored value other than 1 selects BASE_LINE_PAD, but that value is still
				// passed on unchanged as phoneOrpad.
				setClientType(context, phoneOrpad, phoneOrpad == CLIENT_TYPE_PHONE ? Constants.CLIENT_TYPE.BASE_LINE_PHONE : Constants.CLIENT_TYPE.BASE_LINE_PAD);
				client_type = phoneOrpad == CLIENT_TYPE_PHONE ? Constants.CLIENT_TYPE.BASE_LINE_PHONE : Constants.CLIENT_TYPE.BASE_LINE_PAD;
				break;
			default:
				break;
		}
	}

	/**
	 * 
	 * @category 设置客户端类型,包括wv相关的配置
	 * @param context
	 * @param phoneOrpad 1-phone 2-pad
	 * @param mClientType
	 * 
	 */
	public static void setClientType(Context context, int phoneOrpad, Constants.CLIENT_TYPE mClientType) {
		QYVedioLib.getInstance().setClientType(mClientType);
		setVVClentType(phoneOrpad);
		SharedPreferencesFactory.setClientType(context, phoneOrpad);
	}

 
	/**
	 * 
	 * @category UI样式判断 ，是否是Phone，显示phone的风格样式
	 * @param context
	 * @return
	 * 
	 */
	public static boolean clientTypeIsPhone(Context context) {
		// With the 1.0 or 2.0 markers, or a screenSize still at 0, the size test always passes, so
		// only the stored type decides.
		boolean isPhone = getScreenSize()<pad_7_inch_range_max;
		return isPhone&&(SharedPreferencesFactory.getClientType(context, CLIENT_TYPE_PHONE) == CLIENT_TYPE_PHONE);
	}

	/**
	 * Every value except CLIENT_TYPE_PHONE maps to GPAD.
	 */
	private static void setVVClentType(int phoneOrpad) {
		if (phoneOrpad == CLIENT_TYPE_PHONE) {
			QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
		} else {
			QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPAD);
		}
	}
	public static void setScreenSize(Context context, int typeCastingClient) {
	
		switch (typeCastingClient) {
			case CLIENT_TYPE_PHONE:
				screenSize = (float) 1.0 ; 
				break;
			case CLIENT_TYPE_PAD:
				screenSize = (float) 2.0 ;
	
				break;
			case CLIENT_TYPE_PAD_PHONE:
			
				DisplayMetrics dm = new DisplayMetrics();
				dm = context.getResources().getDisplayMetrics();
	
				DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				int densityDpi = dm.densityDpi;
				// Diagonal pixels divided by dots per inch gives inches, rounded to two decimals.
				// For example, 1080x1920 at 480 dpi gives sqrt(4852800) ≈ 2202.9, and 2202.9 / 480
				// ≈ 4.589, formatted as "4.59". Locale.US keeps a dot as the separator so
				// Float.valueOf can parse the text.
				screenSize = Float.valueOf(df.format(Math.sqrt(width * width + height * height) / densityDpi));
			
				break;
			default:
				break;
		} 
			

		DebugLog.log("padPhoneChange", "查看ClientTypeMethod  setScreenSize() typeCastingClient= "+typeCastingClient) ;
		DebugLog.log("padPhoneChange", "查看ClientTypeMethod  setScreenSize() screenSize= "+screenSize) ;
		
	}
	
	public static float getScreenSize(){
		return screenSize ;
	}


}
