/*
 * Keeps one shared instance of each interface data task in public static final fields, all typed
 * as BaseIfaceDataTask. Every instance is constructed when the class is first initialised, in
 * declaration order, and every caller gets the same object for a given field. If any task
 * constructor throws, class initialisation fails and none of the fields can be used. The fields
 * fall into app start and login, search, record handling, help and feedback, ads and push,
 * payment, music, cartoon and VIP groups.
 */
package org.velreren.android.video.controllerlayer;

import org.velreren.android.corejar.thread.impl.BaseIfaceDataTask;
import org.velreren.android.corejar.thread.impl.IfaceAdInfo;
import org.velreren.android.corejar.thread.impl.IfaceAdPingback;
import org.velreren.android.corejar.thread.impl.IfaceBindIqiyiUser;
import org.velreren.android.corejar.thread.impl.IfaceDeleteRcTask;
import org.velreren.android.corejar.thread.impl.IfaceDoPayActionTask;
import org.velreren.android.corejar.thread.impl.IfaceDoPayConfirmActionTask;
import org.velreren.android.corejar.thread.impl.IfaceFeedbackTask;
import org.velreren.android.corejar.thread.impl.IfaceGetGpsInfo;
import org.velreren.android.corejar.thread.impl.IfaceGetNewAdInfoTask;
import org.velreren.android.corejar.thread.impl.IfaceGetPPSGameCountInfo;
import org.velreren.android.corejar.thread.impl.IfaceGetPaidProductList;
import org.velreren.android.corejar.thread.impl.IfaceGetRcTask;
import org.velreren.android.corejar.thread.impl.IfaceGetTaoBaoProductList;
import org.velreren.android.corejar.thread.impl.IfaceHelpAboutTask;
import org.velreren.android.corejar.thread.impl.IfaceInitAppTask;
import org.velreren.android.corejar.thread.impl.IfaceInitLoginAppTask;
import org.velreren.android.corejar.thread.impl.IfaceLoginTask;
import org.velreren.android.corejar.thread.impl.IfacePayFunction;
import org.velreren.android.corejar.thread.impl.IfacePushMsgPingback;
import org.velreren.android.corejar.thread.impl.IfacePushMsgTask;
import org.velreren.android.corejar.thread.impl.IfaceRegisterTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchHotWordsTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchHotWordsTaskForCartoon;
import org.velreren.android.corejar.thread.impl.IfaceSearchHotWordsTaskForMusic;
import org.velreren.android.corejar.thread.impl.IfaceSearchMusicIsLikeTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchSuggestTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchSuggestTaskForCartoon;
import org.velreren.android.corejar.thread.impl.IfaceSearchSuggestTaskForMusic;
import org.velreren.android.corejar.thread.impl.IfaceSearchTagTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchTaskForCartoon;
import org.velreren.android.corejar.thread.impl.IfaceSearchTaskForMusic;
import org.velreren.android.corejar.thread.impl.IfaceShareConfigTask;
import org.velreren.android.corejar.thread.impl.IfaceUploadCartoonRecommendPlayedTask;
import org.velreren.android.corejar.thread.impl.IfaceUploadRcTask;
import org.velreren.android.corejar.thread.impl.IfaceUserActionCollectionTask;
import org.velreren.android.corejar.thread.impl.IfaceVipCheck;
import org.velreren.android.corejar.thread.impl.IfaceVipSave;
import org.velreren.android.corejar.thread.impl.UpdateTask;

/**
 * 接口数据通信的任务工厂类
 * 
 */

public class IfaceDataTaskFactory {

	/**
	 * The app init, login-init, login and register tasks are separate objects, even though they
	 * share the base type.
	 */
	public static final BaseIfaceDataTask mIfaceInitAppTask = new IfaceInitAppTask();
	public static final BaseIfaceDataTask mIfaceInitLoginAppTask = new IfaceInitLoginAppTask();
	public static final BaseIfaceDataTask mIfaceLoginTask = new IfaceLoginTask();
	public static final BaseIfaceDataTask mIfaceRegisterTask = new IfaceRegisterTask();
	
	/**
	 * The default search tasks. The music and cartoon variants further down are distinct classes
	 * with their own instances.
	 */
	public static final BaseIfaceDataTask mIfaceSearchTask = new IfaceSearchTask();
	public static final BaseIfaceDataTask mIfaceSearchHotWordsTask = new IfaceSearchHotWordsTask();
	public static final BaseIfaceDataTask mIfaceSearchSuggestTask = new IfaceSearchSuggestTask();

	/**
	 * Get, delete and upload each have their own task class and instance.
	 */
	public static final BaseIfaceDataTask mIfaceGetRcTask = new IfaceGetRcTask();
	public static final BaseIfaceDataTask mIfaceDeleteRcTask = new IfaceDeleteRcTask();
	public static final BaseIfaceDataTask mIfaceUploadRcTask = new IfaceUploadRcTask();

	/**
	 * Help-about and feedback are each a single shared instance.
	 */
	public static final BaseIfaceDataTask mIfaceHelpAboutTask = new IfaceHelpAboutTask();
	public static final BaseIfaceDataTask mIfaceFeedbackTask = new IfaceFeedbackTask();

	/**
	 * The update, ad, ad pingback, push and push pingback tasks each live in their own field. Any
	 * of them can be reached without first touching the others.
	 */
	public static final BaseIfaceDataTask mUpdateTask = new UpdateTask();
	public static final BaseIfaceDataTask mIfaceAdInfo = new IfaceAdInfo();
	public static final BaseIfaceDataTask mIfaceAdPingback = new IfaceAdPingback();
	public static final BaseIfaceDataTask mIfacePushMsg = new IfacePushMsgTask();
	public static final BaseIfaceDataTask mIfacePushMsgPingback = new IfacePushMsgPingback();
	public static final BaseIfaceDataTask mIfaceShareConfigTask = new IfaceShareConfigTask();
	/**
	 * Both this field and the next construct IfaceGetNewAdInfoTask, so they are two separate
	 * objects of one class and do not share instance state.
	 */
	public static final BaseIfaceDataTask mIfaceGetNewAdInfoTask = new IfaceGetNewAdInfoTask();
	public static final BaseIfaceDataTask mIfaceGetPPSADInfoTask = new IfaceGetNewAdInfoTask();
	//gps追剧
	public static final BaseIfaceDataTask mIfaceGetGpsInfo = new IfaceGetGpsInfo();
	//bind iqiyi user
	public static final BaseIfaceDataTask mIfaceBindIqiyiUser = new IfaceBindIqiyiUser();
	/**
	 * The product list tasks come before the generic pay function task. All three are distinct
	 * classes.
	 */
	public static final BaseIfaceDataTask mIfaceGetPaidProductList = new IfaceGetPaidProductList();
	public static final BaseIfaceDataTask mIfaceGetTaoBaoProductList = new IfaceGetTaoBaoProductList();
	public static final BaseIfaceDataTask mIfacePayFunction = new IfacePayFunction();

	// 歌曲ugc
	public static final BaseIfaceDataTask mIfaceUserActionCollectionTaskForMusic = new IfaceUserActionCollectionTask();

	// music--常用tag
	public static final BaseIfaceDataTask mIfaceSearchTagTaskForMusic = new IfaceSearchTagTask();

	// music--search
	public static final BaseIfaceDataTask mIfaceSearchTaskForMusic = new IfaceSearchTaskForMusic();

	// 热搜词
	public final static BaseIfaceDataTask mIfaceSearchHotWordsTaskForMusic = new IfaceSearchHotWordsTaskForMusic();
	
	// 搜索下拉提示
	public final static BaseIfaceDataTask mIfaceSearchSuggestTaskForMusic = new IfaceSearchSuggestTaskForMusic();
	
	//is like
	public static final BaseIfaceDataTask mIfaceSearchMusicIsLikeTask = new IfaceSearchMusicIsLikeTask();
	// cartoon--search
	public static final BaseIfaceDataTask mIfaceSearchTaskForCartoon = new IfaceSearchTaskForCartoon();
	/**
	 * With the cartoon search field above, these give cartoon its own search, hot words and
	 * suggest tasks, parallel to the default and music ones.
	 */
	public static final BaseIfaceDataTask mIfaceSearchHotWordsTaskForCartoon = new IfaceSearchHotWordsTaskForCartoon();	
	public static final BaseIfaceDataTask mIfaceSearchSuggestTaskForCartoon = new IfaceSearchSuggestTaskForCartoon(); 
	/**
	 * Unlike the other cartoon fields, this one uploads rather than searches.
	 */
	public static final BaseIfaceDataTask mIfaceUploadCartoonRecommendPlayedTask =new IfaceUploadCartoonRecommendPlayedTask();
	
	
	/**
	 * The pay action and pay confirm tasks are separate instances, so a caller uses one field to
	 * start an action and the other to confirm it.
	 */
	public static final BaseIfaceDataTask mIfaceDoPayActionTask = new IfaceDoPayActionTask();
	public static final BaseIfaceDataTask mIfaceDoPayConfirmActionTask = new IfaceDoPayConfirmActionTask();
	
	/**
	 * The check and save tasks for VIP are separate objects of separate classes.
	 */
	public static final BaseIfaceDataTask mIfaceVipCheck=new IfaceVipCheck();
	
	public static final BaseIfaceDataTask mIfaceVipSave=new IfaceVipSave();
	
	/**
	 * The last shared task. Like the rest, it is built once when the class initialises and is
	 * never replaced, because the field is final.
	 */
	public static final BaseIfaceDataTask mIfaceGetPPSGameCountInfo=new IfaceGetPPSGameCountInfo();
}
