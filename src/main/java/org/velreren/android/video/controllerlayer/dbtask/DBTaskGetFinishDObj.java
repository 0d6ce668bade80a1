/*
 * A background DB task that runs one of three finished-download lookups, chosen by KEY_TYPE, and
 * stores the result in mResponseData for the callback.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * 通过 播放细节.tvId来查询 该记录是否存在 
 * 及查询单个关键字 存在的已完成记录
 *
 */
public class DBTaskGetFinishDObj extends AbstractTask {
	private int mAlbumId;
	private int mKey;
	private KEY_TYPE mType;
	
	/**
	 * @param albumId 
	 * @param key  episode or tvId
	 * @param type
	 * @param callback
	 */
	public DBTaskGetFinishDObj(int albumId,int key,KEY_TYPE type,CallBack callback){
		super(callback);
		mAlbumId = albumId;
		mKey = key;
		mType = type;
	}
	
	/**
	 * Leaves mAlbumId at 0; the tvIdOnly branch does not read it.
	 */
	public DBTaskGetFinishDObj(int tvId,CallBack callback){
		super(callback);
		mKey = tvId;
		mType = KEY_TYPE.tvIdOnly;
	}
	@Override
	protected void doInBackground() {
		switch (mType) {
		case episode:
			// The episode and tvId branches combine the album id with mKey; tvIdOnly looks up by
			// mKey alone.
			mResponseData = DataBaseFactory.mDownloadOp.isFinishDownloadByAlbumIdAndEpisode(mAlbumId,mKey);
			break;
		case tvId:
			mResponseData = DataBaseFactory.mDownloadOp.isFinishDownloadByAlbumIdAndTvId(mAlbumId, mKey);
			break;
		case tvIdOnly:
			mResponseData = DataBaseFactory.mDownloadOp.getFinishDownloadObjectByTvId(mKey);
			break;
		default:
			break;
		}
	}
	
	public enum KEY_TYPE{
		episode,tvId,tvIdOnly
	}

}
