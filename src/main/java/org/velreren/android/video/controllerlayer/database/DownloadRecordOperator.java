/*
 * Stores video download records in the download_tbl SQLite table through an AppAdapter and
 * converts each row to and from a DownloadObject by column position. Every database method takes
 * the static AppAdapter.lockObj, opens the adapter for reading or writing, runs one statement and
 * releases the cursor in finally, so all operator instances share one lock. Plain lookups return
 * stored records as they are. The "finish" lookups keep only FINISHED rows whose local file exists
 * and whose length equals the stored fileSize. getDownloadRecordByAll also rewrites status and
 * progress in memory to rebuild the download list, without writing those changes back.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.DownloadObject.DownloadStatus;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.FileDownload;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;

public class DownloadRecordOperator {

	/**
	 * One adapter per operator, created from the given context and reused by every method; the
	 * lock is static, so separate operators still run one statement at a time.
	 */
	private AppAdapter adapter;
	/**
	 * Returned by addDownloadRecordByOne when a row with the same albumId and tvId already exists
	 * and nothing is inserted.
	 */
	public final static int RETURN_FLAG = 9999;
	
	public DownloadRecordOperator(Context context) {
		adapter = new AppAdapter(context);
	}

	public final static String TABLE_NAME = "download_tbl";
	/**
	 * Column order is a contract: cursor2DownloadObject reads by index 0 to 15 and
	 * CREATE_TABLE_SQL types columns by index, so adding or reordering a name must change both map
	 * builders as well.
	 */
	public final static String[] TABLE_COLUMNS = new String[] {
		/** 自动增长ID主键 */
		"id",
		/** 专辑ID */
		"albumId",
		/** 视频ID */
		"tvId",
		/** 图片的URL地址 */
		"imgUrl", 
		/** 下载文件名字 */
		"fileName", 
		/** 文件大小 */
		"fileSize",
		/** 文件显示描述 */
		"text",
		/** 状态 */
		"status",
		/** 下载进度 */
		"progress",
		/** 下载请求的真实地址  */
		"downloadRequestUrl", 
		/** 下载文件路径  */
		"downloadFileDir", 
		/** 提示性代码 */
		"promptCode",
		/** 下载请求的URL地址列表 */
		"fDownloadRequestUrl",
		/** 视频所在专辑的集数,如：第x集 */
		"episode",
		/** 视频时长 */
		"videoDuration",
		/** clm字段 */
		"clm"};

	/** 建表SQL */
	public final static String CREATE_TABLE_SQL = 
		"create table " + TABLE_NAME + "(" +
			TABLE_COLUMNS[0] + " integer primary key autoincrement," +
			TABLE_COLUMNS[1] + " integer not null," +
			TABLE_COLUMNS[2] + " integer not null," +
			TABLE_COLUMNS[3] + " text not null, " + 
			TABLE_COLUMNS[4] + " text not null, " + 
			TABLE_COLUMNS[5] + " long not null," + 
			TABLE_COLUMNS[6] + " text not null," + 
			TABLE_COLUMNS[7] + " integer not null," +
			TABLE_COLUMNS[8] + " float not null," +
			TABLE_COLUMNS[9] + " text not null," +
			TABLE_COLUMNS[10] + " text not null," +
			TABLE_COLUMNS[11] + " integer not null," +
			TABLE_COLUMNS[12] + " text not null," +
			TABLE_COLUMNS[13] + " integer not null," +
			TABLE_COLUMNS[14] + " long not null," +
			TABLE_COLUMNS[15] + " text " +
		");";
	
	/** 生成额外索引 */
	public static String CREATE_INDEX_SQL = new StringBuffer()
		.append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1]))
		.append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[2]))
		.append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[7]))
		.append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[13]))
		.toString();

	/**
	 * 将Cursor游标字段值，设置到DownloadObject对象中
	 * @param cursor SQL游标
	 * @return DownloadObject 对象
	 */
	public static DownloadObject cursor2DownloadObject(Cursor cursor) {
		// Reads by position, so the cursor must have been queried with TABLE_COLUMNS in its
		// declared order, as every full-row query here does.
		DownloadObject dObj = new DownloadObject();
		dObj._id = cursor.getInt(0);
		dObj.albumId = cursor.getInt(1);
		dObj.tvId = cursor.getInt(2);
		// Null text columns become "" here, while clm at the end is kept as read and may be null,
		// since its column allows NULL.
		dObj.imgUrl = StringUtils.toStr(cursor.getString(3), "");
		dObj.fileName = StringUtils.toStr(cursor.getString(4), "");
		dObj.fileSize = cursor.getLong(5);
		dObj.text = StringUtils.toStr(cursor.getString(6), "");
		// Status is stored as an enum ordinal and mapped back through values(), so reordering
		// DownloadStatus constants changes the meaning of every stored row; an out-of-range
		// ordinal throws, and the catch blocks of this class then end the read.
		dObj.status = DownloadStatus.values()[StringUtils.toInt(cursor.getInt(7), DownloadStatus.WAITING.ordinal())];
		// The progress column is declared float but is read with getInt, so a stored 45.7 comes
		// back as 45.
		dObj.progress = cursor.getInt(8);
		dObj.downloadRequestUrl = StringUtils.toStr(cursor.getString(9), "");
		dObj.downloadFileDir = StringUtils.toStr(cursor.getString(10), "");
		dObj.promptCode = cursor.getInt(11);
		dObj.fDownloadRequestUrl = StringUtils.toStr(cursor.getString(12), "");
		dObj.episode = cursor.getInt(13);
		dObj.videoDuration = cursor.getLong(14);
		dObj.clm = cursor.getString(15);
		return dObj;
	}

	/**
	 * 将 DownloadObject 对象中的字段，设置到 HashMap 对象中
	 * @param dObj DownloadObject 对象
	 * @return HashMap 对象
	 */
	private HashMap<String, Object> downloadObject2HashMap(DownloadObject dObj) {
		// Feeds AppAdapter.insert and update; the id column is left out so autoincrement assigns
		// it and an update by id never rewrites it.
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put(TABLE_COLUMNS[1], dObj.albumId);
		values.put(TABLE_COLUMNS[2], dObj.tvId);
		values.put(TABLE_COLUMNS[3], dObj.imgUrl);
		// Colons are stripped before saving, e.g. "Ep:1.mp4" is stored as "Ep1.mp4", and later
		// file checks build paths from the stored name; fileName and status must be non-null or
		// this method throws.
		values.put(TABLE_COLUMNS[4], dObj.fileName.replace(":", ""));
		values.put(TABLE_COLUMNS[5], dObj.fileSize);
		values.put(TABLE_COLUMNS[6], dObj.text);
		values.put(TABLE_COLUMNS[7], dObj.status.ordinal());
		values.put(TABLE_COLUMNS[8], dObj.progress);
		values.put(TABLE_COLUMNS[9], dObj.downloadRequestUrl);
		values.put(TABLE_COLUMNS[10], dObj.downloadFileDir);
		values.put(TABLE_COLUMNS[11], dObj.promptCode);
		values.put(TABLE_COLUMNS[12], dObj.fDownloadRequestUrl);
		values.put(TABLE_COLUMNS[13], dObj.episode);
		values.put(TABLE_COLUMNS[14], dObj.videoDuration);
		values.put(TABLE_COLUMNS[15], dObj.clm);
		return values;
	}

	/**
	 * 将 DownloadObject 对象中的字段，设置到 ContentValues 对象中
	 * @param dObj DownloadObject 对象
	 * @return ContentValues 对象
	 */
	public static ContentValues downloadObject2ContentValues(DownloadObject dObj) {
		// Must stay column-for-column identical to downloadObject2HashMap, including the colon
		// stripping, so both paths store the same row.
		ContentValues values = new ContentValues();
		values.put(TABLE_COLUMNS[1],            dObj.albumId);
        values.put(TABLE_COLUMNS[2],            dObj.tvId);
        values.put(TABLE_COLUMNS[3],            dObj.imgUrl);
        values.put(TABLE_COLUMNS[4],	        dObj.fileName.replace(":", ""));
        values.put(TABLE_COLUMNS[5],	        dObj.fileSize);
        values.put(TABLE_COLUMNS[6],	        dObj.text);
        values.put(TABLE_COLUMNS[7],	        dObj.status.ordinal());
        values.put(TABLE_COLUMNS[8],	        dObj.progress);
        values.put(TABLE_COLUMNS[9],			dObj.downloadRequestUrl);
        values.put(TABLE_COLUMNS[10],	        dObj.downloadFileDir);
        values.put(TABLE_COLUMNS[11],	        dObj.promptCode);
        values.put(TABLE_COLUMNS[12],	        dObj.fDownloadRequestUrl);
        values.put(TABLE_COLUMNS[13],	        dObj.episode);
        values.put(TABLE_COLUMNS[14],	        dObj.videoDuration);
        values.put(TABLE_COLUMNS[15],	       	dObj.clm);
		return values;
	}

	/**
	 * 根据专辑ID和集数，检查视频到底有没有真正的下载完成(数据库中下载状态下载完成，但本地不一定存在文件) -- 文件下载成功
	 * @param albumId 专辑ID
	 * @param episode 集数
	 * @return DownloadObject 对象
	 */
	public DownloadObject isFinishDownloadByAlbumIdAndEpisode(int albumId, int episode) {
		// Ints are quoted into the clause; SQLite's integer affinity on these columns still
		// compares them as numbers. Only the first matching row is checked.
		return isFinishDownloadByWhereCondition(TABLE_COLUMNS[1] + "='" + albumId + "' AND " + TABLE_COLUMNS[13] + "='" + episode + "'");
	}
	
	/**
	 * 根据专辑ID和视频ID，检查视频到底有没有真正的下载完成(数据库中下载状态下载完成，但本地不一定存在文件) -- 文件下载成功
	 * @param albumId 专辑ID
	 * @param tvId 视频ID
	 * @return DownloadObject 对象
	 */
	public DownloadObject isFinishDownloadByAlbumIdAndTvId(int albumId, int tvId) {
		return isFinishDownloadByWhereCondition(TABLE_COLUMNS[1] + "='" + albumId + "' AND " + TABLE_COLUMNS[2] + "='" + tvId + "'");
	}
	
	/**
	 * 根据专辑ID或clm，检查视频到底有没有真正的下载完成(数据库中下载状态下载完成，但本地不一定存在文件) -- 文件下载成功
	 * @param albumId 专辑ID
	 * @param clm clm字段，为空时只按专辑ID查询
	 * @return List<DownloadObject> 对象
	 */
	public List<DownloadObject> isFinishDownloadByAlbum(int albumId, String clm) {
		// With a clm the match is albumId OR clm, so rows of another album sharing that clm are
		// included; single quotes in clm are doubled, e.g. O'K becomes 'O''K', to keep the literal
		// closed.
		if (StringUtils.isEmpty(clm)) return isFinishDownloadObjects(TABLE_COLUMNS[1] + "='" + albumId + "'");
		else return isFinishDownloadObjects(TABLE_COLUMNS[1] + "='" + albumId + "' or " + TABLE_COLUMNS[15] + "='" + clm.replace("'", "''") + "'");
	}
	
	

	/**
	 * 获取指定条件下真正下载完成的记录
	 * @param whereCondition SQL查询条件
	 * @return List<DownloadObject> 集 
	 */
	private List<DownloadObject> isFinishDownloadObjects(String whereCondition) {
		// Unlike the single-row variant, this scans every match and keeps each row that passes the
		// file check.
		List<DownloadObject> dObjList = new ArrayList<DownloadObject>();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					// The first argument true requests DISTINCT rows; no ordering or limit is
					// applied.
					cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, whereCondition, null, null, null, null, null);
					while(cursor != null && cursor.moveToNext()) {
						DownloadObject dObj = cursor2DownloadObject(cursor);
						if (dObj.status == DownloadStatus.FINISHED) {
							File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
							if (file.exists()) {
								long size = file.length();
								// The size > 0 test rejects an empty file even when the record's
								// fileSize is 0; a stored 1048576 with a 1048576-byte file passes,
								// while a partial 524288-byte file does not.
								if(size > 0 && size == dObj.fileSize){
									//存在下载成功的视频
									dObjList.add(dObj);
								}
							}
						}
					}
					adapter.release(cursor);
				}
			} catch (Exception e) {
				// Errors are only printed, so the caller receives whatever was collected before
				// the failure, possibly an empty list.
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(cursor);
				}
			}
		}
		return dObjList;
	}
	
	/**
	 * 根据某个条件，检查视频到底有没有真正的下载完成(数据库中下载状态下载完成，但本地不一定存在文件) -- 文件下载成功
	 * @param whereCondition SQL查询条件
	 * @return 如果下载成功：返回有效的 DownloadObject 对象；否则返回null
	 */
	private DownloadObject isFinishDownloadByWhereCondition(String whereCondition) {
		// Only the first row returned is examined; if it fails the status or file check, the
		// result is null even when a later row would pass.
		DownloadObject dObj = null;
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, whereCondition, null, null, null, null, null);
					if(cursor != null && cursor.moveToNext()) {
						dObj = cursor2DownloadObject(cursor);
						if (dObj.status == DownloadStatus.FINISHED) {
							// 判断本地文件是否存在，且 本地文件大小与服务器上提供的文件大小一致
							File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
							if (file.exists()) {
								long size = file.length();
								if (size > 0 && size == dObj.fileSize) {
									// 存在下载成功的视频
								} else {
									dObj = null;
								}
							} else {
								dObj = null;
							}
						} else {
							dObj = null;
						}
					}
					adapter.release(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(cursor);
				}
			}
		}
		return dObj;
	}

	/**
	 * Returns the first record of the album whatever its status, with no file check.
	 */
	public DownloadObject getDownloadAlbumid(int albumid){
		return getDownloadObjectByWhereCondition(TABLE_COLUMNS[1] + "='" + albumid + "'");
	}
	
	/**
	 * 根据专辑ID和视频ID获取数据库中下载记录对象
	 * @param albumId 专辑ID
	 * @param tvId 视频ID
	 * @return 如果不存在,则返回NULL;如果存在,则返回 DownloadObject 对象
	 */
	public DownloadObject getDownloadObjectByAlbumIdAndTvId(int albumId,int tvId) {
		return getDownloadObjectByWhereCondition(TABLE_COLUMNS[1] + "='" + albumId + "' AND " + TABLE_COLUMNS[2] + "='" + tvId + "'");
	}

	/**
	 * 根据视频ID，获取完成的 DownloadObject 对象
	 * @description 1.不判断是否正在下载；2.这里只判断数据库中，然后判断本地文件是否OK
	 * @param tvId 视频的ID
	 * @return 如果不存在下载成功的视频，则返回null；否则返回 DownloadObject 对象
	 */
	public DownloadObject getFinishDownloadObjectByTvId(int tvId) {
		// Reuses the plain lookup and runs the file check after the lock has been released; only
		// the first row with this tvId is considered.
		DownloadObject dObj = getDownloadObjectByWhereCondition(TABLE_COLUMNS[2] + "='" + tvId + "'");
		if (dObj != null) {
			if (dObj.status == DownloadStatus.FINISHED) {
				// 判断本地文件是否存在，且 本地文件大小与服务器上提供的文件大小一致
				File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
				if (file.exists()) {
					long size = file.length();
					if (size > 0 && size == dObj.fileSize) {
						// 存在下载成功的视频
					} else {
						dObj = null;
					}
				} else {
					dObj = null;
				}
			} else {
				dObj = null;
			}
		}
		
		return dObj;
	}
	
	/**
	 * 获取专辑ID，所对应视频的下载记录 ID
	 * @param albumId 专辑ID
	 * @param tvId 视频ID
	 * @return 下载记录ID，不存在时返回0
	 */
	public int getItemIdByAlbumIdAndTvId(int albumId, int tvId) {
		// Returns 0 when nothing matches, the adapter does not open or an exception occurs; the
		// early return inside the try still runs finally, which releases the cursor.
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					cursor = adapter.query(true, TABLE_NAME, new String[] {TABLE_COLUMNS[0]}, TABLE_COLUMNS[1] + "='" + albumId + "' AND " + TABLE_COLUMNS[2] + "='" + tvId + "'",null, null, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						return cursor.getInt(0);
					}
					adapter.release(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(cursor);
				}
			}
		}
		return 0;
	}
	
	/**
	 * 根据条件获取数据库中下载记录对象(不考虑下载相关数据，直接获取数据库的DownloadObject对象)
	 * @param whereCondition SQL查询条件
	 * @return 如果不存在,则返回NULL;如果存在,则返回 DownloadObject 对象
	 */
	private DownloadObject getDownloadObjectByWhereCondition(String whereCondition) {
		// Shared by the plain lookups; yields null on no match, a closed adapter or any exception.
		DownloadObject dObj = null;
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, whereCondition, null, null, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						dObj = cursor2DownloadObject(cursor);
					}
					adapter.release(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(cursor);
				}
			}
		}
		return dObj;
	}
	
	/**
	 * 获取下载记录所有已经下载完成的记录
	 * @param isIgnoreConditionOfFileExist 是否忽略“文件是否存在”的条件，true:表示忽略，不检查本地文件；false:表示[不]忽略，检查本地文件是否存在，并且文件大小与记录一致
	 * @return 下载完成的记录列表
	 */
	public ArrayList<DownloadObject> getDownloadRecordByFinish(boolean isIgnoreConditionOfFileExist) {
		ArrayList<DownloadObject> finishList = new ArrayList<DownloadObject>();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					// The SQL already filters on the FINISHED ordinal, so the status test inside
					// the loop only repeats it.
					cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[7] + "='" + DownloadStatus.FINISHED.ordinal() + "'", null, null, null, null, null);
					while(cursor != null && cursor.moveToNext()) {
						DownloadObject dObj = cursor2DownloadObject(cursor);
						if (dObj.status == DownloadStatus.FINISHED) {
							if (isIgnoreConditionOfFileExist) {
								finishList.add(dObj);
							} else {
								// 判断本地文件是否存在，且 本地文件大小与服务器上提供的文件大小一致
								File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
								if (file.exists()) {
									long size = file.length();
									if (size > 0 && size == dObj.fileSize) {
										// 存在下载成功的视频
										finishList.add(dObj);
									} 
								} 
							}
						}
					}
					adapter.release(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(cursor);
				}
			}
		}
		return finishList;
	}
	
	
	//可以忽略文件（删除了）的查询方法
	public ArrayList<DownloadObject> getDownloadRecordByFinish(boolean isIgnoreConditionOfFileExist, List<DownloadObject> downloadList) {
		ArrayList<DownloadObject> finishList = new ArrayList<DownloadObject>();
		Cursor cursor = null;
		String albumid = null;
		String tvid = null;
		synchronized (AppAdapter.lockObj) {
			try {
				
				// With a null or empty list, albumid and tvid stay null and are appended as
				// "in(null)"; the subquery then finds nothing, "not in" holds for every row, and
				// every FINISHED row is returned.
				if(downloadList!=null&&downloadList.size()!=0) {
					for(int i=0;i<downloadList.size();i++){
						DownloadObject downloadobj = downloadList.get(i);
						// albumid starts as null, so string concatenation yields "null'3','5',";
						// substring(4, length-1) then gives "'3','5'".
						albumid = albumid + "'" + downloadobj.albumId + "',";
						tvid = tvid + "'" + downloadobj.tvId + "',";
					}
					// 去掉开头拼接出的 "null" 和结尾的逗号
					albumid = albumid.substring(4,albumid.length()-1);
					tvid = tvid.substring(4,tvid.length()-1);
				}
				
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					StringBuilder selection = new StringBuilder(4*30);
					selection.append(TABLE_COLUMNS[7]);
					selection.append("='");
					selection.append(DownloadStatus.FINISHED.ordinal());
					selection.append("'");
					selection.append(" and ").append(TABLE_COLUMNS[2]);
					selection.append(" not in(");
					selection.append(" select tvid from ");
					selection.append(TABLE_NAME);
					selection.append(" where ").append(TABLE_COLUMNS[2]);
					selection.append(" in(").append(tvid).append(")");
					// tvIds and albumIds are matched as two separate sets, so for the list
					// (1,10),(2,20) a row (1,20) is also excluded.
					selection.append(" and ").append(TABLE_COLUMNS[1]).append(" in(").append(albumid).append(")");
					selection.append(")");
					cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, selection.toString(), null, null, null, null, null);
					while(cursor != null && cursor.moveToNext()) {
						DownloadObject dObj = cursor2DownloadObject(cursor);
						if (dObj.status == DownloadStatus.FINISHED) {
							// No local-file check is made here; every FINISHED row is returned for
							// either value of the flag.
							if (isIgnoreConditionOfFileExist) {
								finishList.add(dObj);
							} else {
								finishList.add(dObj);
							}
						}
					}
					adapter.release(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(cursor);
				}
			}
		}
		return finishList;
	}
	
	/**
	 * 获取所有下载记录
	 * @param isPad 是否为Pad，为true时所有记录都放入未完成列表
	 * @param isIgnoreConditionOfFileExist 是否忽略“文件是否存在”的条件，true:表示忽略，不检查本地文件；false:表示[不]忽略，检查本地文件是否存在，并且文件大小与记录一致
	 * @return key 0:未完成列表，key 1:已完成列表(非Pad时)
	 */
	public Map<Integer, List<DownloadObject>> getDownloadRecordByAll(boolean isPad, boolean isIgnoreConditionOfFileExist) {
		// Key 0 is filled only when the adapter opens, and key 1 only when not on a pad, so
		// callers must handle missing keys, including after an exception.
		Map<Integer, List<DownloadObject>> map = new HashMap<Integer, List<DownloadObject>>();
		ArrayList<DownloadObject> unfinishList = new ArrayList<DownloadObject>();
		ArrayList<DownloadObject> finishList = new ArrayList<DownloadObject>();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null, null);
					while(cursor != null && cursor.moveToNext()) {
						DownloadObject dObj = cursor2DownloadObject(cursor);
						boolean isFinish = false;
						long size = 0l;
						boolean existFile = false;
						// The file is stat'ed only when the file condition is not ignored;
						// otherwise existFile stays false and size stays 0.
						if(!isIgnoreConditionOfFileExist){//查询文件
							File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
							existFile = file.exists();
							if (existFile) {
								size = file.length();
							}	
						}
						if (dObj.status == DownloadStatus.FINISHED) {
							if (isIgnoreConditionOfFileExist) {
								isFinish = true; //忽略文件查询，认为文件已经下载完成
							} else {
								// 判断本地文件是否存在，且 本地文件大小与服务器上提供的文件大小一致
								if (!existFile) {
									//找不到文件
									isFinish = false;
									// These values are temporary: isFinish is still false, so the
									// step below sets WAITING, and a FINISHED row with a missing
									// file ends as WAITING with progress 0.
									dObj.status = DownloadStatus.DEFAULT;
									dObj.progress = 0;
								} 
								// Example: fileSize 1000 with a 1000-byte file stays FINISHED; a
								// 500-byte file becomes WAITING and keeps its stored progress.
								if (size > 0 && size == dObj.fileSize) {
									// 存在下载成功的视频
									isFinish = true;
								} 	
								if (!isFinish) {
									//重下一遍
									dObj.status = DownloadStatus.WAITING;
								}
							}
						} else {
							//定向流量下，根据订购状态设置下载状态
							if(DirectionalFlowTools.getInstance().checkDirectionFlow()){
								if(!DirectionalFlowTools.getInstance().getCheckUserCodeBySMS()&&
										(DirectionalFlowTools.getInstance().getOrderStatus()==2||
										 DirectionalFlowTools.getInstance().getOrderStatus()==3)){
									dObj.status = DownloadStatus.WAITING;
								}
								else{
									dObj.status = DownloadStatus.DEFAULT;
								}
							}
							else{
								dObj.status = DownloadStatus.DEFAULT;
							}
							
							// Progress is recomputed from the downloaded size found under the
							// fileName key in shared preferences; when that size is 0 or less, the
							// stored progress is kept.
							long size1 = FileDownload.getDownloadSize(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, dObj.fileName, ""));
							if (size1 > 0) {
								String percentText = StringUtils.calXB(SimpleUtils.calPercent(size1, (int) dObj.fileSize));
								dObj.progress = StringUtils.toFloat(percentText, 0.0f);
							}
						}
						
						// On a pad every record, finished or not, goes into the single list under
						// key 0.
						if(isPad){
							unfinishList.add(dObj);
						}else{
							if(isFinish){
								finishList.add(dObj);
							}else{
								unfinishList.add(dObj);
							}
						}
					}
					map.put(0, unfinishList);
					if(!isPad){
						map.put(1, finishList);
					}
					adapter.release(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(cursor);
				}
			}
		}
		return map;
	}

	/**
	 * 根据专辑ID和视频ID删除下载记录
	 * @param value 要删除的下载记录列表
	 */
	public void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> value) {
		// Builds "(albumId='1' AND tvId='10') OR (albumId='2' AND tvId='20')" and skips null
		// entries; a null list deletes nothing.
		if(value != null){
			StringBuffer sb = new StringBuffer("");
			for(int i=0;i<value.size();i++){
				DownloadObject obj = value.get(i);
				if(obj!=null){
					if(sb.length()>0)
						sb.append(" OR ");
					sb.append("(").append(TABLE_COLUMNS[1]).append("='").append(obj.albumId + "' AND ").append(TABLE_COLUMNS[2]).append("='").append(obj.tvId + "') ");
				}
			}
			deleteDownloadRecordByWhereCondition(sb.toString());
		}
	}
	
	/**
	 * 删除指定条件的下载记录
	 *  @param whereCondition SQL查询条件
	 */
	private void deleteDownloadRecordByWhereCondition(String whereCondition) {
		// Write access is used, and release(null) is called because no cursor is open.
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithWriteMethod();
				if (adapter.isOpen()) {
					adapter.delete(TABLE_NAME, whereCondition);
					adapter.release(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(null);
				}
			}
		}
	}
	
	/**
	 * 根据 item 的ID，删除数据库下载记录(无条件)
	 * @param itemId 下载视频条目ID
	 * @return 如果删除成功，返回true；否则返回false
	 */
	public boolean deleteDownloadRecordByOneWithItemId(int itemId) {
		synchronized (AppAdapter.lockObj) {
			boolean isOK = false;
			try {
				adapter.openWithWriteMethod();
				if (adapter.isOpen()) {
					// Deletes by primary key, with the id unquoted; the result is adapter.delete's
					// boolean, false when the adapter does not open or an error occurs.
					isOK = adapter.delete(TABLE_NAME, TABLE_COLUMNS[0] + "=" + itemId);
					adapter.release(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(null);
				}
			}
			return isOK;
		}
	}
	
	/**
	 * 新增/添加下载记录
	 * @param dObj DownloadObject对象
	 * @return -1：表示异常，0：表示失败，>0 表示成功 ; RETURN_FLAG:表示该条记录已经存在数据库
	 */
	public int addDownloadRecordByOne(DownloadObject dObj) {
		// A null record returns -1 at once, without taking the lock.
		if (dObj == null)return -1;
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithWriteMethod();
				if (adapter.isOpen()) {
					//检查该条视频记录是否已经存在数据库中
					cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[1] + "='" + dObj.albumId + "' AND " + TABLE_COLUMNS[2] + "='" + dObj.tvId + "'", null, null, null, null, null);
					if (cursor == null) {
						return -1;
					} else if (cursor.moveToNext()) {
						cursor2DownloadObject(cursor);
						return RETURN_FLAG; // 已经存在，直接返回这个标识
					} 
					
					HashMap<String, Object> contentValues = downloadObject2HashMap(dObj);
					// The long row id from insert is narrowed to int and returned as the success
					// value.
					int id = (int) adapter.insert(TABLE_NAME, contentValues);
					adapter.release(cursor);
					return id;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(cursor);
				}
			}
			return -1;
		}
	}
	
	/**
	 * 根据albumId和tvId条件，修改下载记录中 downloadRequestUrl 和 fileName 字段
	 * @param albumId 专辑ID
	 * @param tvId 视频ID
	 * @param downloadRequestUrl 新的下载请求URL
	 * @param fileName 新的文件名
	 * @return -1:表示参数无效或异常 ; >=1:表示修改的记录条数 
	 */
	public int updateDownloadRecordByOneWithDownloadRequestUrl(int albumId, int tvId, String downloadRequestUrl, String fileName) {
		// Both ids must be at least 1 and the URL non-empty; fileName is written as given, without
		// the colon stripping that downloadObject2HashMap applies.
		if (albumId < 1 || tvId < 1 || StringUtils.isEmpty(downloadRequestUrl)) {
			return -1;
		}
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithWriteMethod();
				if (adapter.isOpen()) {
					HashMap<String, Object> values = new HashMap<String, Object>();
					values.put(TABLE_COLUMNS[9], downloadRequestUrl);
					values.put(TABLE_COLUMNS[4], fileName);
					
					// Returns the number of rows updated, which is 0 when no record matches the
					// pair.
					return adapter.update(TABLE_NAME, values, TABLE_COLUMNS[1] + "='" + albumId + "' AND " + TABLE_COLUMNS[2] + "='" + tvId + "'", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(null);
				}
			}
			return -1;
		}
	}

	/**
	 * 根据 DownloadObject 对象ID进行修改数据库中对应的记录
	 * @param dObj DownloadObject 对象
	 * @return -1:表示异常 ; >=1:表示修改的记录条数 
	 */
	public int updateDownloadRecordByOneWithId(DownloadObject dObj) {
		// Writes every column except id from dObj, so fields left unset in the object overwrite
		// stored values; _id should come from a record read from this table.
		if (dObj == null) return -1;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithWriteMethod();
				if (adapter.isOpen()) {
					HashMap<String, Object> contentValues = downloadObject2HashMap(dObj);
					return adapter.update(TABLE_NAME, contentValues, TABLE_COLUMNS[0] + "=" + dObj._id, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(null);
				}
			}
			return -1;
		}
	}

	/**
	 * 获取所有下载记录
	 * @return HashMap<String, DownloadObject> 的Map对象：key- albumId~tvId，value- DownloadObject 对象
	 */
	public HashMap<String, DownloadObject> getDownloadList() {
		// Keys look like "12~345" (albumId~tvId); if two rows share a pair, the later row replaces
		// the earlier one.
		HashMap<String, DownloadObject> downLoadMap = new HashMap<String, DownloadObject>();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null, null);
					while (cursor != null && cursor.moveToNext()) {
						DownloadObject dObj = cursor2DownloadObject(cursor);
						if (dObj != null) {
							downLoadMap.put(dObj.albumId + "~" + dObj.tvId, dObj);
						}
					}
					adapter.release(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(cursor);
				}
			}
			return downLoadMap;
		}
	}

	/**
	 * 获取所有下载记录-精简版
	 * @return 按下载进度降序排列的 DownloadObject 列表
	 */
	public ArrayList<DownloadObject> getDownloadList_mini() {
		ArrayList<DownloadObject> downLoadMap = new ArrayList<DownloadObject>();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					// Not DISTINCT, ordered by progress descending; despite its name, downLoadMap
					// is a list that keeps every row.
					cursor = adapter.query(false, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, TABLE_COLUMNS[8] + " desc", null);
					while (cursor != null && cursor.moveToNext()) {
						DownloadObject dObj = cursor2DownloadObject(cursor);
						if (dObj != null) {
							downLoadMap.add(dObj);
						}
					}
					adapter.release(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null) {
					adapter.release(cursor);
				}
			}
			return downLoadMap;
		}
	}
}
