/*
 * Fetches album data with a GetAlbum task, stores it in VideoController's shared getE() object,
 * resolves a play address for the current episode and reports each stage to the caller's Handler
 * as one of the EVENT_ codes. After an album succeeds, control takes one of three address paths: a
 * directional-flow free URL from DirectionalFlowTools, a TS resource with its ad URL (or VIP
 * authentication when a VIP uid and a positive _pc are present), or an MP4 address resolved by
 * MP4RealAddrTask. parsePlayURL then fills in the next episode's address. doNextAlbum separately
 * requests the next episode, hands its TS address to P2P preloading and caches the Response, so a
 * later getAlbum for that album and episode can skip the network. All these paths share the single
 * instance's fields: mRequestParams holds the last request for replay, and mRetryTimes counts
 * retries for both getAlbum and doNextAlbum.
 */
package org.velreren.android.playercontroller;

import android.content.Context;
import android.os.Handler;

import hessian.AgentObject;
import hessian.Tv;
import hessian._A;
import hessian._R;
import hessian._T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask.AbsOnAnyTimeCallBack;
import org.velreren.android.corejar.thread.hessiantask.GetAlbum;
import org.velreren.android.corejar.thread.impl.IfaceExceptionLogTask;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.task.GetVipPlayAddrTask;
import org.velreren.android.coreplayer.utils.P2PTools;
import org.velreren.android.playercontroller.qiyiadvertising.AdsClientController;
import org.velreren.android.playercontroller.task.MP4RealAddrTask;

/**
 * Kept as one shared instance because retry counters, cached preload responses and the reusable
 * tasks live in its fields and must survive between the request and its callbacks.
 */
public class AlbumRequest {
    private static AlbumRequest _instance;

    /**
     * The context argument is ignored; synchronization makes concurrent first calls create only
     * one instance.
     */
    public static synchronized AlbumRequest getInstance(Context mContext) {
	if (_instance == null) {
	    _instance = new AlbumRequest();
	}
	return _instance;
    }

    private static final String TAG = "AlbumRequest";
    public static final int EVENT_GET_ALBUM_SUCCESS = 6001;
    public static final int EVENT_GET_ALBUM_FAILURE = 6002;
    public static final int EVENT_TOUCH_REAL_MP4_SUCCESS = 6003;
    public static final int EVENT_TOUCH_REAL_MP4_FAILURE = 6004;
    public static final int EVENT_PLAY_VIDEO = 6005;
    public static final int EVENT_DIRECTIONFLOW_SUCCESS = 6006;
    public static final int EVENT_DIRECTIONFLOW_FAIL = 6007;
    public static final int EVENT_DIRECTIONFLOW_LOWER = 6008;
    public static final int EVENT_NO_COPYRIGHT = 6009;

    /**
     * Becomes true only inside doNextAlbum's successful callback, after mNextAlbumRquest has been
     * created, so getAlbum never reads a null map through this check.
     */
    private boolean isPreloadNextTVP2P;
    /**
     * Shared retry counter: getAlbumFail and doNextRetry both read and increment it, and only a
     * successful album or resetRetryTime sets it back to 0.
     */
    private int mRetryTimes = 0;
    /**
     * Layout is [album id, tv id, order, "1"/"0" ignore flag]; getAlbum and doNextAlbum each
     * overwrite it, so getAlbumFail replays whichever of the two ran last.
     */
    private String[] mRequestParams;
    /**
     * Created lazily by realMp4Request and then reused; the MP4 callbacks also call its paras to
     * turn the raw result into the stored play address.
     */
    private MP4RealAddrTask mp4AddrTask;
    private IfaceExceptionLogTask ifaceExceptionLogTask;
    /**
     * Keyed "albumId_tvId", e.g. "100_7"; each doNextAlbum call replaces it with an empty map,
     * discarding earlier entries.
     */
    private Map<String, Response> mNextAlbumRquest;

    public void resetRetryTime() {
	mRetryTimes = 0;
    }

    /**
     * 请求专辑数据
     * 
     * @param mContext
     *            上下文对象
     * @param mHandler
     *            消息处理器
     * @param album_id
     *            专辑ID
     * @param ifIgnory
     *            是否忽略真实Mp4地址的解析
     * @param params
     *            其他可选参数：以此为tv_id或者以此为order
     */
    public void getAlbum(final Context mContext, final Handler mHandler, final int album_id, final boolean ifIgnory,
	    Object... params) {
	// Optional params are positional: the first becomes tv_id and the second becomes order, and a
	// missing or non-numeric value stays 0; e.g. getAlbum(ctx, h, 100, false, "7") gives tv_id 7
	// and order 0.
	int tv_id = 0, order = 0;
	if (!StringUtils.isEmptyArray(params, 1)) {
	    tv_id = StringUtils.toInt(params[0], 0);
	}
	if (!StringUtils.isEmptyArray(params, 2)) {
	    order = StringUtils.toInt(params[1], 0);
	}

	// Stored as strings so getAlbumFail can replay the call, decoding the ignore flag back with
	// toInt(...) != 0.
	mRequestParams = new String[4];
	mRequestParams[0] = StringUtils.toStr(album_id, "");
	mRequestParams[1] = tv_id + "";
	mRequestParams[2] = order + "";
	mRequestParams[3] = ifIgnory ? "1" : "0";

	VideoController.getInstance().getStat().setAlbumId(album_id);
	getAlbumOnStart();

	// Cache hit only when P2P is open and doNextAlbum already preloaded this exact pair; album 100
	// with tv 7 looks up "100_7", the same form doNextAlbum writes, and the cached Response runs
	// through the normal success path synchronously.
	if (P2PTools.isOpen() && isPreloadNextTVP2P && mNextAlbumRquest.containsKey(album_id + "_" + tv_id)) {
	    getAlbumOnFinished();
	    getAlbumSuccess(mNextAlbumRquest.get(album_id + "_" + tv_id), mContext, mHandler, ifIgnory);
	} else {
	    GetAlbum mHessianTask = new GetAlbum(mContext, TAG, new AbsOnAnyTimeCallBack() {

		@Override
		public void onPostExecuteCallBack(Object... objects) {
		    // A finished request is dropped without any message when getE() has gone null in the
		    // meantime.
		    if (VideoController.getInstance().getE() != null) {
			getAlbumOnFinished();
			if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof Response) {
			    getAlbumSuccess((Response) objects[0], mContext, mHandler, ifIgnory);
			} else {
			    onNetWorkException(objects);
			}
		    }
		}

		@Override
		public void onNetWorkException(Object... objects) {
		    getAlbumOnFinished();
		    getAlbumFail(mHandler);
		}
	    });
	    // Zero tv_id or order is sent as null rather than "0"; the VIP uid goes in the last
	    // position.
	    mHessianTask.execute(album_id + "", tv_id == 0 ? null : tv_id + "", order == 0 ? null : order + "", "1", "0",
		    null, Utility.getVipUid());
	}
    }

    private void getAlbumOnFinished() {
	if (VideoController.getInstance().getStat() != null) {
	    VideoController.getInstance().getStat().statAblumTimeOnFinishRequest();
	}
    }

    private void getAlbumOnStart() {
	if (VideoController.getInstance().getStat() != null) {
	    VideoController.getInstance().getStat().statAblumTimeOnStartRequest();
	}
    }

    /**
     * Only a 200 code carrying an _A payload counts as success; any other code or payload goes to
     * getAlbumFail, which may retry.
     */
    private void getAlbumSuccess(Response response, Context mContext, Handler mHandler, boolean ifIgnory) {
	if (VideoController.getInstance().getStat() != null) {
	    VideoController.getInstance().getStat().setGetAlbumResponseCode(response.getResponseCode());
	}
	if (response.getResponseCode() == 200) {
	    if (response.getResponseData() != null && response.getResponseData() instanceof _A) {
		VideoController.getInstance().getE().setA((_A) response.getResponseData());
		getAlbumSuccess(mContext, mHandler, ifIgnory);
	    } else {
		getAlbumFail(mHandler);
	    }
	} else {
	    getAlbumFail(mHandler);
	}
    }

    /**
     * The retry count is reset first, so later failures in the address stage start from 0; when
     * m_av is not 1 the method stops after that single message, with no success event and no
     * address resolution.
     */
    private void getAlbumSuccess(Context mContext, Handler mHandler, boolean ifIgnory) {
	mRetryTimes = 0;
	// 无版权
	if (mHandler != null && VideoController.getInstance().getE().getA() != null
		&& VideoController.getInstance().getE().getA().m_av != 1) {
	    mHandler.obtainMessage(EVENT_NO_COPYRIGHT).sendToTarget();
	    return;
	}

	// The fee flag is recorded from _pc, where any value above 0 counts as paid.
	if (VideoController.getInstance().getStat() != null && !VideoController.getInstance().getE().ifNullAObject()) {
	    VideoController.getInstance().getStat().setIsFee(VideoController.getInstance().getE().getA()._pc > 0);
	}

	// EVENT_GET_ALBUM_SUCCESS is sent before any play address exists; play or failure events
	// follow later from the address paths.
	if (mHandler != null) {
	    mHandler.obtainMessage(EVENT_GET_ALBUM_SUCCESS).sendToTarget();
	}

	// The entry under key 0 becomes the current episode (setT) and the entry under key 1, if the
	// map holds more than one, becomes the next (setNextT); an empty map or no key 0 ends here
	// with only the success message sent.
	Map<String, Object> tMap = VideoController.getInstance().getE().getA().tv;
	if (StringUtils.isEmptyMap(tMap) || tMap.get(0) == null) {
	    return;
	}
	VideoController.getInstance().getE().setT((_T) tMap.get(0));
	VideoController.getInstance().getE().setNextT(tMap.size() > 1 ? (_T) tMap.get(1) : null);

	// The directional-flow path needs ifIgnory false, getIsOpen() == 1 and order status 2 or 3; it
	// fetches a free URL for the current episode and takes the next address straight from the next
	// episode's url, bypassing parsePlayURL.
	if (!ifIgnory && DirectionalFlowTools.getInstance().getIsOpen() == 1
		&& (DirectionalFlowTools.getInstance().getOrderStatus() == 3 || DirectionalFlowTools.getInstance()
			.getOrderStatus() == 2)) {
	    checkDirectionFlowURL(mHandler);
	    getNextUrlForMp4(mContext, ifIgnory);
	} else {
	    parsePlayURL(mContext, mHandler, ifIgnory);
	}
    }

    /**
     * 解析播放地址
     * 
     * @param mContext
     * @param mHandler
     * @param ifIgnory
     */
    public void parsePlayURL(final Context mContext, final Handler mHandler, final boolean ifIgnory) {
	// 脏数据
	if (VideoController.getInstance().getE() == null) {
	    // mHandler is used here without a null check, unlike most other message sends in this
	    // class.
	    mHandler.obtainMessage(EVENT_TOUCH_REAL_MP4_FAILURE).sendToTarget();
	    return;
	}
	// 无播放数据
	if (VideoController.getInstance().getE().getT() == null) {
	    mHandler.obtainMessage(EVENT_TOUCH_REAL_MP4_FAILURE).sendToTarget();
	    return;
	}

	// MP4 resolution is used when TS is unsupported, when the episode has no ts_res, or when
	// getCurrentTsURL finds nothing; otherwise getCurrentTsURL has already stored the TS play
	// address, and only the final step remains: VIP authentication or a play event, both skipped
	// when ifIgnory is set.
	if (!VideoController.getInstance().isSupportTs()) {
	    // 不支持TS,
	    touchRealMp4ForOnline(mContext, mHandler, ifIgnory, VideoController.getInstance().getE().getT().res);
	} else {
	    List<_R> listR = VideoController.getInstance().getE().getT().ts_res;
	    // 没有TS资源
	    if (listR == null || listR.size() == 0) {
		touchRealMp4ForOnline(mContext, mHandler, ifIgnory, VideoController.getInstance().getE().getT().res);
	    } else {
		if (!getCurrentTsURL(listR, VideoController.getInstance().getCurRateType())) {
		    touchRealMp4ForOnline(mContext, mHandler, ifIgnory, VideoController.getInstance().getE().getT().res);
		} else {
		    if (!ifIgnory) {
			if (!StringUtils.isEmpty(Utility.getVipUid())
				&& VideoController.getInstance().getE().getA()._pc > 0) {
			    doVipAuthen(mHandler, VideoController.getInstance().getE().getPlayAddr());
			} else {
			    if (mHandler != null) {
				playVideo(mHandler);
			    }
			}
		    }
		}
	    }
	}

	// Runs after either branch above, whatever its outcome, to prepare the next episode's address;
	// in TS mode it reads the current getT()'s ts_res, not the next episode's.
	if (VideoController.getInstance().getE() != null
		&& !VideoController.getInstance().getE().ifNullTNextObject()) {
	    if (!VideoController.getInstance().isSupportTs()) {
		// 提取下一集url
		getNextUrlForMp4(mContext, ifIgnory);
	    } else {
		List<_R> listR = VideoController.getInstance().getE().getT().ts_res;
		if (listR == null || listR.size() == 0) {
		    getNextUrlForMp4(mContext, ifIgnory);
		} else {
		    // 取第一个TS资源作为下一集地址
		    VideoController.getInstance().getE().setNextPlayAddr(getNextUrlForTs(listR));
		}
	    }
	} else {
	    // ---if last one----
	    VideoController.getInstance().getE().setNextD(null);
	    // With no next episode, the next address is cleared to an empty string so no stale address
	    // from an earlier episode remains.
	    VideoController.getInstance().getE().setNextPlayAddr("");
	}
    }

    /**
     * With a null handler nothing happens: no retry and no message. Otherwise the request is
     * replayed with the global context until three retries have run: counts 0, 1 and 2 each
     * trigger a retry, and the failure at count 3 sends EVENT_GET_ALBUM_FAILURE.
     */
    private void getAlbumFail(Handler mHandler) {
	if (mHandler != null) {
	    if (mRetryTimes < 3) {
		getAlbum(QYVedioLib.s_globalContext, mHandler, StringUtils.toInt(mRequestParams[0], 0), StringUtils
			.toInt(mRequestParams[3], 0) != 0, mRequestParams[1], mRequestParams[2]);
		mRetryTimes++;
	    } else {
		mHandler.obtainMessage(EVENT_GET_ALBUM_FAILURE).sendToTarget();
	    }
	}
    }

    /**
     * 从Mp4清晰度集合中，找出相应的清晰度资源
     * 
     * @param mList
     * @return
     */
    private _R getMp4Res(List<_R> mList, int mCurrentRateType) {
	_R r = null;
	if (mList == null || mList.size() == 0) {
	    return r;
	}
	// A single entry is returned whatever its r_t. With several entries, a later entry overwrites
	// an earlier one that has the same r_t, and the choice goes: requested type, then 1, then 32,
	// else null. E.g. r_t {2, 32} with 4 requested returns the 32 entry.
	if (mList.size() == 1) {
	    r = mList.get(0);
	} else {
	    HashMap<Integer, _R> mResMap = new HashMap<Integer, _R>();
	    for (int i = 0; i < mList.size(); i++) {
		mResMap.put(mList.get(i).r_t, mList.get(i));
	    }

	    if (mResMap.containsKey(mCurrentRateType)) {
		r = mResMap.get(mCurrentRateType);
	    } else if (mResMap.containsKey(1)) {
		r = mResMap.get(1);
	    } else if (mResMap.containsKey(32)) {
		r = mResMap.get(32);
	    } else {
		r = null;
	    }
	}
	return r;
    }

    /**
     * 提取下一集Play地址
     * 
     * @param mContext
     * @param ifIgnory
     */
    private void getNextUrlForMp4(Context mContext, boolean ifIgnory) {
	// Leaves the next address untouched when there is no next episode; the MP4 next url is stored
	// as is, without a real-address request.
	if (VideoController.getInstance().getE().getNextT() != null) {
	    // Mp4下一集不需要解析
	    VideoController.getInstance().getE().setNextPlayAddr(VideoController.getInstance().getE().getNextT().url);
	}
	return;
    }

    /**
     * An empty or null list yields "", otherwise the first entry's vid.
     */
    private String getNextUrlForTs(List<_R> list) {
	if (list == null || list.size() == 0) {
	    return "";
	}
	return list.get(0).vid;
    }

    /**
     * 根据已有信息，获取播放地址
     * 
     * @param mContext
     * @param mHandler
     */
    public void changeRateForMp4URL(final Context mContext, final Handler mHandler) {
	// Re-resolves the current episode's url through realMp4Request. A play event is sent even when
	// the result is not a String, in which case the previously stored play address stays.
	// getStat() and getE().getT() must be non-null, since they are dereferenced directly.
	VideoController.getInstance().getStat().statRealMp4TimeOnStartRequest();
	realMp4Request(mContext, VideoController.getInstance().getE().getA(), VideoController.getInstance().getE()
		.getT(), VideoController.getInstance().getE().getT().url, new AbsOnAnyTimeCallBack() {

	    @Override
	    public void onPostExecuteCallBack(Object... objects) {
		VideoController.getInstance().getStat().statRealMp4TimeOnFinishRequest();
		if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof String) {
		    if (VideoController.getInstance().getE() != null) {
			if (mp4AddrTask != null) {
			    VideoController.getInstance().getE()
				    .setPlayAddr((String) mp4AddrTask.paras(mContext, objects[0]));
			}
		    }
		}
		if (mHandler != null) {
		    playVideo(mHandler);
		}
	    }

	    @Override
	    public void onNetWorkException(Object... objects) {
		if (mHandler != null) {
		    mHandler.obtainMessage(EVENT_TOUCH_REAL_MP4_FAILURE).sendToTarget();
		}
	    }
	});
    }

    /**
     * Mp4播放时请求真实Mp4地址
     * 
     * @param mHandler
     * @param mContext
     */
    private void touchRealMp4ForOnline(final Context mContext, final Handler mHandler, final boolean ifIgnory,
	    List<_R> mList) {
	// Failures are reported only when not ignoring, so a call with ifIgnory true never sends any
	// message.
	if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullTObject()) {
	    if (!ifIgnory && mHandler != null) {
		mHandler.obtainMessage(EVENT_TOUCH_REAL_MP4_FAILURE).sendToTarget();
	    }
	    return;
	}

	VideoController.getInstance().getStat().statRealMp4TimeOnStartRequest();

	// The resource is picked by the user's saved rate type; with no match, the episode's own url
	// and _res are used, otherwise r.url and r.r_t, and the chosen type becomes the current rate
	// type.
	_R r = getMp4Res(mList, SharedPreferencesFactory.getUserCurrentRateType());
	String url = null;
	if (r == null) {
	    url = VideoController.getInstance().getE().getT().url;
	    VideoController.getInstance().setCurRateType(VideoController.getInstance().getE().getT()._res);
	} else {
	    url = r.url;
	    VideoController.getInstance().setCurRateType(r.r_t);
	}

	// With ifIgnory true the request still runs and the timer still stops, but no play address is
	// stored and no event is sent.
	realMp4Request(mContext, VideoController.getInstance().getE().getA(), VideoController.getInstance().getE()
		.getT(), url, new AbsOnAnyTimeCallBack() {
	    @Override
	    public void onPostExecuteCallBack(Object... objects) {
		VideoController.getInstance().getStat().statRealMp4TimeOnFinishRequest();
		if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof String) {
		    if (VideoController.getInstance().getE() != null) {
			if (!ifIgnory && mp4AddrTask != null) {
			    VideoController.getInstance().getE()
				    .setPlayAddr((String) mp4AddrTask.paras(mContext, objects[0]));
			}
		    }
		}

		if (!ifIgnory && mHandler != null) {
		    playVideo(mHandler);
		}
	    }

	    @Override
	    public void onNetWorkException(Object... objects) {
		if (!ifIgnory && mHandler != null) {
		    mHandler.obtainMessage(EVENT_TOUCH_REAL_MP4_FAILURE).sendToTarget();
		}
	    }
	});
    }

    /**
     * Mp4真实地址请求操作
     * 
     * @param mActivity
     *            上下文对象
     * @param aObj
     *            专辑对象
     * @param tObj
     *            视频对象
     * @param mRateUrl
     *            清晰度真实地址
     * @param mCallBack
     *            请求成功回调
     */
    private void realMp4Request(final Context mActivity, final _A aObj, final _T tObj,
	    final String mRateUrl, final AbsOnAnyTimeCallBack mCallBack) {
	// Returns silently when the context or tObj is null, so the caller's callback never fires and
	// the caller's handler gets no message.
	if (mActivity == null || tObj == null) {
	    return;
	}

	if (mp4AddrTask == null) {
	    mp4AddrTask = new MP4RealAddrTask();
	}
	// Success is forwarded only when the first result is a non-empty string, so an empty result
	// ends with no callback. Failures are logged through a lazily created, reused
	// IfaceExceptionLogTask, with ids of 0 when an object is missing, before being forwarded.
	mp4AddrTask.todo(mActivity, mRateUrl, new AbsOnAnyTimeCallBack() {
	    @Override
	    public void onPostExecuteCallBack(Object... objects) {
		if (mCallBack != null && !StringUtils.isEmpty((String) objects[0])) {
		    mCallBack.onPostExecuteCallBack(objects);
		}
	    }

	    @Override
	    public void onNetWorkException(Object... objects) {
		if (ifaceExceptionLogTask == null) {
		    ifaceExceptionLogTask = new IfaceExceptionLogTask();
		}
		ifaceExceptionLogTask.todo(mActivity, TAG, null, mRateUrl, tObj == null ? 0 : tObj._id,
			aObj != null ? aObj._id : 0, Utility.getAddr(mRateUrl));
		if (mCallBack != null) {
		    mCallBack.onNetWorkException(objects);
		}
	    }
	}, mRateUrl);
    }

    /**
     * A VIP uid with a positive _pc plays the vid directly, with no ad lookup. Otherwise the ad
     * data, episode id, _v and _cid go to AdsClientController. An empty final URL marks no ad. A
     * non-empty one marks ad playback and stores both the plain vid and the ads address.
     */
    private void getADSFinalUrl(_R tsRes) {
	if (!StringUtils.isEmpty(Utility.getVipUid()) && VideoController.getInstance().getE().getA()._pc > 0) {
	    VideoController.getInstance().getE().setPlayAddr(tsRes.vid);
	} else {
	    if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject()
		    && !VideoController.getInstance().getE().ifNullAObject()) {
		AdsClientController.getInstance().onRequestMobileServerSucceededWithAdData(tsRes.ad_str,
			VideoController.getInstance().getE().getT()._id + "", tsRes._v,
			VideoController.getInstance().getE().getA()._cid + "");
	    }
	    if (StringUtils.isEmpty(AdsClientController.getInstance().getFinalUrl())) {
		AdsClientController.getInstance().setNotPlayAD();
		VideoController.getInstance().getE().setPlayAddr(tsRes.vid);
	    } else {
		AdsClientController.getInstance().setPlayAD();
		VideoController.getInstance().getE().setPlayAddr(tsRes.vid);
		VideoController.getInstance().getE()
			.setPlayAddrWithADS(AdsClientController.getInstance().getFinalUrl());
	    }
	}
    }

    /**
     * Used only for next-episode preloading. The JSON in ad_str supplies duration and finalUrl,
     * and the episode supplies s_t and e_t. E.g. {"duration":15,"finalUrl":"x"} passes the vid
     * with adstime 15; duration 0 leaves "x"; a parse failure passes the vid. An empty ad_str
     * passes "" with adstime 0.
     */
    private void getADSFinalUrl(_R tsRes, _T t) {
	int adstime = 0, endtime = 0, startime = 0;
	String finalURL = "";
	// isPreloadNextTVP2P is set by doNextAlbum before doNextPreload runs. Nothing in this class
	// resets it to false.
	if (isPreloadNextTVP2P) {

	    if (!StringUtils.isEmpty(tsRes.ad_str)) {
		try {
		    JSONObject json = new JSONObject(tsRes.ad_str);
		    adstime = json.getInt("duration");
		    finalURL = json.getString("finalUrl");
		    endtime = StringUtils.toInt(t.e_t, 0);
		    startime = StringUtils.toInt(t.s_t, 0);
		    if (adstime > 0 && !StringUtils.isEmpty(finalURL)) {
			finalURL = tsRes.vid;
		    }
		} catch (JSONException e) {
		    finalURL = tsRes.vid;
		}
	    }
	    preloadNextTVP2P(finalURL, adstime, startime, endtime, 0, Utility.getVipUid());
	}
    }

    public void doVipAuthen(final Handler mHandler, String authenurl) {
	new GetVipPlayAddrTask().todo(QYVedioLib.s_globalContext, "vipauthen", new AbsOnAnyTimeCallBack() {
	    @Override
	    public void onPostExecuteCallBack(Object... objects) {
		if (StringUtils.isEmptyArray(objects)) {
		    doVipAuthenFail(mHandler);
		} else {
		    if (!StringUtils.isEmptyArray(objects, 1) && objects[0] instanceof String) {
			if (((String) objects[0]).startsWith("http://")) {
			    doVipAuthenSuccess(mHandler, (String) objects[0]);
			} else {
			    doVipAuthenFail(mHandler);
			}
		    } else {
			doVipAuthenFail(mHandler);
		    }
		}
	    }
	}, authenurl);

    }

    /**
     * With a null handler the failure is not reported and the play address is left as it was.
     */
    private void doVipAuthenFail(Handler mHandler) {
	if (mHandler == null) {
	    return;
	}
	if (VideoController.getInstance().getE() != null) {
	    VideoController.getInstance().getE().setPlayAddr("");
	    mHandler.obtainMessage(EVENT_GET_ALBUM_FAILURE).sendToTarget();
	}
    }

    /**
     * Stores the authenticated address before playVideo sends the play event, so the receiver
     * reads the new address.
     */
    private void doVipAuthenSuccess(Handler mHandler, String addr) {
	if (VideoController.getInstance().getE() != null) {
	    VideoController.getInstance().getE().setPlayAddr(addr);
	    playVideo(mHandler);
	}
    }

    /**
     * Returns true for any non-empty list. A single entry's r_t is taken as is; with several, the
     * preference is mCurTSType, then 4, 128, 8, 16, else the first entry's r_t. E.g. r_t {8, 16}
     * with current 2 selects 8, then resolves its ad URL.
     */
    private boolean getCurrentTsURL(List<_R> list, int mCurTSType) {
	boolean flag = false;
	if (list == null || list.size() == 0) {
	    return flag;
	}
	if (list.size() == 1) {
	    VideoController.getInstance().setCurRateType(list.get(0).r_t);
	    getADSFinalUrl(list.get(0));
	    flag = true;
	} else {
	    HashMap<Integer, _R> mResMap = new HashMap<Integer, _R>();
	    for (int i = 0; i < list.size(); i++) {
		mResMap.put(list.get(i).r_t, list.get(i));
	    }
	    // 上次播放的清晰度
	    if (mResMap.containsKey(mCurTSType)) {
		VideoController.getInstance().setCurRateType(mCurTSType);
	    } else if (mResMap.containsKey(4)) {
		VideoController.getInstance().setCurRateType(4);
	    } else if (mResMap.containsKey(128)) {
		VideoController.getInstance().setCurRateType(128);
	    } else if (mResMap.containsKey(8)) {
		VideoController.getInstance().setCurRateType(8);
	    } else if (mResMap.containsKey(16)) {
		VideoController.getInstance().setCurRateType(16);
	    } else {
		VideoController.getInstance().setCurRateType(list.get(0).r_t);
	    }
	    getADSFinalUrl(mResMap.get(VideoController.getInstance().getCurRateType()));
	    flag = true;
	}
	return flag;
    }

    private void playVideo(Handler mHandler) {
	// Default play event used by the TS and MP4 paths.
	playVideo(mHandler, EVENT_PLAY_VIDEO);
    }

    /**
     * Three stat marks precede the message; if any throws (e.g. getStat() is null),
     * EVENT_GET_ALBUM_FAILURE is sent instead of what.
     */
    private void playVideo(Handler mHandler, int what) {
	try {
	    VideoController.getInstance().getStat().statSetCurrentStatusFinishRequest();
	    VideoController.getInstance().getStat().statIsStartLoadSuccess();
	    VideoController.getInstance().getStat().statLoadTimeOnStartLoad();
	    mHandler.obtainMessage(what).sendToTarget();
	} catch (Exception e) {
	    mHandler.obtainMessage(EVENT_GET_ALBUM_FAILURE).sendToTarget();
	}
    }

    /**
     * 实现流量包逻辑
     * 
     * @param mHandler
     */
    // 1.获取userCode,2.查询订购关系
    public void checkDirectionFlowByUsercode(final Handler mHandler) {
	// A user code is fetched only once. A non-empty result that is not "0" and matches the pattern
	// is stored, and message 5 is sent. A non-empty result failing those checks sends nothing at
	// all.
	if (!DirectionalFlowTools.getInstance().isGetUserCode()) {
	    DirectionalFlowTools.getInstance().getUserCode(new AbsOnAnyTimeCallBack() {
		@Override
		public void onPostExecuteCallBack(Object... objects) {
		    if (!StringUtils.isEmptyArray(objects, 1)) {
			if (!"0".equals(StringUtils.toStr(objects[0], "0"))
				&& StringUtils.toStr(objects[0], "0").matches("[+_-a-zA-Z0-9]+")) {
			    DirectionalFlowTools.getInstance().setUserCode((String) objects[0]);
			    mHandler.sendEmptyMessage(5);
			}
		    } else {
			onNetWorkException(objects);
		    }
		}

		@Override
		public void onNetWorkException(Object... objects) {
		    // 获取userCode失败,走短信验证
		    mHandler.sendEmptyMessage(6);
		}
	    });
	} else {
	    // 已有usercode,查询订购关系
	    checkDirectionFlowOrder(mHandler);
	}
    }

    // checkOrder
    public void checkDirectionFlowOrder(final Handler mHandler) {
	// 判断订购关系
	if (DirectionalFlowTools.getInstance().getOrderStatus() == 0) {

	    // The order is queried only while status is 0. Otherwise, the current status itself is
	    // sent as the message what.
	    if (DirectionalFlowTools.getInstance().getCheckUserCodeBySMS()) {
		mHandler.sendEmptyMessage(6); // 进行短信验证
		return;
	    }
	    // 查询订购关系

	    DirectionalFlowTools.getInstance().checkOrder(new AbsOnAnyTimeCallBack() {

		@Override
		public void onPostExecuteCallBack(Object... objects) {
		    // The first result is assumed to be a Response; a non-200 code is handled exactly like
		    // a network failure.
		    Response res = (Response) objects[0];
		    if (res.getResponseCode() != 200) {
			onNetWorkException(objects);
			return;
		    }
		    DirectionalFlowTools.getInstance().setAgentObject((AgentObject) res.getResponseData());
		    mHandler.sendEmptyMessage(DirectionalFlowTools.getInstance().getOrderStatus());
		}

		@Override
		public void onNetWorkException(Object... objects) {
		    // The agent object is cleared on failure; a status still at 0 is reported as message
		    // 6, and any other status is reported as itself.
		    DirectionalFlowTools.getInstance().setAgentObject(null);
		    mHandler.sendEmptyMessage(DirectionalFlowTools.getInstance().getOrderStatus() == 0 ? 6
			    : DirectionalFlowTools.getInstance().getOrderStatus());
		}
	    });
	    // 已经查询到订购关系
	} else {
	    mHandler.sendEmptyMessage(DirectionalFlowTools.getInstance().getOrderStatus());

	}
    }

    // getFreeURL
    public void checkDirectionFlowURL(final Handler mHandler) {
	// Ads are turned off before the free URL is requested. The saved channel becomes the pay type,
	// defaulting to 1 when it is not numeric, and the episode's _res becomes the current rate
	// type.
	AdsClientController.getInstance().setNotPlayAD();
	VideoController.getInstance().getStat()
		.setPayType(StringUtils.toInt(SharedPreferencesFactory.getDirectionFlowChannel(), 1));
	VideoController.getInstance().getStat().setPhoneNum(SharedPreferencesFactory.getDirectionFlowUserCode());
	VideoController.getInstance().getStat().statRealMp4TimeOnStartRequest();
	VideoController.getInstance().setCurRateType(VideoController.getInstance().getE().getT()._res);
	DirectionalFlowTools.getInstance().getFreeURL(VideoController.getInstance().getE().getT().url,
		new AbsOnAnyTimeCallBack() {
		    @Override
		    public void onPostExecuteCallBack(Object... objects) {
			if (StringUtils.isEmptyArray(objects)) {
			    onNetWorkException(objects);
			    return;
			}
			@SuppressWarnings("unused")
			Response res = new Response();
			// An empty result or a non-Response first element takes the failure path, which also
			// stops the timer.
			if (StringUtils.isEmptyArray(objects, 1) || !(objects[0] instanceof Response)) {
			    onNetWorkException(objects);
			    return;
			}
			VideoController.getInstance().getStat().statRealMp4TimeOnFinishRequest();
			Response rs = (Response) objects[0];
			// A non-200 code returns after the timer stops, with no message to the handler.
			if (rs.getResponseCode() != 200) {
			    return;
			}
			Tv tv = (Tv) rs.getResponseData();
			// "A00000" and "A00004" store the address, set the flow flag and send SUCCESS or
			// LOWER. "A00003" stores the address without the flag and sends FAIL. "A00002" takes
			// the failure path. Any other code sends nothing.
			if ("A00000".equals(tv.code)) {
			    VideoController.getInstance().getE().setPlayAddr(tv.url);
			    VideoController.getInstance().setFlowFlag(true);
			    playVideo(mHandler, EVENT_DIRECTIONFLOW_SUCCESS);
			} else if ("A00002".equals(tv.code)) {
			    // 取免流地址失败
			    onNetWorkException(objects);
			} else if ("A00003".equals(tv.code)) {
			    VideoController.getInstance().getE().setPlayAddr(tv.url);
			    playVideo(mHandler, EVENT_DIRECTIONFLOW_FAIL);
			} else if ("A00004".equals(tv.code)) {
			    VideoController.getInstance().getE().setPlayAddr(tv.url);
			    VideoController.getInstance().setFlowFlag(true);
			    playVideo(mHandler, EVENT_DIRECTIONFLOW_LOWER);
			}
		    }

		    @Override
		    public void onNetWorkException(Object... objects) {
			VideoController.getInstance().getStat().statRealMp4TimeOnFinishRequest();
			mHandler.obtainMessage(EVENT_TOUCH_REAL_MP4_FAILURE).sendToTarget();
		    }
		});

    }

    /**
     * 预播放地址数据请求
     */
    public void doNextAlbum() {
	// Needs a current and a next episode. It rebuilds mRequestParams from the album id and the
	// next episode's _id and _od, with the ignore flag "1", so a later getAlbumFail replays this
	// request.
	if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullTNextObject()) {
	    return;
	}
	mRequestParams = new String[4];
	mRequestParams[0] = StringUtils.toStr(VideoController.getInstance().getE().getA()._id, "");
	mRequestParams[1] = StringUtils.toStr(VideoController.getInstance().getE().getNextT()._id, "");
	mRequestParams[2] = StringUtils.toStr(VideoController.getInstance().getE().getNextT()._od, "");
	mRequestParams[3] = "1";

	// A fresh map per call, so only the most recent preload can be reused by getAlbum.
	mNextAlbumRquest = new HashMap<String, Response>();

	GetAlbum mHessianTask = new GetAlbum(QYVedioLib.s_globalContext, TAG, new AbsOnAnyTimeCallBack() {

	    @Override
	    public void onPostExecuteCallBack(Object... objects) {
		// A null stat or an empty result ends the callback silently, without a retry.
		if (VideoController.getInstance().getStat() == null || StringUtils.isEmptyArray(objects)) {
		    return;
		}
		Response rs = (Response) objects[0];
		if (rs.getResponseCode() == 200) {
		    _A aObj = (_A) rs.getResponseData();
		    if (VideoController.getInstance().getE() == null || aObj == null || StringUtils.isEmptyMap(aObj.tv)) {
			onNetWorkException(objects);
			return;
		    }
		    // The flag is set before doNextPreload, because getADSFinalUrl and preloadNextTVP2P
		    // both skip their work while it is false.
		    isPreloadNextTVP2P = true;
		    if (doNextPreload((_T) aObj.tv.get(0), SharedPreferencesFactory.getUserCurrentRateType())) {
			// The response is cached only when doNextPreload returns true, and the key is built
			// from mRequestParams as they are when this callback runs.
			mNextAlbumRquest.put(mRequestParams[0] + "_" + mRequestParams[1], rs);
		    }
		} else {
		    onNetWorkException(objects);
		}
	    }

	    @Override
	    public void onNetWorkException(Object... objects) {
		doNextRetry();
	    }
	});
	// Uses the same argument layout as getAlbum, except that tv id and order are passed as strings
	// without the zero-to-null conversion.
	mHessianTask
		.execute(mRequestParams[0] + "", mRequestParams[1], mRequestParams[2], "1", "0", null,
			Utility.getVipUid());
    }

    /**
     * The last argument is 1 when a VIP uid is present and 0 otherwise.
     */
    private void preloadNextTVP2P(String addr, int adstime, int startime, int endtime, int recordtime, String vip) {
	if (isPreloadNextTVP2P) {
	    P2PTools.preloadNextTVP2P(addr, adstime, startime, endtime, recordtime, StringUtils.isEmpty(vip) ? 0 : 1);
	}
    }

    /**
     * Shares mRetryTimes with getAlbumFail; once the count reaches 3, preload failures stop
     * silently until an album success or resetRetryTime resets it.
     */
    private void doNextRetry() {
	if (mRetryTimes < 3) {
	    doNextAlbum();
	    mRetryTimes++;
	}
	return;
    }

    /**
     * A null ts_res returns false, so nothing is cached. A single entry is preloaded whatever its
     * r_t. With several entries, the preference is mCurTSType, then 4, 128, 8, 16; if none match,
     * nothing is preloaded, yet the method still returns true. An empty list likewise returns true
     * with nothing preloaded.
     */
    private boolean doNextPreload(_T t, int mCurTSType) {
	boolean flag = false;
	if (t.ts_res == null) {
	    return false;
	}
	if (t.ts_res.size() == 1) {
	    getADSFinalUrl(t.ts_res.get(0), t);
	    flag = true;
	} else {
	    HashMap<Integer, _R> mResMap = new HashMap<Integer, _R>();
	    for (int i = 0; i < t.ts_res.size(); i++) {
		mResMap.put(t.ts_res.get(i).r_t, t.ts_res.get(i));
	    }

	    if (mResMap.containsKey(mCurTSType)) {
		getADSFinalUrl(mResMap.get(mCurTSType), t);
	    } else if (mResMap.containsKey(4)) {
		getADSFinalUrl(mResMap.get(4), t);
	    } else if (mResMap.containsKey(128)) {
		getADSFinalUrl(mResMap.get(128), t);
	    } else if (mResMap.containsKey(8)) {
		getADSFinalUrl(mResMap.get(8), t);
	    } else if (mResMap.containsKey(16)) {

		getADSFinalUrl(mResMap.get(16), t);
	    }
	    flag = true;
	}
	return flag;
    }

}
