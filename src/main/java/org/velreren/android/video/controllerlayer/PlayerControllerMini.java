/*
 * Routes mini-player events and play requests to a BaseMiniPlayerAgent, which must be set through
 * setMiniPlayAgent before any other call. doEventMini dispatches numeric event ids to agent
 * callbacks. getInt and getString answer value queries, and getList forwards list requests. Each
 * play overload resets the agent, loads the item and the statistics array into the agent's E
 * object, posts message 1020 to the supplied handler, and then calls onPrepareData.
 */
package org.velreren.android.video.controllerlayer;

import android.os.Handler;
import android.os.Message;

import hessian.RecommendAlbum;
import hessian.VideoInfo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.mini.MiniPlayerLogicControl;
import org.velreren.android.video.controllerlayer.playimpl.BaseMiniPlayerAgent;

public class PlayerControllerMini implements MiniPlayerLogicControl {
	private static final String TAG = "MiniPlayerController";
	/**
	 * View-type codes used as arg1 and arg2 of message 1020; every play method sends 4 as arg1 and
	 * 2 as arg2.
	 */
	int TYPE_LOGO_FLOAT = 1;
	int TYPE_VIDEOVIEW_FLOAT = 2;
	int TYPE_NETEXCEPTION_VIEW_FLOAT = 3;
	int TYPE_MIDDLE_VIEW_FLOAT = 4;
	/**
	 * Every method below dereferences this agent without a null check, so calling any of them
	 * before setMiniPlayAgent throws NullPointerException.
	 */
	public BaseMiniPlayerAgent mMiniAgent;

	public void setMiniPlayAgent(BaseMiniPlayerAgent mini) {
		this.mMiniAgent = mini;
	}

	public BaseMiniPlayerAgent getMiniPlayAgent() {
		return this.mMiniAgent;
	}

	@Override
	public void doEventMini(int eventid, PlayExtraObject eObject, Handler handler, Object... params) {
		// Ids with no case, such as 1008 or 1017, fall to the default branch and are silently
		// ignored.
		switch (eventid) {
		case 1000:
			mMiniAgent.onTopBoardPlay(eventid, eObject, handler, params);
			DebugLog.log(TAG, "EVENT : MiniPlayerLogicControl.EVENT_ID_FLOATING_LOGO_CLICK");
			break;
		case 1001:
			mMiniAgent.canSendInitData(handler);
			DebugLog.log(TAG, "EVENT : MiniPlayerLogicControl.EVENT_INITDATA");
			break;
		case 1002:
			// The switch to the base player runs before the save, so the agent sees the switch
			// first.
			mMiniAgent.onSwitchToBasePlayer(eventid, eObject, handler, params);
			mMiniAgent.onSaveRC(eObject, handler, params); // 切换的时候保存
			DebugLog.log(TAG, "EVENT : MiniPlayerLogicControl.EVENT_SWITCH_TO_BASELINE_PLAYER");
			break;
		case 1003:
			mMiniAgent.onSwitchToHomePage(eventid, eObject, handler, params);
			DebugLog.log(TAG, "EVENT : MiniPlayerLogicControl.EVENT_SWITCH_TO_BASELINE_HOMEPAGE");
			break;

		case 1004:
			mMiniAgent.onNextTV(eventid, eObject, handler, params);
			DebugLog.log(TAG, "EVENT : MiniPlayerLogicControl.EVENT_NEXT_TV");
			break;

		case 1005:
			mMiniAgent.onTopBoardPlay(eventid, eObject, handler, params);
			DebugLog.log(TAG, "EVENT : MiniPlayerLogicControl.EVENT_CHOSE_CATEGORY");
			break;
		case 1006:
			mMiniAgent.onCompletion(eObject, handler, params);
			DebugLog.log(TAG, "EVENT : MiniPlayerLogicControl.EVENT_CHOSE_CATEGORY");
			break;
		case 1007:
			mMiniAgent.onSaveRC(eObject, handler, params);
			break;
		case 1009:
			mMiniAgent.onServiceSuccess(eventid, eObject, handler, params);
			break;

		case 1010:
			mMiniAgent.onSettingFloatingShow(eObject, handler, params);
			break;
		case 1016:
			// eObject.toString() runs before the agent call, so this event requires a non-null
			// eObject.
			DebugLog.log(TAG, "EVENT_EXIT_PLAYER : " + eObject.toString());
			mMiniAgent.onExitPlay(eObject, handler, params);
			break;

		case 1018:
			// Events 1018, 1019 and 1021 go through getList, which picks the matching agent list
			// call for each id.
			this.getList(eventid, handler, params);
			break;

		case 1019:
			this.getList(eventid, handler, params);
			break;

		case 1021:
			this.getList(eventid, handler, params);
			break;

		case 1022:
			mMiniAgent.onCompletion(eObject, handler, params);
			break;
		case 1026:
			mMiniAgent.getGpsDataByBaiduSdk(eventid, handler, params);
			break;
		default:
			break;
		}
	}

	@Override
	public int getInt(int eventid, Object... params) {
		// -9999 is returned for every id except 1008, so callers can tell an unanswered query from
		// a real progress value.
		int id = -9999;
		switch (eventid) {
		case 1008:
			id = mMiniAgent.getDownloadProgress();
			break;
		default:
			break;
		}
		return id;
	}

	@Override
	public String getString(int eventid, Object... params) {
		// Returns null for any unhandled id; note that 1018 and 1019 ask for strings here but
		// request lists in getList.
		String ret = null;
		switch (eventid) {

		case 1018:
			ret = mMiniAgent.getUserId();
			break;
		case 1019:
			ret = mMiniAgent.getMKEY();
			break;
		case 1017:
			ret = mMiniAgent.getTsType();
			break;
		case 1024:
			ret = mMiniAgent.getPlayType();
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void getList(int eventId, Handler handler, Object... params) {

		// 1018 requests the RC list, 1019 the download list and 1021 the channel list; the agent
		// answers through the given handler.
		switch (eventId) {

		case 1018:
			mMiniAgent.getRCList(eventId, handler, params);
			break;
		case 1019:
			mMiniAgent.getDownloadList(eventId, handler, params);
			break;
		case 1021:
			mMiniAgent.getChannelList(eventId, handler, params);
			break;
		default:
			break;
		}
	}

	/**
	 * A null RC record does nothing: no reset, no message and no data preparation.
	 */
	public void play(Handler mAbstractMiniHandler, final RC rcObj, Object[] mForStatistics, Class<?> playSDKClass) {
		if (rcObj != null) {
			mMiniAgent.reset();
			mMiniAgent.getE().setA(new RecommendAlbum());
			// Ids are parsed by StringUtils.toInt with -1 passed as the default, so a missing or
			// non-numeric albumId or tvId is stored as -1 instead of throwing.
			mMiniAgent.getE().getA()._id = StringUtils.toInt(rcObj.albumId, -1);
			mMiniAgent.getE().getA()._cid = rcObj.channelId;
			mMiniAgent.getE().getA()._img = rcObj._img;
			// Only ids and the image are copied from the RC record; all other fields of the new
			// album and video objects keep their defaults.
			mMiniAgent.getE().setT(new VideoInfo());
			mMiniAgent.getE().getT()._id = StringUtils.toInt(rcObj.tvId, -1);
			mMiniAgent.getE().setForStatistics(mForStatistics);

			// Handler.sendMessage only queues the message, so onPrepareData below runs before the
			// handler processes message 1020.
			sendMessage(mAbstractMiniHandler, 1020,
					TYPE_MIDDLE_VIEW_FLOAT, TYPE_VIDEOVIEW_FLOAT, null);
			mMiniAgent.onPrepareData();
		}
	}

	/**
	 * Hands the download record to the agent as-is instead of converting it; a null record skips
	 * everything, as in the RC overload.
	 */
	public void play(Handler mAbstractMiniHandler, final DownloadObject dObj, Object[] mForStatistics,
			Class<?> playSDKClass) {
		if (dObj != null) {
			mMiniAgent.reset();
			mMiniAgent.getE().setD(dObj);
			mMiniAgent.getE().setForStatistics(mForStatistics);

			sendMessage(mAbstractMiniHandler, 1020,
					TYPE_MIDDLE_VIEW_FLOAT, TYPE_VIDEOVIEW_FLOAT, null);
			mMiniAgent.onPrepareData();
		}
	}

	/**
	 * Unlike the RC and download overloads there is no null check here, so a null album is passed
	 * to the agent unchanged.
	 */
	public void play(Handler mAbstractMiniHandler, final RecommendAlbum aObj, Object[] mForStatistics,
			Class<?> playSDKClass) {
		mMiniAgent.reset();
		mMiniAgent.getE().setA(aObj);
		mMiniAgent.getE().setForStatistics(mForStatistics);

		sendMessage(mAbstractMiniHandler, 1020,
				TYPE_MIDDLE_VIEW_FLOAT, TYPE_VIDEOVIEW_FLOAT, null);
		mMiniAgent.onPrepareData();
	}

	public void play(Handler mAbstractMiniHandler, final PlayExtraObject eObj, Object[] mForStatistics,
			Class<?> playSDKClass) {
		// Uses the reset overload that takes the extra object, instead of filling E field by field
		// after a plain reset.
		mMiniAgent.reset(eObj);
		mMiniAgent.getE().setForStatistics(mForStatistics);

		sendMessage(mAbstractMiniHandler, 1020,
				TYPE_MIDDLE_VIEW_FLOAT, TYPE_VIDEOVIEW_FLOAT, null);
		mMiniAgent.onPrepareData();
	}

	private void sendMessage(Handler mAbstractMiniHandler, final int what, final int arg1, final int arg2,
			final Object obj) {
		// obtainMessage takes a message from Android's shared pool; a null handler throws
		// NullPointerException here.
		Message msg = mAbstractMiniHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mAbstractMiniHandler.sendMessage(msg);
	}

}
