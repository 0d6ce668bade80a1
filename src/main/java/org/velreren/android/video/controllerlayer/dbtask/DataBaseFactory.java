/*
 * Creates one record operator for each table and publishes them in static fields. The DB tasks
 * read these fields directly when they run, so init() must come before any of them is queued. The
 * singleton instance is only the way to reach init(); the operators themselves are shared through
 * the class.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import android.content.Context;

import org.velreren.android.video.controllerlayer.database.ADinfoRecordOperator;
import org.velreren.android.video.controllerlayer.database.AlbumIdListRecordOperator;
import org.velreren.android.video.controllerlayer.database.AlbumRecordOperator;
import org.velreren.android.video.controllerlayer.database.DownloadRecordOperator;
import org.velreren.android.video.controllerlayer.database.FavorRecordOperator;
import org.velreren.android.video.controllerlayer.database.LikeRecordOperator;
import org.velreren.android.video.controllerlayer.database.LocalSearchRecordOperator;
import org.velreren.android.video.controllerlayer.database.ObjectRecordOperator;
import org.velreren.android.video.controllerlayer.database.RCRecordOperator;
import org.velreren.android.video.controllerlayer.database.TvRecordOperator;
import org.velreren.android.video.controllerlayer.database.UserRecordOperator;

/**
 * Holds one record operator per table of the app database. init() must run before any DB task;
 * until then every operator is null.
 */
public class DataBaseFactory {
	private static DataBaseFactory _instance;

	/**
	 * These are public and static so tasks can reach them without the instance. A second init()
	 * call replaces every operator with a new one.
	 */
	public static AlbumRecordOperator mAlbumOp;
	public static AlbumIdListRecordOperator mAlbumListOp;
	public static ObjectRecordOperator mObjectOp;
	public static TvRecordOperator mTvOp;
	public static DownloadRecordOperator mDownloadOp;
	public static FavorRecordOperator mFavorOp;
	public static UserRecordOperator mUserOp;
	public static RCRecordOperator mRCOp;
	public static LocalSearchRecordOperator mLocalSearchOp;
	public static ADinfoRecordOperator mADOp;
	public static LikeRecordOperator mLikeOp;

	private DataBaseFactory() {
	}

	/**
	 * Synchronized, so threads that call this at the same time all get one instance. The instance
	 * is created lazily on the first call.
	 */
	public static synchronized DataBaseFactory getInstance() {
		if (_instance == null) {
			_instance = new DataBaseFactory();
		}
		return _instance;
	}

	public void init(Context context) {
		// The application context outlives any single activity, so the operators do not hold an
		// activity alive. When getApplicationContext() returns null, the given context is used
		// instead.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mAlbumOp = new AlbumRecordOperator(appContext);
		mAlbumListOp = new AlbumIdListRecordOperator(appContext);
		mObjectOp = new ObjectRecordOperator(appContext);
		mTvOp = new TvRecordOperator(appContext);
		mDownloadOp = new DownloadRecordOperator(appContext);
		mFavorOp = new FavorRecordOperator(appContext);
		mUserOp = new UserRecordOperator(appContext);
		mRCOp = new RCRecordOperator(appContext);
		mLocalSearchOp = new LocalSearchRecordOperator(appContext);
		mADOp = new ADinfoRecordOperator(appContext);
		mLikeOp = new LikeRecordOperator(appContext);
	}
}
