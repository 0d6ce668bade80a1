/*
 * Handles player events for the cartoon player as a BasePlayerAgent, mostly by queuing
 * asynchronous DB tasks whose callbacks update a PlayExtraObject and report back through a Handler
 * message or onPreparedInitData. Preparing playback chains lookups on the inherited eObj: a saved
 * RC picks the tv and start time, then the finished DownloadObject, the _A and its tv list are
 * loaded in turn, and later steps are queued from earlier steps' callbacks. Completion and episode
 * or recommendation choices move the next-item fields (nextT, nextD, nextPlayAddr) into the
 * current ones, using the _A's "other" list for local episodes. The rest covers favorites,
 * downloads, login, registration, WX SDK sharing and statistics, and mIsDestoryRecommendUtils lets
 * a player switch skip one RecommendUitls reset.
 */
package org.velreren.android.video.playagent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.velreren.video.cartoon.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hessian.ViewObject;
import hessian._A;
import hessian._T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.commonphonepad.IQiyiKey;
import org.velreren.android.commonphonepad.WXEntryActivityStart;
import org.velreren.android.commonphonepad.recommend.RecommendUitls;
import org.velreren.android.commonphonepad.service.ServiceFactroy;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.model.Register;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.oldcache.Utils;
import org.velreren.android.corejar.thread.IDataTask.AbsOnAnyTimeCallBack;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask.CallBack;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.kdb.PingBackTask;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.UserInfoController.LoginListener;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskDeleteFavor;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetAlbum;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetDownloadList;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetFavors;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetFavorsByStatus;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetFinishDObj;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetFinishDObj.KEY_TYPE;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetRCByAlbumId;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetTV;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetTVList;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveAlbumByMore;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveFavor;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveTvByMore;
import org.velreren.android.video.controllerlayer.playimpl.BasePlayerAgent;
import org.velreren.android.video.history.HistoryUtils;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.ui.NaviUI;

/**
 * Comment: 播放器的数据事件处理代理类，各个事件的处理逻辑都在这里实现
 */ 
public class PlayerAgent extends BasePlayerAgent
{
	private static final String TAG = "PlayerAgent";
	/**
	 * App id passed to every WXAPIFactory.createWXAPI call here and to registerApp before a share
	 * is started.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Starts true; onSwitchToBasePlayer and onSwitchToFloatingPlayer clear it, and
	 * destoryRecommentUtils sets it back after reading it.
	 */
	private boolean mIsDestoryRecommendUtils = true; //是否销毁RecommendUtils数据
	
	/**
	 * 准备播放数据事件(准备完成之后调用onPreparedInitData通知)
	 */
	@Override
	public void onPrepareData()
	{
		// Two entry paths fill the shared eObj. With a DownloadObject, the saved RC only adjusts
		// the play time before prepare_A_TandSendData runs. With only an _A, the RC comes from the
		// cache or, failing that, from a DB task keyed by the _A's _id and the user id, and goes
		// through prepareRC. With neither object set nothing runs and onPreparedInitData is never
		// called.
		DebugLog.log(TAG, TAG+".onPrepareData()");
		
		if( eObj.getD() != null )
		{
			// The cache is searched by album id first and then by tv id; the record is used only
			// when its tvId matches the download, so an RC for another episode leaves the play
			// time untouched.
			RC rc =(RC)ControllerManager.getDataCacheController().getData( 0, String.valueOf(eObj.getD().albumId) );
			if (rc == null)
				rc =(RC)ControllerManager.getDataCacheController().getData( 0, String.valueOf(eObj.getD().tvId) );
			if( rc != null && rc.tvId == eObj.getD().tvId )
			{
				// Resume only when the saved time lies strictly between 0 and the duration, or is
				// above 0 with an unknown (0) duration. A record at 0 or at the end restarts from 0.
				// The 1000L keeps the multiply in long, so 95 becomes 95000 without int overflow.
				if( rc.videoPlayTime > 0 && (rc.videoDuration == 0 || rc.videoPlayTime < rc.videoDuration) )
				{
					eObj.setPlayTime( rc.videoPlayTime * 1000L );//从断点播放
				}else
				{
					//从头播
					eObj.setPlayTime( 0L );
				}
				
			}
			prepare_A_TandSendData();
		}else if( eObj.getA() != null )
		{
			RC rc = (RC)ControllerManager.getDataCacheController().getData( 0, String.valueOf( eObj.getA()._id ) );
			if( rc != null  )
			{
				prepareRC( rc );
			}else {
				// An empty uid is passed when no user is logged in.
				String uid = "";
				if( UserInfoController.isLogin( null )){
					uid = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
				}
				// The DB lookup is asynchronous; prepareRC runs in its callback and also accepts a
				// null RC.
				ControllerManager.getRequestController().addDBTask( new DBTaskGetRCByAlbumId( eObj.getA()._id, uid, new CallBack() {
					
					@Override
					public void callBack(int responseCode, Object responseData) {
						prepareRC( (RC)responseData );
					}
				}));
			}

		}
	}
	
	/**
	 * Decides which tv to play and from what time, then loads the matching DownloadObject (or
	 * null) into eObj and hands on to prepare_A_TandSendData. Both of its callers sit in
	 * onPrepareData's _A branch, so eObj.getA() is set on entry.
	 */
	private void prepareRC( RC rc )
	{
		if (rc != null && eObj.getT() != null && rc.tvId != eObj.getT()._id)
		{
			//RC记录的不是当前要播的视频,这种情况就忽略
			rc = null;
		}
		//原始策略计算pt
		if( rc != null )
		{
			if( eObj.getT() == null ){
				eObj.setT( new _T() );
			}
			eObj.getT()._id = rc.tvId;
			if( rc.videoPlayTime > 0 && (rc.videoDuration == 0 || rc.videoPlayTime < rc.videoDuration) )
			{
				eObj.setPlayTime( rc.videoPlayTime * 1000L );//从断点播放
			}else
			{
				//从头播
				eObj.setPlayTime( 0L );
				// A finished or zero-time record in channel 2 or 4 moves on to rc.nextTvid when
				// that is non-zero and checkNetWork passes. Example: videoPlayTime 1200 with
				// videoDuration 1200 gives play time 0, and with nextTvid 55 while online the _T's
				// _id becomes 55.
				switch ( rc.channelId ) {
				case 2:
				case 4:
					if( rc.nextTvid != 0 && checkNetWork())
					{
						eObj.getT()._id = rc.nextTvid;
					}
					break;
				}
				
			}
		}else{
			eObj.setPlayTime( 0L );
			
		}
		// With a _T the finished download is looked up by its _id; without one (no RC and no _T)
		// episode 1 of the album is used.
		int key;
		KEY_TYPE type;
		if( eObj.getT() != null  ){
			key = eObj.getT()._id;
			type = KEY_TYPE.tvId;
		}else{
			key = 1;
			type = KEY_TYPE.episode;
		}
		ControllerManager.getRequestController().addDBTask( new DBTaskGetFinishDObj(eObj.getA()._id, key, type, new CallBack() {
					
					@Override
					public void callBack(int responseCode, Object responseData) {
						// The DownloadObject may be null; prepare_A_TandSendData then takes its
						// ids from the _A and _T instead.
						eObj.setD( (DownloadObject)responseData );
						prepare_A_TandSendData();
					}
		}) );

	}
	/**
	 * 准备a与t的数据，准备完成之后通过onPreparedInitData继续后续处理
	 */
	private void prepare_A_TandSendData()
	{
		DebugLog.log( "PlayerAgent", TAG+".prepare_A_TandSendData()" );
		
		// Ids come from the DownloadObject when present, else from the _A and _T; tvId stays 0
		// when there is no _T.
		int albumId=0,tvId=0;
		if( eObj.getD() != null ){
			albumId = eObj.getD().albumId;
			tvId = eObj.getD().tvId;
			if( eObj.getT() == null ){//如果还是null，那么就需要在这里创建tObj
				eObj.setT(new _T());
				eObj.getT()._id = tvId;
			}
		}else{
			albumId = eObj.getA()._id;
			if( eObj.getT() != null  )
				tvId = eObj.getT()._id;
		}
		final int cAlbumId = albumId;
		final int cTvId = tvId;
		// Two DB tasks run in sequence: the _A is loaded first and only then the tv list, so
		// eObj.getA() is replaced before setNextLocal reads it. onPreparedInitData(1006, 0, 0)
		// ends both the failure and the success path.
		ControllerManager.getRequestController().addDBTask( new DBTaskGetAlbum( cAlbumId, null, true, new CallBack() {
			
			@Override
			public void callBack(int responseCode, Object responseData) {
				if (responseData == null)
				{
					// With no _A found the chain stops here and eObj keeps its previous _A.
					onPreparedInitData(1006, 0, 0);
				}
				else
				{
					eObj.setA( (_A)responseData );
					ControllerManager.getRequestController().addDBTask( new DBTaskGetTVList(cAlbumId, cTvId, true, null, new CallBack() {
						
						@Override
						@SuppressWarnings("unchecked")
						public void callBack(int responseCode, Object responseData) {
							List<_T> tObjList = (List<_T>)responseData;
							if( !StringUtils.isEmptyList(tObjList) )
							{
								// The first list entry becomes the current _T. Offline, the next
								// item comes from the _A's local "other" list via setNextLocal;
								// online with two or more entries the second becomes nextT, and a
								// single entry leaves nextT as it was.
								eObj.setT( tObjList.get(0) );
								if (!checkNetWork()){
									setNextLocal(eObj, eObj.getT()._od);
								}else if( tObjList.size() > 1 ){
									eObj.setNextT( tObjList.get(1) );
								}
							}
							onPreparedInitData(1006, 0, 0);
						}
					}) );
				}
			}
		}) );
	}
	
	/**
	 * Play time is reset, then two independent checks run on the next-item fields. When nothing
	 * follows, a recommendation fetch or a 1001/21021 message is issued; when only nextT is known,
	 * its DownloadObject is loaded and connectionPlayAfterGetdObj switches eObject to it. If nextD
	 * is already set, or only nextPlayAddr is set, neither branch posts anything from here.
	 */
	@Override
	public void onCompletion( PlayExtraObject eObject, Handler handler, Object[] params )
	{
		eObject.setPlayTime( 0L );//播放完成之后，重置播放时间
		//当一个专辑全部视频都播放完成之后，需要根据不同的情况进行补全操作,
		//本地就需要看当前专辑是否有下一集，网络就需要查询相关的推荐
		if( eObject.getNextD() == null && eObject.getNextT() == null && StringUtils.isEmpty(eObject.getNextPlayAddr())  )
		{
			// Online with an _A, RecommendUitls fetches random recommendations by the _A's _cid
			// and reports through the handler; without an _A, 1001/21021 is posted directly.
			if( checkNetWork() )
			{
				//查询相关推荐
				if( eObject != null && eObject.getA() != null )
				{
					RecommendUitls.getInstanse().getRecommentRandom(eObject, handler, eObject.getA()._cid);
				}else{
					handler.obtainMessage(1001, 21021, 0).sendToTarget();
				}
			}else{
				sendMessage(handler, 1001, 21021, R.string.toast_account_net_off, eObj);
			}
		}
		if( eObject.getNextT() != null && eObject.getNextD() == null  ){
			//根据下集的预缓存数据，获取系列里面的dobj数据，所以这里需要从db里面加载相关数据，
			if( eObject.getA()._cid == 6 || eObject.getA()._cid == 14){
				ControllerManager.getRequestController().addDBTask( new DBTaskGetFinishDObj( eObject.getNextT()._id,  new CallBack() {
					
					@Override
					public void callBack(int responseCode, Object responseData) {
						eObject.setNextD((DownloadObject)responseData );
						connectionPlayAfterGetdObj( eObject ,handler );
					}
				} ) );
			}else{
				ControllerManager.getRequestController().addDBTask( new DBTaskGetFinishDObj( eObject.getA()._id, eObject.getNextT()._id, KEY_TYPE.tvId, new CallBack() {
					
					@Override
					public void callBack(int responseCode, Object responseData) {
						eObject.setNextD((DownloadObject)responseData );
						connectionPlayAfterGetdObj( eObject ,handler );
					}
				} ) );
			}
			
		}
		
	}
	
	/**
	 * @category 将下一集信息放入当前eObject
	 */
	private void connectionPlayAfterGetdObj( PlayExtraObject eObject, Handler handler )
	{
		// Promotes the next item to current and posts 1001 with arg1 giving the outcome: 21023
		// when a local DownloadObject was taken or the previous item had none, 21024 when a
		// network item replaces a local one, and 21021 when there was nothing to switch to. The
		// offline variant adds the net-off toast id.
		int arg1 = 21021;
		if( eObject.getNextD() != null ) //本地
		{
			// Local switch: the play address is the download directory joined with the file name,
			// and the following item is looked up again from the new episode number.
			eObject.setD( eObject.getNextD() );
			eObject.setT( new _T() );
			eObject.setPlayAddr( eObject.getD().downloadFileDir + eObject.getD().fileName );
			eObject.getT()._id = eObject.getD().tvId;
			eObject.getT()._n = eObject.getD().text;
			setNextLocal( eObject, eObject.getD().episode );
			arg1 = 21023;
		}else{
			if( !(eObject.getNextT() != null && !StringUtils.isEmpty(eObject.getNextPlayAddr())) ){
				//rtsp本地没有下一集,或者rtsp网络没有取到下一集播放地址
				
			}else{//网络
				if( eObject.getD() == null ){
					arg1 = 21023;
				}else{
					arg1 = 21024;
				}
				String playAddr = null;
				// This compare has to run before setT below replaces the current _T.
				if( eObject.getT()._id != eObject.getNextT()._id ){ //下一集与当前是同一视频时，播放地址置成null
					playAddr = eObject.getNextPlayAddr();
				}
				eObject.setPlayAddr( playAddr );
				eObject.setNextPlayAddr(null);
				eObject.setT(eObject.getNextT());
				eObject.setNextT(null);
				eObject.setD(null);
			
				// For categories 6 and 14 the _A's _id is moved on in place to the next id in its
				// "other" list.
				if( eObject.getA()._cid == 6 || eObject.getA()._cid == 14){
					eObject.getA()._id = getNextAlbumId( eObject );
				}
			}
		}
		if( checkNetWork() ){
			sendMessage(handler, 1001, arg1, 0, eObject);
		}else{
			 sendMessage(handler, 1001, arg1, R.string.toast_account_net_off, eObject);
		}
	}
	
	/**
	 * Counts the click, then requires checkAllMobileNetwork to pass. Under the limit the download
	 * starts at once. At the limit a password login is retried only for a logged-in, non-VIP user
	 * with an empty vip deadline who did not log out and whose login has not yet succeeded, and
	 * download runs only after that login succeeds. At the limit with any of those conditions
	 * false, nothing further happens.
	 */
	@Override
	public void onDownload(PlayExtraObject eObject,final Handler handler,final _T t,final Activity mActivity,final int albumid)
	{
        //在线统计下载数量
		StatisticsUtil.statistics(StatisticsUtil.Type.DOWNLOAD_CLICK, 0, t._id == t._od ? 4 : t._id);
		if (ControllerManager.getDownloadController().checkAllMobileNetwork( handler) ) {
			/**
			 * 达到下载上限时，若已登录的非VIP用户尚未成功登录，则尝试重新登录，成功后再下载
			 */
			if( ControllerManager.getDownloadController().reachUpperLimit( handler, t ) )
			{
				boolean  isLogin = UserInfoController.isLogin(null);
				boolean _isVip = false;
				// _isVip stays false unless the login response and its vip field are both present.
				if( isLogin && QYVedioLib.getUserInfo().getLoginResponse() != null){
					if( QYVedioLib.getUserInfo().getLoginResponse().vip != null )
						_isVip = UserInfoController.isVip(null);
				}
				// The && chain reaches vip.deadline only after isLogin and !_isVip hold.
				if( QYVedioLib.getUserInfo().getUserStatus() != UserInfo.USER_STATUS.LOGOUT_FROMUSER 
						&& isLogin && !_isVip && StringUtils.isEmpty( QYVedioLib.getUserInfo().getLoginResponse().vip.deadline ) 
						&& !ControllerManager.getUserInfoController().isSuccessLogin())
				{
					//这里做的是一个尝试登陆，看是否能在成功的基础上得到权限信息, 这个是对应了哪些尝试登陆之后能下载的情况
					ControllerManager.getUserInfoController().loginByPassword( QYVedioLib.getUserInfo().getUserAccount(), QYVedioLib.getUserInfo().getPassword(), new LoginListener() {
						
						@Override
						public void onNetworkError() {
							if( handler != null ){
								handler.obtainMessage(1003, 21026, 0, "phone_download_login_fail").sendToTarget();
							}
						}
						
						@Override
						public void onLoginSuccess() {
							download( eObject, handler, t,  mActivity, albumid );
						}
						
						@Override
						public void onLoginFail() {
							if( handler != null ){
								handler.obtainMessage(1003, 21026, 0, "phone_download_login_fail").sendToTarget();
							}
							
						}
					} );
				}
			}else {
				download( eObject, handler, t,  mActivity, albumid );
	        }
        }
	}
	
	/**
	 * Compares the requested _T's _id with the one playing. The playing item is first written to
	 * the DB with saveCurrentTV and then queued with its _A and _T; any other item is queued by
	 * the albumid argument and its own ids.
	 */
	private void download(PlayExtraObject eObject,final Handler handler,final _T t, final Activity mActivity, final int albumid){
		boolean isCurrentTV = eObject.getT()._id == t._id ? true : false;
		if( isCurrentTV){//当前正在播放的专辑视频就保存，其他推荐的就不保存
			saveCurrentTV(eObject);
			String realMp4 = null;
			// A direct address is passed only when it ends in ".mp4" in any letter case; otherwise
			// null is passed.
			if (eObject.getPlayAddr() != null && eObject.getPlayAddr().toLowerCase().endsWith(".mp4"))
			{
				realMp4 = eObject.getPlayAddr();
			}
			ControllerManager.getDownloadController().addDownloadTask( handler, eObject.getA() , eObject.getT(), realMp4,  mActivity );
		}else{
			// When _id equals _od the tv id is sent as 0, the same test onDownload uses for its
			// statistics value (4 in that case).
			ControllerManager.getDownloadController().addDownloadTask( handler, albumid, t._id == t._od ? 0 : t._id, t._od,  mActivity );
		}
	}
	
	/**
	 * Does nothing unless eObject, its _A and its _T are present. The _A is saved keyed by its
	 * _id, then the tvs read from its tv map with keys 0 to count-1; a missing or non-numeric
	 * count gives -1 and an empty list.
	 */
	private void saveCurrentTV( PlayExtraObject eObject ){
		if( eObject != null && !eObject.ifNullAObject() && !eObject.ifNullTObject() )//对当前播放的进行数据保存
		{
			_A album = eObject.getA(); 
			Map<Integer, Object> albumArray = new HashMap<Integer, Object>();
			albumArray.put( album._id, album );
			ControllerManager.getRequestController().addDBTask( new DBTaskSaveAlbumByMore( albumArray, null, null ) );
			Map<String, Object> map = album.tv;
			if( map != null && map.size() >0 ){
				List<_T> rList = new ArrayList<_T>();
				int count = StringUtils.toInt( map.get("count"), -1 );
				if( count > 0 ){
					for( int i=0; i<count; ++i ){
						_T tvObj = (_T)map.get(i);
						rList.add( tvObj );
					}
				}
				//分类6和14只把第一条保存到当前专辑下，其余的保存到专辑1下
				if( album._cid == 6 || album._cid == 14){
					List<_T> tvList = new ArrayList<_T>();
					tvList.add( rList.get(0) );
					ControllerManager.getRequestController().addDBTask( new DBTaskSaveTvByMore( tvList, StringUtils.toInt(album._id, -1), null ) );
					List<_T> tvList1 = new ArrayList<_T>();
					if( rList.size() > 1 ){
						for( int i=1; i<rList.size(); ++i ){
							tvList1.add(rList.get(i));
						}
					}
					ControllerManager.getRequestController().addDBTask( new DBTaskSaveTvByMore( tvList1, 1, null ) );
					
				}else{
					ControllerManager.getRequestController().addDBTask( new DBTaskSaveTvByMore( rList, StringUtils.toInt(album._id, -1), null ) );
				}
				
			}
		}
	}
	
	/**
	 * lastAddrIsLocal records whether a DownloadObject was set before the switch; when the new tv
	 * has no local file, the 1002 message carries 21024 in that case and 0 otherwise. A local hit
	 * posts arg1 0 after setNextLocal has filled the following item.
	 */
	@Override
	public void onEpisodeChoose(final PlayExtraObject eObject, final Handler handler )
	{
		int mCategoryid = eObject.getA()._cid;
		final boolean lastAddrIsLocal = eObject.ifNullDObject() == false ? true : false;//上一个播放地址是否是本地的
		eObject.setPlayTime( 0 );//剧集选择播放时间直接设为0
		// Category 4 first calls DBTaskGetTV with the _A's _id and the current _T's _od, then
		// looks for that tv's finished download; a null tv clears the DownloadObject and reports
		// at once.
		if( mCategoryid == 4 )
		{
			ControllerManager.getRequestController().addDBTask( new DBTaskGetTV( eObject.getA()._id, eObject.getT()._od,new CallBack() {
				
				@Override
				public void callBack(int responseCode, Object responseData) {
					_T t = (_T) responseData;
					if (t != null) {
						DBTaskGetFinishDObj task = new DBTaskGetFinishDObj(eObject
								.getA()._id, t._id, KEY_TYPE.tvId, new CallBack() {
							
							@Override
							public void callBack(int responseCode, Object responseData) {
								eObject.setD((DownloadObject) responseData);
								if (eObject.getD() != null) {
									setNextLocal(eObject,
											eObject.getD().episode);
									handler
											.obtainMessage(
													1002,
													0, 0,
													eObject).sendToTarget();
								} else// 本地没数据的话
								{
									handler.obtainMessage(
											1002,
											lastAddrIsLocal == true ? 21024
												: 0, 0, eObject).sendToTarget();
								}
							}
						});
						ControllerManager.getRequestController().addDBTask(task);
					} else {
						eObject.setD(null);
						handler.obtainMessage(1002, lastAddrIsLocal == true ? 21024
							: 0, 0, eObject).sendToTarget();
					}
				}
			}));
		}else{
			// The category and the RC key are read from the inherited eObj field, while the play
			// time and DownloadObject are written to eObject.
			RC rc = null;
			switch( eObj.getA()._cid )
			{
				// Categories 3, 9 and 11 key the RC by tv id, all others by album id.
				case 3:
				case 9:
				case 11://这些分类通过tvid去RC中取相应的数据
					rc = (RC)ControllerManager.getDataCacheController().getData( 0, String.valueOf( eObj.getT()._id ) );
					break;
				default:
				    rc = (RC)ControllerManager.getDataCacheController().getData( 0, String.valueOf( eObj.getA()._id ) );
				    break;
			}
			// Here the saved time is applied without the duration check used in onPrepareData; for
			// example videoPlayTime 95 gives 95000.
			if( rc != null && rc.tvId == eObj.getT()._id  )
			{
				eObject.setPlayTime( rc.videoPlayTime * 1000L );
			}
			DBTaskGetFinishDObj task = new DBTaskGetFinishDObj( eObject.getA()._id, eObject.getT()._id, KEY_TYPE.tvId, new CallBack() {
				
				@Override
				public void callBack(int responseCode, Object responseData) {
					eObject.setD( (DownloadObject)responseData );
					if( eObject.getD() != null ){
						setNextLocal( eObject, eObject.getD().episode );
						        handler.obtainMessage(1002, 0, 0, eObject).sendToTarget();
					}else//本地没数据的话
					{
						handler.obtainMessage(1002, lastAddrIsLocal == true ? 21024 : 0, 0, eObject ).sendToTarget();
					}
				}
			} );
			ControllerManager.getRequestController().addDBTask( task );
		}

	}
	
	/**
	 * Restarts with a fresh _T and asks the DB for a finished download, then posts 21050 with arg2
	 * 7: arg1 is 0 on a local hit, or 21024/0 from lastAddrIsLocal on a miss.
	 */
	@Override
	public void onRecommendChoose(final PlayExtraObject eObject, final Handler handler )
	{
		final boolean lastAddrIsLocal = eObject.ifNullDObject() == false ? true : false;//上一个播放地址是否是本地的
		eObject.setPlayTime( 0 );//播放时间直接设为0
		
		eObject.setT( new _T());//重新创建T对象
		
		RC rc = null;
			rc = (RC)ControllerManager.getDataCacheController().getData( 0, String.valueOf(eObject.getA()._id) );
			
		// With an RC for the _A, its play time and tv id are used; without one, episode 1 is
		// looked up.
		if( rc != null )
		{
			eObject.setPlayTime( rc.videoPlayTime * 1000L );
			final int rcTvId = rc.tvId;
			DBTaskGetFinishDObj task = new DBTaskGetFinishDObj( eObject.getA()._id, rc.tvId, KEY_TYPE.tvId, new CallBack() {
				
				@Override
				public void callBack(int responseCode, Object responseData) {
					eObject.setD( (DownloadObject)responseData);
					if( eObject.getD() != null ){
						handler.obtainMessage(21050, 0, 7, eObject).sendToTarget();
					}else{
						// On a miss the tv id is written to the _T of
						// VideoController.getInstance().getE(), not to eObject's new _T.
						VideoController.getInstance().getE().getT()._id = rcTvId;
						handler.obtainMessage( 21050, lastAddrIsLocal == true ? 21024 : 0, 7, eObject ).sendToTarget();
					}
			}});
			//再加载本地的
			ControllerManager.getRequestController().addDBTask( task );
			

		}else
		{
			DBTaskGetFinishDObj task = new DBTaskGetFinishDObj( eObject.getA()._id, 1, KEY_TYPE.episode, new CallBack() {
				
				@Override
				public void callBack(int responseCode, Object responseData) {
					eObject.setD( (DownloadObject)responseData);
					if( eObject.getD() != null ){
						handler.obtainMessage(21050, 0, 7, eObject).sendToTarget();
					}else{//本地没数据的话
						// Without an RC or a local file, eObject's _T gets _od 1 and the
						// VideoController's _T gets _id -1.
						eObject.getT()._od = 1;
						VideoController.getInstance().getE().getT()._id = -1;
						handler.obtainMessage(21050, lastAddrIsLocal == true ? 21024 : 0, 7, eObject).sendToTarget();
					}
				}
			});
			ControllerManager.getRequestController().addDBTask( task );
				
		}
	}
	
	/**
	 * Posts 1009 with 21042 when the _A has no favor record, 21044 when the first record's status
	 * is 1, and 21043 for any other status.
	 */
	@Override
	public void onFavorData( PlayExtraObject eObject, final Handler handler, Object[] params  )
	{
		if( eObject.getA() != null )
		{
			ControllerManager.getRequestController().addDBTask( new DBTaskGetFavors( eObject.getA()._id, new CallBack() {
				
				@Override
				public void callBack(int responseCode, Object responseData) {
					if( !StringUtils.isEmptyList((List<FavorObject>)responseData) ){
						FavorObject fObj = ((List<FavorObject>)responseData).get(0);
						if( fObj.status == 1 ){
							handler.obtainMessage(1009, 21044, 0, "" ).sendToTarget();
						}else{
							handler.obtainMessage(1009, 21043, 0, "" ).sendToTarget();
						}
					}else{
						handler.obtainMessage(1009, 21042, 0, "" ).sendToTarget();
					}
				}
			} ) );
		}
		
	}
	
	@Override
	public void onFavorAdd(final PlayExtraObject eObject, final Handler handler , Object[] params )
	{
		StatisticsUtil.statistics(StatisticsUtil.Type.COLLECTION_CLICK, 0);
		if( eObject.getA() != null )
		{
			/**判断是否有收藏，如果有收藏则删除，如果没有收藏则添加*/
			switch( eObject.getA()._cid )
			{
				// Category 4: with no stored favor a new one is added; an existing one is removed
				// by the _A's _id alone, tagged 21046 when its status was 1 and 21045 otherwise.
				case 4:
				{
					ControllerManager.getRequestController().addDBTask( new DBTaskGetFavors( eObject.getA()._id, new CallBack() {
						
						@Override
						public void callBack(int responseCode, Object responseData) {
							if( StringUtils.isEmptyList((List<FavorObject>)responseData) )
							{
								// Status 0 (tag 21043) is used when p_s is 0 or equals _tvs;
								// otherwise status 1 (tag 21044) is given while fewer than five
								// status-1 favors exist. Example: four existing give status 1,
								// five give status 0.
								if( eObject.getA().p_s == 0 || eObject.getA()._tvs == eObject.getA().p_s )
								{
									addFavorAction( eObject, handler, 0, 21043);
								}else{
									//判断个数
									ControllerManager.getRequestController().addDBTask( new DBTaskGetFavorsByStatus( 1, new CallBack() {
										
										@Override
										public void callBack(int responseCode, Object responseData) {
											if( !StringUtils.isEmptyList((List<FavorObject>)responseData ))
											{
												if(((List<FavorObject>)responseData).size()<5)
												{
													addFavorAction( eObject, handler, 1, 21044);
												}else{
													addFavorAction( eObject, handler, 0, 21043);
												}
											}else{
												addFavorAction( eObject, handler, 1, 21044 );
											}
										}
									} ) );
								}
							}else{
								FavorObject favorObject = ((List<FavorObject>)responseData).get(0);
								if( favorObject.status == 1 )
								{
									deleteFavorAction( eObject.getA(),  handler, 21046 );
								}else{
									deleteFavorAction( eObject.getA(),  handler, 21045 );
								}
							}
						}
					}) );
				}
				break;
				// Other categories look up and delete by album and tv id.
				default: ControllerManager.getRequestController().addDBTask( new DBTaskGetFavors( eObject.getA()._id, eObject.getT()._id, new CallBack() {
					
					@Override
					public void callBack(int responseCode, Object responseData) {
						if( StringUtils.isEmptyList((List<FavorObject>)responseData) )
						{
							addFavorAction( eObject, handler, 0, 21043);
						}else{
							deleteFavorAction( eObject.getA(), eObject.getT(), handler, 21045 );
						}
					}
				} ) );
					break;
			}
			
		}
	}
	
	/**
	 * Saves a FavorObject built from eObject's _A and _T with the given status, then posts 1005
	 * with the tag whatever responseCode the save reports. The status/tag pairs used by callers,
	 * 0/21043 and 1/21044, match what onFavorData posts for those stored statuses.
	 */
	private void addFavorAction( final PlayExtraObject eObject, final Handler handler, final int favorStatus, final int favorMsgTag ) {
		FavorObject favorObject = FavorObject.data2Favor( eObject.getA(), eObject.getT() );
		favorObject.status = favorStatus;
		ControllerManager.getRequestController().addDBTask( new DBTaskSaveFavor( favorObject, new CallBack() {
			
			@Override
			public void callBack(int responseCode, Object responseData) {
				handler.obtainMessage( 1005, favorMsgTag, 0, "" ).sendToTarget();
			}}));
	}
	
	/**
	 * Removes the favor keyed by both the _A and _T ids; the overload below keys by the _A's _id
	 * alone. Both post 1005 with the tag once the DB task calls back.
	 */
	private void deleteFavorAction( _A aObj, _T tObj,  final Handler handler, final int favorMsgTag ){
		ControllerManager.getRequestController().addDBTask( new DBTaskDeleteFavor( aObj._id, tObj._id, new CallBack() {
			
			@Override
			public void callBack(int responseCode, Object responseData) {
				handler.obtainMessage( 1005, favorMsgTag, 0, "" ).sendToTarget();
			}
		}));
	}
	
	private void deleteFavorAction( _A aObj,  final Handler handler, final int favorMsgTag ){
		ControllerManager.getRequestController().addDBTask( new DBTaskDeleteFavor( aObj._id, new CallBack() {
			
			@Override
			public void callBack(int responseCode, Object responseData) {
				handler.obtainMessage( 1005, favorMsgTag, 0, "" ).sendToTarget();
			}
		}));
	}
	
	@Override
	public void onShowChaseDialog( PlayExtraObject eObject, Handler handler, Object[] params )
	{
		
	}
	
	/**
	 * 初始化ServiceFactroy相关服务
	 */
	@Override
	public void onInitServiceFactroy(Object[] params)
	{
		// ServiceFactroy.init must run before getInstance is used; the log line only prints both
		// global contexts.
		DebugLog.log( "QYVedioLib.s_globalContext", CommonGlobalVar.globalContext + "==="+QYVedioLib.s_globalContext );
		ServiceFactroy.init( QYVedioLib.s_globalContext );
		ServiceFactroy.getInstance().setSingleBackgroundTask();
	}
	
	@Override
	public String getPlayType(){
		// Returns the numeric play type as a string; getBackType parses it back.
		return "" + CommonGlobalVar.mPlayType;
	}
	
	@Override
	public void onExitPlay(PlayExtraObject eObject, Handler handler, Object[] params)
	{
		destoryRecommentUtils();
		// The main UI is switched only when params[0] is the Integer 1. RecommendUitls is reset
		// before that unless a player switch cleared the flag.
		if( !StringUtils.isEmptyArray(params, 1) && params[0] instanceof Integer )
		{
			if( 1 == StringUtils.toInt( params[0], 0 ))
			{
				NaviUI.getInstance(CommonGlobalVar.mMainActivity).changeToMyMainUI();
			}
		}
		
	}
	@Override
	public void onSaveRC( PlayExtraObject eObject, Handler handler, Object[] params )
	{
		// Needs params[0] as a Long play time and params[1] as a Boolean passed on to
		// HistoryUtils.saveRC; a null params[0] throws on unboxing.
		if( !StringUtils.isEmptyArray(params, 2) )
		{
			long playtime = (Long)params[0];
			eObject.setPlayTime( playtime );
			HistoryUtils.saveRC(eObject, (Boolean)params[1]);
		}
	}
	@Override
	public String getTsType() {
		return QYVedioLib.getPlayTypeUseInitApp();
	}
	@Override
	public String getUserId() {
		// An empty string is returned when no user is logged in.
		String uid = "";
		if( UserInfoController.isLogin( null )){
			uid = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
		}
		return uid;
	}
	
	@Override
	public String getMKEY() {
		return IQiyiKey.PARAM_MKEY_PHONE;
	}
	
	@Override
	public String getPlayFromBaiduSearch(){
		// "1" only when the shared play type is 261.
		return 261 == CommonGlobalVar.mPlayType ? "1" : "0";
		
	}
	
	@Override
	public String getPlayFromSpecialTopic(){
		return LogicVar.mStartPlayerFromSpecialTopic ? "1" : "0";
	}
	
	@Override
	public void onGetLoaclImage(PlayExtraObject eObject, Handler handler, Object[] params)
	{
		// The cached bitmap for the _A's _img is posted with 1021 even when the cache returns
		// null.
		if( eObject != null && eObject.getA() != null && handler != null ){
			Bitmap bitmap = QYVedioLib.mImageCacheManager.getCache( eObject.getA()._img );
			sendMessage( handler, 1021, 0, 0, bitmap );
		}
			
	}
	
	@Override
	public void onLogin( PlayExtraObject eObject, Handler handler, Object[] params ){
		// params[0] and params[1] must be the user name and password strings; each result posts
		// 1007 with 21033, 21034 or 21032.
		String userName = (String)params[0];
		String password = (String)params[1];
		ControllerManager.getUserInfoController().loginByPassword( userName, password, new LoginListener() {
			
			@Override
			public void onNetworkError() {
				sendMessage( handler, 1007, 21033, -1, "toast_account_net_failure" );
			}
			
			@Override
			public void onLoginSuccess() {
				sendMessage( handler, 1007, 21034, -1, null );
			}
			
			@Override
			public void onLoginFail() {
				sendMessage( handler, 1007, 21032, -1, "phone_my_account_failure" );
			}
		});
	}
	
	@Override
	public void onShare( PlayExtraObject eObject, Handler handler, Object[] params ){
		// Only records statistics: codes 21031, 21047 and 21048 map to share indexes 0, 1 and 2,
		// and any other code is ignored. params[0] must be an Integer since the switch unboxes it.
		switch( (Integer)params[0] ){
		case 21031:
			StatisticsUtil.statistics(StatisticsUtil.Type.SHARE_CLICK, 0);
			break;
		case 21047:
			StatisticsUtil.statistics(StatisticsUtil.Type.SHARE_CLICK, 1);
			break;
		case 21048:
			StatisticsUtil.statistics(StatisticsUtil.Type.SHARE_CLICK, 2);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onRegister( final PlayExtraObject eObject, final Handler handler, Object[] params )
	{
		// params[0] and params[1] go to the register task; the reply is parsed and posted with
		// 1008 when it is a Register, otherwise 1008 carries null.
		IfaceDataTaskFactory.mIfaceRegisterTask.todo( QYVedioLib.s_globalContext,  TAG, new AbsOnAnyTimeCallBack() {
			
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				
				if( !StringUtils.isEmptyArray(objects) )
				{
					Object paras = IfaceDataTaskFactory.mIfaceRegisterTask.paras( QYVedioLib.s_globalContext, objects[0] );
					
					if( paras != null && paras instanceof Register )
					{
						sendMessage( handler, 1008, 0, 0, paras );
					}else{
						sendMessage( handler, 1008, 0, 0, null );
					}
				}else{
					sendMessage( handler, 1008, 0, 0, null );
				}
			}
		}, params[0], params[1] );
	}
	
	@Override
	public void onShowIndexPage( PlayExtraObject eObject, Handler handler, Object[] params )
	{
		Intent intent = new Intent();
		intent.setClass( QYVedioLib.s_globalContext, MainActivity.class );
		// FLAG_ACTIVITY_NEW_TASK lets startActivity be called from a Context that is not an
		// Activity.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
		intent.putExtra( "show_index", true );
		QYVedioLib.s_globalContext.startActivity(intent);
	}
	
	@Override
	public int getDownloadProgress(){
		return -1;
	}
	
	/**
	 * @category 初始化下载信息队列
	 */
	@Override
	public void onInitDownloadMap(final Handler handler, Object[] params){
		// Posts 1028 with the DB download list as loaded.
		ControllerManager.getRequestController().addDBTask( new DBTaskGetDownloadList( new CallBack() {
			
			@Override
			public void callBack(int responseCode, Object responseData) {
				sendMessage( handler, 1028, 0, 0, responseData );
			}
		} ));
	}
	
	@Override
	public void onSwitchToBasePlayer(int eventId, PlayExtraObject eObject,
			final Handler handler, Object[] params) {
		// Clearing the flag makes the next destoryRecommentUtils keep the recommendation data. The
		// play type becomes 260, which getBackType maps to 2, and the statistics array gets 26 in
		// slot 0 before eObject and params[0] (an Integer code rate) go into the Intent for
		// CartoonPlayerActivity.
		mIsDestoryRecommendUtils = false;
		
		CommonGlobalVar.mPlayType = 260;
		reset(eObject);
		
		Object[] mForStatistics = new Object[4];
		mForStatistics[0] = 26;
		if(eObject != null)eObject.setForStatistics(mForStatistics);
		Intent mIntent = new Intent(QYVedioLib.s_globalContext, CartoonPlayerActivity.class);
		mIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		mIntent.putExtra("EXTRA_NAME_FORSTATISTICS", eObject);
		mIntent.putExtra("EXTRA_NAME_CODE_RATE", (Integer)params[0]);
		ControllerManager.getPlayerController().play(QYVedioLib.s_globalContext, ControllerManager.getPlayerController(), ControllerManager.getPlayerControllerMoney(), mIntent);

	}
	@Override
	public void onSwitchToFloatingPlayer(int eventId,
			PlayExtraObject eObject, final Handler handler, Object[] params) {
		mIsDestoryRecommendUtils = false;
	}
	
	/**
	 * 从other列表中获取当前专辑之后的下一个专辑id
	 */
	private int getNextAlbumId( PlayExtraObject eObject ) {
		// The "other" list is read from the _A's tv map; the map and list must be non-null here,
		// unlike in setNextLocal.
		int albumId = eObject.getA()._id;
		List<String> otherList = (List<String> )eObject.getA().tv.get("other");
		for( int i=0; i<otherList.size(); i++ ){
			// The first entry whose first "~" field equals the album id counts. The id is then
			// read from the first "~" field of the
			// following entry. For example, with other = ["101~x", "205~y"], album 101 gives 205.
			// If the match is the last entry or its field can't be parsed, the id is returned
			// unchanged.
			if( otherList.get(i).split("~")[0].equals( albumId+"") ){
				if( otherList.size() > i+1 ){
					String[] mDataArr = otherList.get(i+1).split("~");
					if( !StringUtils.isEmptyArray(mDataArr, 1) ){
						albumId = StringUtils.toInt(mDataArr[0], albumId);
					}
					break;
				}
			}
		}
		return albumId;
	}
	
	private void setNextLocal( PlayExtraObject eObject, int order )
	{
		if( eObject.getA().tv != null ){
			List<String> otherList = (List<String> )eObject.getA().tv.get("other");
			if( otherList != null ){
				for( int i=0; i<otherList.size(); i++ ){
					String[] mDataArr = otherList.get(i).split("~");
				    // Every "other" entry is split on "~". Field 1 is the tv id, field 2 the name
				    // and field 3 the order; an entry without field 3 is skipped. The first
				    // entry in list order whose order is at least order + 1 wins, which is not
				    // necessarily the smallest such order. For example, with order 3 and entries
				    // of order 2, 5, 4, the entry with order 5 is picked.
				    if( mDataArr.length > 3 && StringUtils.toInt(mDataArr[3], -1) >= order + 1 ) //找到同专辑下一集的数据,就预先缓存下来
				    {
				    	eObject.setNextT( new _T() );
						eObject.getNextT()._id = StringUtils.toInt(mDataArr[1], -1 );
						eObject.getNextT()._n = mDataArr[2];
						eObject.setNextD( null );
						
				    	return;
				    }
				}
			}
		}
		// Reached when the _A has no tv map, no "other" list or no later entry; clearing all three
		// next fields makes onCompletion take its recommendation path.
		eObject.setNextT(null);
		eObject.setNextD(null);
		eObject.setNextPlayAddr( null );
	}

	/**
	 * Only NetworkStatus.OFF yields false; WIFI, 3G, 2G and any other status return true.
	 */
	private boolean checkNetWork(){
		boolean result = true;
		NetworkStatus mNetworkStatus = NetWorkTypeUtils.getNetworkStatus( QYVedioLib.s_globalContext );
		if( (mNetworkStatus == NetworkStatus.WIFI) || (mNetworkStatus == NetworkStatus.MOBILE_3G) ){
			//3G,wifi网络
			result = true;
		}else if( mNetworkStatus == NetworkStatus.OFF ){
			//无网络
			result = false;
		}else if( mNetworkStatus == NetworkStatus.MOBILE_2G ){
			//TODO 2G
			
		}
		
		return result;
	}
	
	/**
	 * @category 销毁RecommendUitls类的数据
	 */
	@Override
	public void destoryRecommentUtils(){
		// Cancel and reset are skipped once after a switch cleared the flag, which is then set again.
		if( mIsDestoryRecommendUtils ){
			RecommendUitls.getInstanse().cancel();
			RecommendUitls.getInstanse().reset();
		}
		mIsDestoryRecommendUtils = true;
	}
	
	@Override
	public void onAddPingBackTask(Object...params){
		// Only a PingBackTask in params[0] is queued; anything else is ignored.
		if( !StringUtils.isEmptyArray( params, 1 ) ){
			if( params[0] != null && params[0] instanceof PingBackTask ){
				ControllerManager.getRequestController().addPingbackTask( (PingBackTask) params[0] );
			}
		}
	}
	
	@Override
	public String getQishengSwitch(){
		return "0";
	}

	@Override
	public void onStartQishengBumpActivity(PlayExtraObject eObject,
			Handler handler, Object[] params) {
	}

	@Override
	public void onBaiduSDKGpsDatad(int eventId, Handler handler) {
		
	}

	@Override
	public void onLoginBySNSAuth(Handler handler, final Object[] params) {
		// Logs in with the stored auth; results are posted with the same codes as onLogin only
		// when params[0] is Boolean true, so false gives a silent login.
		ControllerManager.getUserInfoController().loginByAuth( QYVedioLib.getUserInfo().getAuth(), new LoginListener() {
			
			@Override
			public void onNetworkError() {
				if( !StringUtils.isEmptyArray(params, 1) ){
					if( (Boolean)params[0] ){
						sendMessage( handler, 1007, 21033, -1, "toast_account_net_failure" );
					}
				}
			}
			
			@Override
			public void onLoginSuccess() {
				if( !StringUtils.isEmptyArray(params, 1) ){
					if( (Boolean)params[0] ){
						sendMessage( handler, 1007, 21034, -1, null );
					}
				}
			}
			
			@Override
			public void onLoginFail() {
				if( !StringUtils.isEmptyArray(params, 1) ){
					if( (Boolean)params[0] ){
						sendMessage( handler, 1007, 21032, -1, "phone_my_account_failure" );
					}
				}
				
			}
		});
	}

	@Override
	public String getWeixinInstalledFlag() {
		// A new IWXAPI is created on every call; "1" means isWXAppInstalled returned true.
		IWXAPI api = WXAPIFactory.createWXAPI( CommonGlobalVar.globalContext, WX_APP_ID, false );
		String result = "0";
		if( api.isWXAppInstalled() ){
			result = "1";
			DebugLog.log("weixin", "isWeixinInstalled isWXAppInstalled:true");
		}
		return result;
	}

	@Override
	public String getWeixinSupportShareToFriendsFlag() {
		IWXAPI api = WXAPIFactory.createWXAPI( CommonGlobalVar.globalContext, WX_APP_ID, false );
		int wxSdkVersion = api.getWXAppSupportAPI();
		DebugLog.log("weixin", "isWeixinSupportShareToFriends TIMELINE_SUPPORTED_VERSION:"+0x21020001);
		DebugLog.log("weixin", "isWeixinSupportShareToFriends wxSdkVersion:"+wxSdkVersion);
			
		// "1" when the reported API level is at least 0x21020001, else "0".
		return wxSdkVersion >= 0x21020001  ? "1" : "0";
	}

	@Override
	public void onWeixinShare(final Object[] params) {
		DebugLog.log("weixin", "onWeixinShare");
		if( CommonGlobalVar.globalContext == null ){
			DebugLog.log("weixin", "onWeixinShare LogicVar.globalContext == null");
		}else{
			// createReq returns null only when the global context is null, which this method has
			// already checked.
			Object temp = createReq( params );
			if( temp == null ){
				DebugLog.log("weixin", "onWeixinShare temp = null");
			}else{
				IWXAPI api = WXAPIFactory.createWXAPI( CommonGlobalVar.globalContext, WX_APP_ID, false );
				api.registerApp(WX_APP_ID);
				
				// The request is written into a Bundle with toBundle and handed to
				// WXEntryActivityStart as Intent extras rather than sent through api here.
				SendMessageToWX.Req ereq = (SendMessageToWX.Req)temp;
				Intent intent = new Intent();
				Bundle _bundle = new Bundle();
				ereq.toBundle(_bundle);
				intent.putExtras(_bundle);
				intent.setClass(CommonGlobalVar.globalContext, WXEntryActivityStart.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CommonGlobalVar.globalContext.startActivity(intent);
			}
		}
	}
	
	
	/**
	 * 
	 * @param params[0]:friend_flag:int, 对2取余为0时分享给朋友，否则分享到朋友圈
	 * @param params[1]:filepath: String
	 * @param params[2]:title:String
	 * @param params[3]:description
	 * @param params[4]:videourl
	 * 
	 * @return SendMessageToWX.Req, globalContext为null时返回null
	 */
	private Object createReq(final Object... params )
	{
		if( CommonGlobalVar.globalContext  == null )
		{
			DebugLog.log("weixin", "createReq LogicVar.globalContext == null");
			return null;
		}

		// params[0] modulo 2 picks the scene: 0 gives WXSceneSession, 1 or -1 gives
		// WXSceneTimeline. Example: 3 gives 1, so timeline; empty params keep 0.
		int friend_flag = 0;
		
		if( !StringUtils.isEmptyArray(params))
		{
			DebugLog.log("weixin", "params[0]:"+params[0]);
			friend_flag = StringUtils.toInt(params[0], 0) % 2;
		}
		
		WXVideoObject video = new WXVideoObject();
		
		// params[4] is the video URL when it is a String; otherwise
		// URLConstants.getHtml5Host_URI() is used.
		if( !StringUtils.isEmptyArray(params, 5) && params[4] != null && params[4] instanceof String )
		{
			video.videoUrl = (String)params[4];
			DebugLog.log("weixin", "createReq video.videoUrl:"+video.videoUrl);
		}else{
			video.videoUrl = URLConstants.getHtml5Host_URI();
		}
		
		WXMediaMessage msg = new WXMediaMessage( video );
		
		Bitmap tempbitmap = null;
		// params[1] is a String looked up in the image cache, with phone_album_default as the
		// fallback when the cache has nothing.
		if( !StringUtils.isEmptyArray(params, 2) && params[1] != null && !StringUtils.isEmpty((String)params[1]) )
		{
			String bitmapurl = (String)params[1];
			if( !StringUtils.isEmpty(bitmapurl) )
			{
				tempbitmap = QYVedioLib.mImageCacheManager.getCache(bitmapurl );
				DebugLog.log("weixin", "tempbitmap : "+tempbitmap);
				if( tempbitmap == null )
				{
					tempbitmap = Utils.drawable2Bitmap( CommonGlobalVar.globalContext.getResources().getDrawable( R.drawable.phone_album_default ) );
				}
				DebugLog.log("weixin", "tempbitmap 2 : "+tempbitmap);
			}
			byte[] tempbytes = Utils.bmpToByteArray(tempbitmap, 25,false);
			
			// size is whole kilobytes from integer division, so 10239 bytes counts as 9 and is
			// kept. Larger thumbnails are scaled by 1/sqrt(size/10) on each side, cutting the
			// pixel count by about size/10. Example: 40 KB gives i 4.0, so width and height are
			// halved.
			int size = tempbytes.length / 1024;
			DebugLog.log("weixin", "bitmap size:"+size);
			if( size < 10.0 )//10KB
			{
				msg.thumbData = tempbytes;
			}else
			{
				double i =  size / 10.0;
				byte[] tempbytes1 = Utils.bmpToByteArray( Utils.zoomImage(tempbitmap, tempbitmap.getWidth()/Math.sqrt( i ), tempbitmap.getHeight()/Math.sqrt(i)), 25,true );
				DebugLog.log("weixin", "bitmap 2 size:"+tempbytes1.length/1024);
				msg.thumbData = tempbytes1;
			}

		}else{
			msg.thumbData = Utils.bmpToByteArray(Utils.drawable2Bitmap( CommonGlobalVar.globalContext.getResources().getDrawable( R.drawable.phone_album_default ) ), 25,true );//默认图片
			
		}
		DebugLog.log("weixin", "params[2]:"+params[2]);
		if( !StringUtils.isEmptyArray(params, 3) && params[2] != null && params[2] instanceof String )
		{
			String temp = (String)params[2];
			// Strings of 20 or more characters are cut to their first 19; a 19-character title is
			// kept whole.
			if( temp.length() >= 20 )
			{
				temp = temp.substring(0, 19);
			}
			msg.title = temp;
			DebugLog.log("weixin", "msg.title:"+msg.title.length());
		}else{
			msg.title = "video title";
		}
		DebugLog.log("weixin", "params[3]:"+params[3]);
		if( !StringUtils.isEmptyArray(params, 4) && params[3] != null && params[3] instanceof String )
		{
			String temp = (String)params[3];
			// Same 19-character cut as the title.
			if( temp.length() >= 20 )
			{
				temp = temp.substring(0, 19);
			}
			msg.description = temp;
			DebugLog.log("weixin", "msg.description:"+msg.description.length());
		}else{
			msg.description = "video description";
		}
			
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction( "video" );
		req.message = msg;
		
		// 下面一行代码来设置是分享到朋友圈还是朋友
		req.scene = friend_flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		

		return req;
	}
	
	// 以分享类型加当前时间构造transaction
	private String buildTransaction(final String type) {
		// Appends System.currentTimeMillis() to the type, giving "video" followed by the
		// millisecond count; a null type gives the count alone.
		return (type == null) ? String.valueOf( System.currentTimeMillis() ) : type + System.currentTimeMillis();
	}

	@Override
	public void getRecommendViewObj(final PlayExtraObject eObject, final Handler handler) {
		// The Category uses eObj's _cid and slot 2 of its statistics array, while the request
		// itself uses eObject's _A's _id.
		Category mCategory = new Category( StringUtils.toStr(eObj.getA()._cid, "0"), StringUtils.toStr(eObj.getForStatistics()[2], ""));
		
		ControllerManager.getIface2DataHessianHandler().handGetRecommendViewObjectRequst("PlayerAgent", mCategory, "ipad01", StringUtils.toStr(eObject.getA()._id, ""), StringUtils.toStr(21, ""), new AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects)
			{
				// Only a 200 response is handled: its ViewObject is posted with 21049 and also
				// stored in RecommendUitls; any other response posts nothing.
				if( !StringUtils.isEmptyArray(objects) && ((Response) objects[0]).getResponseCode() == 200 )
				{
					handler.obtainMessage( 21049, 0, 0, ((Response)objects[0]).getResponseData() ).sendToTarget();
					RecommendUitls.getInstanse().setViewObject( ((ViewObject)((Response)objects[0]).getResponseData()),0);
				}
			}
		});
	}
	
	@Override
	public void onPushDLNA( PlayExtraObject eObject, Handler handler, Object[] params )
	{
		super.onPushDLNA(eObject, handler, params);
	}
	@Override
	public void onSwitchSRS( PlayExtraObject eObject, Handler handler, Object[] params ){
		super.onSwitchSRS(eObject,handler,params);
	}
	
	@Override
	public boolean onIsVip(){
		ControllerManager.getUserInfoController();
		return UserInfoController.isVip(null);
	}
	
	@Override
	public String getClientType(){
		return "org.velreren.android.video.cartoon.MAIN";
	}
	
	/**
	 * @function: 获得返回类型
	 */
	@Override
	public int getBackType(){
		// A special-topic start gives 0; otherwise play types 258, 259 and 260 give 2 and
		// everything else gives 1, including an unparseable type, which defaults to 257. Example:
		// after onSwitchToBasePlayer sets 260, the result is 2.
		return StringUtils.toInt( getPlayFromSpecialTopic(), 0 ) == 1 ? 0 : (StringUtils.toInt(getPlayType(), 257) == 258 ? 2 : (StringUtils.toInt(getPlayType(), 257) == 259 ? 2 : (StringUtils.toInt(getPlayType(), 257) == 260 ? 2 : 1 )));
	}
	
	/**
	 * @function: 获得后退键处理的data
	 */
	@Override
	public String getBackDataStr(){
		return "cartoon_video://";
	}
	
	@Override
	public void getRecommentData(PlayExtraObject extraObject, Handler handler,Object[] params){
		// The shared eObj, not extraObject, is passed on; when getIsSVOD() is true, slot 0 of its
		// statistics array is first set to 35.
		if( getIsSVOD() ){
			eObj.getForStatistics()[0] = 35;
		}
		RecommendUitls.getInstanse().getRecommendData( eObj, handler, params );
	}
	@Override
	public void onSetPlayStatistics(int eventId, Object[] params) {
		// Only an Integer params[0] is recorded as the play statistic.
		if(!StringUtils.isEmptyArray( params, 1 ) && params[0] instanceof Integer)
		{
			StatisticsUtil.statistics(StatisticsUtil.Type.PLAY, StringUtils.toInt(params[0], -1));
		}
	}



}
