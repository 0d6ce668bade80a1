/*
 * A background task that updates one download record, or adds it, and stores the operator's result
 * in mResponseData. A non-null DownloadObject selects the update by record id; otherwise the album
 * id, tv id, request URL and file name are used.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * 离线添加下载记录，或者更新下载记录
 *
 */
public class DBTaskUpdateDownloadRecord extends AbstractTask{

	private int albumId;
	private int tvId;
	private String downloadRequestUrl;
	private String fileName;
	private DownloadObject dobj;

	/**
	 * 离线添加下载记录，或者更新下载记录
	 * @param albumId
	 * @param tvId
	 * @param downloadRequestUrl
	 * @param fileName
	 * @param callback
	 */
	public DBTaskUpdateDownloadRecord(int albumId,int tvId,String downloadRequestUrl,String fileName,CallBack callback) {
		super(callback);
		this.albumId = albumId;
		this.tvId = tvId;
		this.downloadRequestUrl = downloadRequestUrl;
		this.fileName = fileName;
	}
	/**
	 * Leaves the other fields at their defaults; only dobj is read when it is non-null.
	 */
	public DBTaskUpdateDownloadRecord(DownloadObject dobj, CallBack callback) {
		super(callback);
		this.dobj = dobj;
	}
	@Override
	protected void doInBackground() {
		if (dobj != null) {
			mResponseData =DataBaseFactory.mDownloadOp.updateDownloadRecordByOneWithId(dobj);
		}else {
			// Colons are removed from fileName before it is passed on; for example, "ep:1" becomes
			// "ep1".
			mResponseData = DataBaseFactory.mDownloadOp.updateDownloadRecordByOneWithDownloadRequestUrl(albumId, tvId, downloadRequestUrl, fileName.replace(":", ""));
		}
	}

}
