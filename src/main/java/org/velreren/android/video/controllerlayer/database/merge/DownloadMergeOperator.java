/*
 * Migrates offline downloads from the old "download" table into new records in "download_tbl" in
 * the same database, rebuilding sizes and state from the files left on disk. Finished rows take
 * their size from the .mp4 file. Unfinished rows take the total length and downloaded position
 * from the .xml file, trim the .mp4.tp temp file to that position, rename it to .mp4 and are
 * marked WAITING. All rows are read into a list first, and inserts run only after the cursor is
 * closed. An exception while reading ends the scan, but rows already built are still inserted.
 */
package org.velreren.android.video.controllerlayer.database.merge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.oldcache.Utils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.DownloadRecordOperator;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadObjectFactory;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 合并旧版本的数据
 */
public class DownloadMergeOperator {

	public static final String TABLE_NAME = "download";
	
	private static final int DEFAULT_EPISODE = 1;// 默认集数
	
	private static final String LOG_CLASS_NAME = "DownloadMergeOperator";
	
	/**
	 * 将老版本的离线记录合并到新版本的离线记录中
	 * @param context
	 * @param mDataBase
	 */
	public static void mergeOldDownload(Context context, SQLiteDatabase mDataBase) {
		// Old file paths are built by joining this directory and tvname as plain strings, with no
		// separator added between them.
		String download_dir = Utils
				.getDiskCachePath(context,"");// 老版本离线视频存放路径
		// With no cache path, nothing is migrated.
		if (!StringUtils
				.isEmpty(download_dir)) {
			String sql = "select _id, albumid, tvid, tvname, url, createtime, finish, rate, path, state"
					+ " from " + TABLE_NAME + ";";// 老版本存放离线的表
			Cursor cursor = null;
			List<DownloadObject> dList = new ArrayList<DownloadObject>();
			try {
				// If the old table does not exist, SQLite throws here; the catch below leaves the
				// list empty, so nothing is inserted.
				cursor = mDataBase.rawQuery(sql, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int _id = cursor.getInt(cursor.getColumnIndex("_id"));
						// albumid and tvid are stored as text and parsed, falling back to 0 when
						// they cannot be parsed.
						int albumid = StringUtils.toInt(cursor
								.getString(cursor.getColumnIndex("albumid")), 0);
						int tvid = StringUtils.toInt(
								cursor.getString(cursor.getColumnIndex("tvid")), 0);
						String tvname = cursor
								.getString(cursor.getColumnIndex("tvname"));
						String url = cursor.getString(cursor.getColumnIndex("url"));
						int createtime = cursor.getInt(cursor
								.getColumnIndex("createtime"));
						int finish = cursor.getInt(cursor.getColumnIndex("finish"));
						String rate = cursor.getString(cursor.getColumnIndex("rate"));
						String path = cursor.getString(cursor.getColumnIndex("path"));
						int state = cursor.getInt(cursor.getColumnIndex("state"));
						DebugLog.log(LOG_CLASS_NAME, "getOldDownload: " + "<" + "_id:" + _id + ",albumId:" + albumid+  "," + "tvid:" + tvid + ","
								+ "tvname:" + tvname + "," + "url:" + url  +","+ "createtime:" + createtime + "," + "finish:" + finish+"," + "rate:" + rate +"," + "path:"
										+ path +"," + "state:" + state+ ">");
						//读取已有的文件信息
						String _download_abs_path = download_dir+tvname;
						// If no matching file is found, the record is still inserted with size 0,
						// progress 0 and DEFAULT status.
						long fileSize = 0;
						long finishSize = 0;
						float progress = 0;
						DownloadObject.DownloadStatus downloadState = DownloadObject.DownloadStatus.DEFAULT;
						if (finish == 1) {//已完成
							//获取完成的文件
							File f = new File(_download_abs_path+".mp4");
							// A row marked finished whose .mp4 file is missing keeps DEFAULT
							// status and zero sizes.
							if (f.exists()) {
								fileSize = f.length();
								finishSize = fileSize;
								downloadState = DownloadObject.DownloadStatus.FINISHED;
							}
						}else {//未完成
							//找到xml文件，然后读取文件中的size、length等信息
							long[] sizes = getFileSizeFromXML(_download_abs_path+".xml");
							File tf = new File(_download_abs_path+".mp4.tp");//未完成的
							if (tf.exists()) {
								fileSize = sizes[0];
								finishSize = sizes[1];
								
								//等待下载，让一刀切处理一下
								downloadState = DownloadObject.DownloadStatus.WAITING;
								// Cuts off bytes past the recorded position; for example, a
								// 5,000,000-byte temp file with position 3,000,000 becomes
								// 3,000,000 bytes long.
								mergeAndCutFile(tf, finishSize);
								
								tf.renameTo(new File(_download_abs_path+".mp4"));
							}							
						}
						// The guard skips the division when the total size is 0. The percent
						// string from calPercent and calXB is parsed back to a float, falling back
						// to 0.
						if (fileSize>0) {
							String per = StringUtils.calXB(SimpleUtils.calPercent(finishSize, fileSize));
							progress = StringUtils.toFloat(per, 0.0f);
						}
						// 组装成新版本的下载结构
						DownloadObject dObj = DownloadObjectFactory.createDownLoadObject("",
								download_dir, 0, downloadState, albumid, tvid, "", tvname,
								url, DEFAULT_EPISODE, "", fileSize, progress);
						dList.add(dObj);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor!=null) {
					cursor.close();
				}
			}
			//将下载数据添加进新版数据库中
			int len = dList.size();
			// Each failed insert returns -1 and is logged; it does not stop the remaining inserts.
			for (int i = 0; i < len; i++) {
				DownloadObject dObj = dList.get(i);
				int r = addDownloadRecordByOne(mDataBase, dObj);
				DebugLog.log(LOG_CLASS_NAME, "save r: " + r + ",dObj:" + dObj);
			}
		}
	}

	
	/**
	 * 对指定文件一刀切
	 * @param file
	 * @param finishSize 截取后的长度
	 */
	private static void mergeAndCutFile(File file, long finishSize) {
		RandomAccessFile randomFile = null;
		try {
			// "rwd" mode writes file content synchronously. setLength truncates a longer file. Any
			// error while opening or resizing is ignored and leaves the file as it was.
			randomFile = new RandomAccessFile(file, "rwd");
			randomFile.setLength(finishSize);
		} catch (Exception e) {
		} finally {
			try {
				if (randomFile != null){
					randomFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加下载记录
	 * 
	 * @param mDataBase
	 * @param dObj
	 * @return 插入的行号，失败为-1
	 */
	private static int addDownloadRecordByOne(SQLiteDatabase mDataBase, DownloadObject dObj) {
		int ret = -1;
		if (dObj != null) {
			try {
				ContentValues contentValues = DownloadRecordOperator.downloadObject2ContentValues(dObj);
				// insert returns the new row id as a long, cast to int here; it is -1 on failure,
				// and ret also stays -1 if an exception is thrown.
				ret = (int) mDataBase.insert("download_tbl", null, contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 旧版离线文件，xml文件解析
	 * @param xmlPath
	 * @return {文件总长度, 当前下载位置}
	 */
	private static long[] getFileSizeFromXML(String xmlPath) {
		// Walks every parse event, so the last "block" length and the last "piece" currentPosition
		// win. For example, <block length="5000"><piece currentPosition="1200"/> gives {5000,
		// 1200}. A missing or non-numeric attribute throws, is caught, and the values read so far
		// are returned.
		long currentPosition = 0,fileSize=0;
		// 获得存放的xml文件
		File f = new File(xmlPath);
		if (!f.exists()) {// 在缓存中，xml不存在
			return new long[]{fileSize, currentPosition};
		}
		FileInputStream in = null;
		try {
			XmlPullParser parse = Xml.newPullParser();
			in = new FileInputStream(xmlPath);
			parse.setInput(in, "UTF-8");
			int at = parse.getEventType();
			while (at != XmlPullParser.END_DOCUMENT) {
				String tag = parse.getName();
				if (at == XmlPullParser.START_TAG) {
					if ("block".equals(tag)) {
						fileSize = Long.valueOf(parse.getAttributeValue("",
								"length"));
					}
					if ("piece".equals(tag)) {
						currentPosition = Long.valueOf(parse.getAttributeValue("",
								"currentPosition"));
					}
				}
				at = parse.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new long[]{fileSize, currentPosition};
	}
	
}
