/*
 * Sets up the player library's global state and then builds the app's controller objects into
 * static fields, picking the set of controllers by client type. The caller passes a Context and a
 * client type to initControllers, which records the context, hardware-decode support and OpenUDID
 * in QYVedioLib, stores the client type and platform type, and then runs one per-variant init
 * method. Those methods fill the shared static fields and, for most variants, hand the player
 * controllers to VideoController. The static getters just return those fields, so they give null
 * until initControllers has run, and also for any controller the chosen variant never builds.
 */
package org.velreren.android.video.controllerlayer;

import android.content.Context;
import android.util.DisplayMetrics;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.oldcache.CacheFactory;
import org.velreren.android.coreplayer.utils.HardWareDecodeInfos;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.video.controllerlayer.ad.AdController;
import org.velreren.android.video.controllerlayer.asyncprocess.AsyncProcess;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.controllerlayer.memorycache.DataCacheController;

/**
 * Holds every controller in static fields and is never instantiated. A second initControllers call
 * overwrites only the fields that its variant builds and leaves the others as they were.
 */
public class ControllerManager {

	// 控制层对象
	public static ALipayController sALipayController;

	public static DisplayMetrics sDisplayMetrics;
	// 设置Controller（负责应用内设置项的读取和设置）
	private static SettingController sSettingController;
	// 请求Controller
	private static RequestController sRequestController;
	// 下载Controller
	private static DownloadController sDownloadController;
	// 启动页广告Controller
	private static BootImageController sBootImageController;
	// 播放Controller(负责和播放器交互的接口)
	private static PlayerController sPlayerController;
	// 播放Controller(负责和播放器交互的接口 会先检查用户是否具有播放权限)
	private static PlayerControllerForVip sPlayerControllerForVip;
	// 播放Controller(付费视频播放接口)
	private static PlayerControllerMoney sPlayerControllerMoney;

	/**
	 * Built only by the phone, pad and music paths, so it stays null for the cartoon and SDK
	 * client types.
	 */
	private static PlayerControllerMini sPlayerControllerMini;
	// 用户Controller
	private static UserInfoController sUserInfoController;
	// 支付Controller(负责和会员、聚合支付相关的程功能功能)
	private static PayFunctionController sPayFunctionController;
	// 广告Controller
	private static AdController sAdController;
	// 追剧Controller
	private static ChaseController sChaseController;
	// 数据缓存Controller
	private static DataCacheController sDataCacheController;

	/**
	 * Created in every init path that has a body, unlike most controllers here.
	 */
	private static Iface2DataHessianHandler sIface2DataHessianHandler;

	/**
	 * Taken from AsyncProcess.getInstance with the context and false in every non-empty path,
	 * rather than constructed directly.
	 */
	private static AsyncProcess sAsyncProcess;

	// 支付宝支付Controller
	public static ALipayController getALipayController() {
		// Returns the same object as the public field. It is only set by the phone and pad paths.
		return sALipayController;
	}

	// 下载Controller
	public static DownloadController getDownloadController() {
		// Only the phone, pad and cartoon paths create it, so the music and SDK variants get null.
		return sDownloadController;
	}

	// 请求Controller
	public static RequestController getRequestController() {
		return sRequestController;
	}

	/**
	 * 初始化Controller
	 */
	public static void initControllers(Context context) {
		initControllers(context, QYVedioLib.getInstance().getClientType());
	}

	/**
	 * The context, decode flag and OpenUDID are set before the switch, so they are in place for
	 * every client type, including those whose init method is empty.
	 */
	public static void initControllers(Context context, Constants.CLIENT_TYPE mClientType) {
		QYVedioLib.s_globalContext = context;
		// 是否硬解码
		QYVedioLib.isSupportHWDecodeUseNative = HardWareDecodeInfos
				.isSupportHWDecodeUseNative(context);
		QYVedioLib.initOpenUDID(context);

		QYVedioLib.getInstance().setClientType(mClientType);
		// Only BASE_LINE_PAD selects the GPAD platform type; every other listed type uses GPHONE.
		// SELECTION and DOCUMENTAEY set a platform type but build no controllers. Any unlisted
		// type sets neither.
		switch (mClientType) {
		case BASE_LINE_PHONE:
			QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
			initBaseLinePhone(context);
			break;
		case BASE_LINE_PAD:
			QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPAD);
			initBaseLinePad(context);
			break;
		case MUSIC:
			QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
			initMusic(context);
			break;
		case SELECTION:
			QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
			initSelection(context);
			break;
		case DOCUMENTAEY:
			QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
			initDocumentary(context);
			break;
		case BAIDU_PLAYER_SDK:
			QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
			initBAIDU_PLAYER_SDK(context);
			break;
		case CARTOON:
			QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
			initCartoon(context);
			break;
		default:
			break;
		}
	}

	/**
	 * 基线手机版Controller的初始化方法
	 */
	private static void initBaseLinePhone(Context context) {
		// Records an UPTIME statistic with value 0. Every path except the SDK path starts this
		// way.
		StatisticsUtil.statistics(StatisticsUtil.Type.UPTIME, 0);
		// Creates the image cache with the same creator argument in every path and stores it as a
		// static in QYVedioLib.
		QYVedioLib.mImageCacheManager = CacheFactory.creator((byte) 2, context);
		// The database is initialised before initAgent on the next line, which reads the latest
		// active user through DataBaseFactory.mUserOp.
		DataBaseFactory.getInstance().init(context);
		QYVedioLib.getInstance().initAgent(DataBaseFactory.mUserOp.getLatestActiveUser());
		sAsyncProcess = AsyncProcess.getInstance(context, false);
		sDownloadController = new DownloadController(context);
		sRequestController = new RequestController();
		// Controllers that have an init method get it called right after construction, before the
		// next controller is built.
		sRequestController.init();
		sBootImageController = new BootImageController(context);
		sPlayerController = new PlayerController();
		sPlayerControllerForVip = new PlayerControllerForVip();
		sPlayerControllerMoney = new PlayerControllerMoney();
		sPlayerControllerMini = new PlayerControllerMini();
		sSettingController = new SettingController();
		sSettingController.init(context);
		sUserInfoController = new UserInfoController();
		sPayFunctionController = new PayFunctionController(context);
		sPayFunctionController.init();
		sAdController = new AdController(context);
		sAdController.init();
		sChaseController = new ChaseController(context);
		sChaseController.init();
		sDataCacheController = new DataCacheController();
		sDataCacheController.init();
		// The payment controller that follows is obtained through getInstance instead of new, and
		// is also stored in the public field.
		sIface2DataHessianHandler = new Iface2DataHessianHandler();
		// ALixPay用于支付宝支付
		sALipayController = ALipayController.getInstance(context);
		
		// 设置播放器的播放请求接口（如果外部需要调用播放功能的话 需要给播放器设置播放控制器）
		VideoController.getInstance().setPlayerLogicControl(sPlayerController);
		VideoController.getInstance().setPlayerLogicControlMoney(
				sPlayerControllerMoney);
	}

	/**
	 * Pad版的Controller初始化方法，目前使用手机版的初始化方案
	 */
	private static void initBaseLinePad(Context context) {
		// Runs the same steps as the phone path in the same order. The only pad-specific
		// difference is the GPAD platform type chosen by the caller.
		StatisticsUtil.statistics(StatisticsUtil.Type.UPTIME, 0);
		QYVedioLib.mImageCacheManager = CacheFactory.creator((byte) 2, context);
		DataBaseFactory.getInstance().init(context);
		QYVedioLib.getInstance().initAgent(DataBaseFactory.mUserOp.getLatestActiveUser());
		sAsyncProcess = AsyncProcess.getInstance(context, false);
		sDownloadController = new DownloadController(context);
		sRequestController = new RequestController();
		sRequestController.init();
		sBootImageController = new BootImageController(context);
		sPlayerController = new PlayerController();
		sPlayerControllerForVip = new PlayerControllerForVip();
		sPlayerControllerMoney = new PlayerControllerMoney();
		sPlayerControllerMini = new PlayerControllerMini();
		sSettingController = new SettingController();
		sSettingController.init(context);
		sUserInfoController = new UserInfoController();
		sPayFunctionController = new PayFunctionController(context);
		sPayFunctionController.init();
		sAdController = new AdController(context);
		sAdController.init();
		sChaseController = new ChaseController(context);
		sChaseController.init();
		sDataCacheController = new DataCacheController();
		sDataCacheController.init();
		sIface2DataHessianHandler = new Iface2DataHessianHandler();
		// ALixPay用于支付宝支付
		sALipayController = ALipayController.getInstance(context);
		// 设置播放器的播放请求接口（如果外部需要调用播放功能的话 需要给播放器设置播放控制器）
		VideoController.getInstance().setPlayerLogicControl(sPlayerController);
		VideoController.getInstance().setPlayerLogicControlMoney(
				sPlayerControllerMoney);
	}

	/**
	 * 音乐版的Controller初始化方法
	 */
	private static void initMusic(Context context) {
		// Builds no download, boot image, pay, ad, chase or payment-instance controller, so their
		// getters return null (or an earlier value) for this variant.
		StatisticsUtil.statistics(StatisticsUtil.Type.UPTIME, 0);
		QYVedioLib.mImageCacheManager = CacheFactory.creator((byte) 2, context);
		DataBaseFactory.getInstance().init(context);
		QYVedioLib.getInstance().initAgent(DataBaseFactory.mUserOp.getLatestActiveUser());
		sAsyncProcess = AsyncProcess.getInstance(context, false);
		sRequestController = new RequestController();
		sRequestController.init();
		sPlayerController = new PlayerController();
		sPlayerControllerForVip = new PlayerControllerForVip();
		sPlayerControllerMoney = new PlayerControllerMoney();
		sPlayerControllerMini = new PlayerControllerMini();
		sSettingController = new SettingController();
		sSettingController.init(context);
		sUserInfoController = new UserInfoController();
		sDataCacheController = new DataCacheController();
		sDataCacheController.init();
		sIface2DataHessianHandler = new Iface2DataHessianHandler();
		// 设置播放器的播放请求接口（如果外部需要调用播放功能的话 需要给播放器设置播放控制器）
		VideoController.getInstance().setPlayerLogicControl(sPlayerController);
		VideoController.getInstance().setPlayerLogicControlMoney(
				sPlayerControllerMoney);
	}

	/**
	 * 精选版的Controller初始化方法
	 */
	private static void initSelection(Context context) {

	}

	/**
	 * 纪实版的Controller初始化方法
	 */
	private static void initDocumentary(Context context) {

	}

	/**
	 * 动漫版的Controller初始化方法
	 */
	private static void initCartoon(Context context) {
		// Here the request controller is built before the async process. The ForVip, Mini, boot
		// image, ad, chase and payment-instance controllers are not built.
		StatisticsUtil.statistics(StatisticsUtil.Type.UPTIME, 0);
		QYVedioLib.mImageCacheManager = CacheFactory.creator((byte) 2, context);
		DataBaseFactory.getInstance().init(context);
		QYVedioLib.getInstance().initAgent(DataBaseFactory.mUserOp.getLatestActiveUser());
		sRequestController = new RequestController();
		sRequestController.init();
		sAsyncProcess = AsyncProcess.getInstance(context, false);
		sDownloadController = new DownloadController(context);
		sPlayerControllerMoney = new PlayerControllerMoney();
		sPlayerController = new PlayerController();
		sSettingController = new SettingController();
		sSettingController.init(context);
		sUserInfoController = new UserInfoController();
		sDataCacheController = new DataCacheController();
		sDataCacheController.init();
		sPayFunctionController = new PayFunctionController(context);
		sPayFunctionController.init();
		sIface2DataHessianHandler = new Iface2DataHessianHandler();
		// 设置播放器的播放请求接口（如果外部需要调用播放功能的话 需要给播放器设置播放控制器）
		VideoController.getInstance().setPlayerLogicControl(sPlayerController);
		VideoController.getInstance().setPlayerLogicControlMoney(
				sPlayerControllerMoney);
	}

	/**
	 * The minimal path: it records no UPTIME statistic and registers nothing with VideoController.
	 * It leaves every controller except request, player and setting unset.
	 */
	private static void initBAIDU_PLAYER_SDK(Context context) {
		QYVedioLib.mImageCacheManager = CacheFactory.creator((byte) 2, context);
		DataBaseFactory.getInstance().init(context);
		QYVedioLib.getInstance().initAgent(DataBaseFactory.mUserOp.getLatestActiveUser());
		sAsyncProcess = AsyncProcess.getInstance(context, false);
		sRequestController = new RequestController();
		sRequestController.init();
		sPlayerController = new PlayerController();
		sSettingController = new SettingController();
		sSettingController.init(context);
		sIface2DataHessianHandler = new Iface2DataHessianHandler();
	}

	// 启动页广告Controller
	public static BootImageController getBootImageController() {
		// Set only by the phone and pad paths.
		return sBootImageController;
	}

	// 播放Controller
	public static PlayerController getPlayerController() {
		return sPlayerController;
	}

	// 播放Controller会先检查用户是否具有播放权限
	public static PlayerControllerForVip getPlayerControllerCheckVip() {
		// Not built by the cartoon or SDK paths, where this returns null.
		return sPlayerControllerForVip;
	}

	// 付费播放Controller 付费视频会使用
	public static PlayerControllerMoney getPlayerControllerMoney() {
		// Built by every path except the SDK one. It is also the object registered with
		// VideoController as the money logic control.
		return sPlayerControllerMoney;
	}

	// 迷你播放Controller
	public static PlayerControllerMini getPlayerControllerMini() {
		return sPlayerControllerMini;
	}

	// 用户Controller
	public static UserInfoController getUserInfoController() {
		return sUserInfoController;
	}

	// 付费用户Controller
	public static PayFunctionController getPayFunctionController() {
		// Set by the phone, pad and cartoon paths.
		return sPayFunctionController;
	}

	// 广告Controller
	public static AdController getAdController() {
		// Only the phone and pad paths create the ad and chase controllers.
		return sAdController;
	}

	// 追剧Controller
	public static ChaseController getChaseController() {
		return sChaseController;
	}

	// 数据缓存Controller
	public static DataCacheController getDataCacheController() {
		// Built by phone, pad, music and cartoon, but not by the SDK path.
		return sDataCacheController;
	}

	public static Iface2DataHessianHandler getIface2DataHessianHandler() {
		return sIface2DataHessianHandler;
	}

	public static AsyncProcess getAsyncProcess() {
		return sAsyncProcess;
	}

}
