/*
 * Upgrades the app's SQLite data from a zipped database shipped as a raw resource. checkAndUpdata
 * reads the version of the existing qyvideo.db and compares it with an upgrade count kept in
 * shared preferences, acting only when the count is lower. On the first run (count 0), the zip is
 * unpacked into the files directory, and rows from the database-directory qyvideo.db are copied
 * into it through ATTACH; then the old file and the zip are removed. Later runs unpack into the
 * cache directory and refill only object_tbl. The adapter opens in the version check and in both
 * copy steps run under DBAdapter.lockObj, and the mDataMoved and mCopyFailed flags set while
 * copying decide whether the old database file is deleted.
 */
package org.velreren.android.video.controllerlayer.database.adapter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.video.controllerlayer.database.merge.DownloadMergeOperator;

/**
 * Instances are built only inside checkAndUpdata, so the two flags below live for a single upgrade
 * pass.
 */
public class PrestrainDatabase {
	private static final String LOG_CLASS_NAME = "PrestrainDatabase";
	private Context mContext;
	/**
	 * Alias for the attached source database; insertValue reads database_sign.<table> through it.
	 */
	private static final String DATABASE_SIGN = "database_sign";
	/**
	 * Set once transformData has attached the source and run its inserts; dropDatabase deletes the
	 * old database file only when this is true.
	 */
	private boolean mDataMoved = false;
	/**
	 * Set by any insertValue failure; it keeps the old database-directory file on disk so its rows
	 * are not lost.
	 */
	private boolean mCopyFailed = false;
	
	private PrestrainDatabase(Context mContext){
		this.mContext = mContext;
	}
	
	/**
	 * 判断数据库版本信息，做升级处理
	 * 
	 * @param context
	 */
	public static void checkAndUpdata(Context context, int rawId){
		
		PrestrainDatabase mPrestrainDatabase = new PrestrainDatabase(context);
		
		//首先判断预加载文件的版本
		int currentDataBaseVersion = mPrestrainDatabase.getDatabaseVersion();
		//获取当前已经升级过的版本信息
		int currentShareVersion = SharedPreferencesFactory.getUpgradeMethodExecuteCount(context, 0);
		
		// Example: stored count 0 and shipped version 12 takes the first-run branch, stored 11
		// takes the object-table branch, and stored 12 does nothing. Because getDatabaseVersion
		// returns 0 on failure, a fresh install with an unreadable file skips both branches.
		if(currentShareVersion < currentDataBaseVersion){
			// First run order: unzip into the files directory, attach the database-directory
			// qyvideo.db and copy its rows in, then delete that file once its rows are copied, and the zip. Reversing copy
			// and init leaves nothing to open; dropping first leaves nothing to attach.
			if (currentShareVersion == 0) {	//安装首次执行复制数据拷贝的工作
				mPrestrainDatabase.copyDatabase2file(rawId);				
				mPrestrainDatabase.initDataBase();
				mPrestrainDatabase.dropDatabase();
			} else {
				mPrestrainDatabase.copyDatabase2Cache(rawId);
				mPrestrainDatabase.initDataBase2ObjectTbl();
				mPrestrainDatabase.dropDatabase2ObjectTbl();
			}
		}
	}
	
	/**
	 * 获取预先加载文件中的版本信息
	 * 
	 * @return
	 */
	private int getDatabaseVersion(){
		// Stays 0 if no file can be opened or any exception is thrown, since the catch below is
		// empty.
		int version = 0;
		String cacheFilePath = mContext.getFileStreamPath("qyvideo.db").getPath();
		File fileNameCache = new File(cacheFilePath);
		String databaseFilePath = mContext.getDatabasePath("qyvideo.db").getPath();
		File fileNameDatabase = new File(databaseFilePath);
		
		AppAdapter mAdapter;
		try {
			// Lookup order is the database-directory file, then the files-directory copy, then the
			// adapter's default constructor.
			if( fileNameDatabase.exists()){
				mAdapter = new AppAdapter(mContext, "qyvideo.db");
				synchronized (DBAdapter.lockObj) {
					mAdapter.openWithReadMethod();
					if(mAdapter.isOpen()) {	
						version = mAdapter.getDbVersion();
						mAdapter.close();
					}
				}
			}else if(fileNameCache.exists()){
				mAdapter = new AppAdapter(mContext, cacheFilePath);
				synchronized (DBAdapter.lockObj) {
					mAdapter.openWithReadMethod();
					if(mAdapter.isOpen()) {	
						version = mAdapter.getDbVersion();
						mAdapter.close();
					}
				}
			}else{
				mAdapter = new AppAdapter(mContext);
				synchronized (DBAdapter.lockObj) {
					mAdapter.openWithReadMethod();
					if(mAdapter.isOpen()) {	
						version = mAdapter.getDbVersion();
						mAdapter.close();
					}
				}
			}			
		} catch(Exception e) {
		} 
		
		return version;
	}
	
	//执行插入数据操作
	private void initDataBase() {
		// Opens the files-directory copy unpacked by copyDatabase2file as the target; the
		// database-directory file becomes the attached source inside transformData.
		String attachFilePath = mContext.getFileStreamPath("qyvideo.db").getPath();

		AppAdapter mAdapter;
		mAdapter = new AppAdapter(mContext, attachFilePath);
		synchronized (DBAdapter.lockObj) {
			try {
				mAdapter.openWithWriteMethod();
				if (mAdapter.isOpen()) {
					transformData(mAdapter);
					DebugLog.log(LOG_CLASS_NAME, 
							"升级：老数据库用户行为部分导入新库");
				} 
				else {
					// Returning inside the synchronized block releases the lock but skips close,
					// since the adapter reported itself not open.
					return;
				}
			}catch (Exception e) {
			} 
			
			// Also reached after a swallowed exception, so a failed transform still closes the
			// adapter.
			mAdapter.close();			
		}
	}
	
	//执行插入对象表数据操作
	private void initDataBase2ObjectTbl() {
		// Same target file as initDataBase, but the source attached later is the cache-directory
		// copy made by copyDatabase2Cache.
		String attachFilePath = mContext.getFileStreamPath("qyvideo.db").getPath();

		AppAdapter mAdapter;
		mAdapter = new AppAdapter(mContext, attachFilePath);
		synchronized (DBAdapter.lockObj) {
			try {
				mAdapter.openWithWriteMethod();
				if (mAdapter.isOpen()) {
					transformDataForObjectTbl(mAdapter);
				} else {
					return;
				}
			} catch (Exception e) {
			} 
			
			mAdapter.close();			
		}
	}

    /**
     * Copies cache-directory qyvideo.db into files-directory qyvideo.db with MODE_WORLD_WRITEABLE
     * when the source exists, then logs elapsed milliseconds; when the source is missing, only the
     * time is logged.
     */
    private void copyDatabase() {
    	InputStream is = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		try {
			// 创建一个Buffer字符串
			long time = System.currentTimeMillis();
			byte[] buffer = new byte[8192];
			// 每次读取的字符串长度，如果为-1，代表全部读取完毕
			int count = 0;

			String cacheFilePath = mContext.getCacheDir().getPath() + "/qyvideo.db";
			File fileName = new File(cacheFilePath);
			
			if (fileName.exists()) {
				// 构建FileInputStream对象，获取数据库文件句柄
				is = new FileInputStream(fileName);
				// 构建FileOutoutStream对象，获取应用程序data目录句柄
				fos = mContext.openFileOutput("qyvideo.db", Context.MODE_WORLD_WRITEABLE);
				// 构建BufferInputStream，加快复制速度
				bis = new BufferedInputStream(is);
				// 执行文件复制工作
				while ((count = bis.read(buffer)) != -1) {
					// 将Buffer中的数据写到outputStream对象中
					fos.write(buffer, 0, count);
				}
			}
			DebugLog.log(LOG_CLASS_NAME,"db_time = "+(System.currentTimeMillis()-time));
		} catch (Exception exception) {
			DebugLog.log(LOG_CLASS_NAME,"预加载文件拷贝 异常 = "+exception.toString());
		}  finally  {
			try  {
				if(is != null)
					is.close();
				if (fos != null) 
					fos.close();				
				if (bis != null)
					bis.close();
			} catch (Exception e) {
				
			}
		}
    }
    
    /**
	 * 将预加载的压缩包复制到应用程序files目录，并解压出数据库文件
	 */
    private void copyDatabase2file(int rawId){
    	InputStream is = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		try{
			// getFileStreamPath("qyvideo.zip") in dropDatabase names this same file, which is how
			// the zip gets removed after the first-run copy.
			String databaseCachefilePath = mContext.getFilesDir().getPath() + "/qyvideo.zip";
			String filePath = mContext.getFileStreamPath("qyvideo.db").getPath();
			File cacheDBFile = new File(databaseCachefilePath);
			is =  mContext.getResources().openRawResource(rawId);
			fos = new FileOutputStream(cacheDBFile);
			bis = new BufferedInputStream(is);
			byte[] buffer = new byte[8192];
			int count = 0;
			// The whole resource is written to disk first because ZipFile opens a path, not a
			// stream.
			while ((count = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			// An exception here is ignored and leaves nothing unpacked; initDataBase then opens
			// whatever is at filePath.
			ZipFile cacheDBZipFile = new ZipFile(databaseCachefilePath);
			upZipSelectedFile(cacheDBZipFile,filePath);
			cacheDBZipFile.close();
		}  catch (Exception exception)   {
		}finally{ 
			try{
				if(is != null)
					is.close();
				if(fos != null)
					fos.close();
				if(bis != null)
					bis.close();
			}catch(Exception e) { }
		}		
    }
    
    /**
	 * 将预加载的压缩包复制到cache目录，并解压出数据库文件
	 * 针对对象表的升级
	 */
    private void copyDatabase2Cache(int rawId){
    	InputStream is = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		try{
			// Unpacking into the cache directory keeps the files-directory qyvideo.db, the target
			// written by initDataBase2ObjectTbl, from being overwritten by its own source.
			String databaseCachefilePath = mContext.getCacheDir().getPath() + "/qyvideo.zip";
			String filePath = mContext.getCacheDir().getPath() + "/qyvideo.db";
			File cacheDBFile = new File(databaseCachefilePath);
			is =  mContext.getResources().openRawResource(rawId);
			fos = new FileOutputStream(cacheDBFile);
			bis = new BufferedInputStream(is);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			ZipFile cacheDBZipFile = new ZipFile(databaseCachefilePath);
			upZipSelectedFile(cacheDBZipFile,filePath);
			cacheDBZipFile.close();
		}  catch (Exception exception)   {
		}finally{ 
			try{
				if(is != null)
					is.close();
				if(fos != null)
					fos.close();
				if(bis != null)
					bis.close();
			}catch(Exception e) { }
		}		
    }
  
    /**     
     * 解压指定zip文件    
     *   
     * @param zipFile 待解压缩的zip文件  
     * @param databaseCachefilePath 解压出的数据库文件路径
     */    
    private void upZipSelectedFile(ZipFile zipFile,String databaseCachefilePath) {    
		BufferedInputStream bis = null;
        InputStream in = null;    
        File desFile = null;    
        FileOutputStream out = null;    
        try {    
            // Every entry whose name contains qyvideo_backup.db is written to the same
            // destination, so with several matches the last one wins; all other entries are
            // skipped.
            Enumeration<?> entries = zipFile.entries();    
              
            while (entries.hasMoreElements()) {    
                ZipEntry entry = (ZipEntry)entries.nextElement();    
                if (entry.getName().contains("qyvideo_backup.db")) {
                	in = zipFile.getInputStream(entry);  
                	desFile = new File(databaseCachefilePath);   
                	bis = new BufferedInputStream(in);
                	out = new FileOutputStream(desFile); 
                	int realLength = 0;
        			byte[] buffer = new byte[8192];
                	// read returns -1 at end of entry, which also ends this > 0 loop.
                	while((realLength = bis.read(buffer)) > 0){
        				out.write(buffer,0,realLength);
                	}
        			
                }
            }    
        }  catch(Exception e)  {   
        }   finally   {
        	try{
        		if (in != null) {    
        			in.close();    
        		}    
        		if (bis != null) {    
        			bis.close();    
        		} 
        		if (out != null) {    
        			out.close();    
        		}
        	}catch(Exception e){
        	}
        }	
    }    
	
	/**
	 * 丢弃预加载文件内容
	 * 
	 */
	private void dropDatabase(){
		try{
			String databaseFilePath = mContext.getDatabasePath("qyvideo.db").getPath();
			File databasefileName = new File(databaseFilePath);
			String cacheZipFilePath = mContext.getFileStreamPath("qyvideo.zip").getPath();
			File cacheZipFileName = new File(cacheZipFilePath);
			// The old file goes only when its rows were attached and every insert succeeded;
			// otherwise it stays on disk.
			if(databasefileName.exists() && mDataMoved && !mCopyFailed)
				databasefileName.delete();	
			// The zip is removed whenever present, whatever the copy outcome.
			if(cacheZipFileName.exists())
				cacheZipFileName.delete();	
		}catch(Exception e){
		}
	}  
	 
	/**
	 * 丢弃预加载文件内容
	 * 
	 */
	private void dropDatabase2ObjectTbl(){
		try{
			String cacheFilePath = mContext.getCacheDir().getPath() + "/qyvideo.db";
			File cachefileName = new File(cacheFilePath);
			String cacheZipFilePath = mContext.getCacheDir().getPath() + "/qyvideo.zip";
			File cacheZipFileName = new File(cacheZipFilePath);
			// Both cache files are deleted whether or not the copy worked, since the cache copy
			// only served as a source.
			if(cachefileName.exists())
				cachefileName.delete();	
			if(cacheZipFileName.exists())
				cacheZipFileName.delete();	
		}catch(Exception e){
		}
	}
	
	/**
	 * 数据转移增量更新动作
	 * 
	 * @param dbAdapter
	 */
	private void transformData(DBAdapter dbAdapter) {
		// The count is stored before the ATTACH; with dbVersion 12, later starts compare 12
		// against 12 and skip the upgrade even if the attach or inserts below fail.
		if (dbAdapter.isOpen()) {	
			int dbVersion = dbAdapter.getDbVersion();
			int old_Version = DBAdapter.old_Version;
	
			//标记新库升级次数已经被设置过
			SharedPreferencesFactory.setUpgradeMethodExecuteCount(mContext, dbVersion);
			DebugLog.log(LOG_CLASS_NAME,"dbVersion_old = "+dbVersion);
			
			String attachDatabasePath = mContext.getDatabasePath("qyvideo.db").getPath();
			File attachDatabaseName = new File(attachDatabasePath);
			if(attachDatabaseName.exists()){
				String sql = "ATTACH '" + attachDatabasePath + "' AS '" + DATABASE_SIGN + "'";
				dbAdapter.getDB().execSQL(sql);
				//区分dbVersion的不同转移不同的数据
				if (old_Version < 10 && old_Version > 4) {
					insertValue("download_tbl", dbAdapter.getDB());
				} else {
					insertTable(dbAdapter.getDB());
				}
				// Set even when some inserts failed; mCopyFailed records that case separately.
				mDataMoved = true;
			}
		}
	}
	
	/**
	 * 数据转移增量更新动作
	 * 
	 * @param dbAdapter
	 */
	private void transformDataForObjectTbl(DBAdapter dbAdapter) {
		if (dbAdapter.isOpen()) {	
			// The returned version is not used here; the branch depends only on the static
			// DBAdapter.old_Version.
			dbAdapter.getDbVersion();
			int old_Version = DBAdapter.old_Version;
			//区分dbVersion的不同转移不同的数据
			if (old_Version >= 10 || old_Version <= 4) {
				String cacheFilePath = mContext.getCacheDir().getPath() + "/qyvideo.db";
				File attachFileName = new File(cacheFilePath);
				if(attachFileName.exists()){
					String sql = "ATTACH '" + cacheFilePath + "' AS '" + DATABASE_SIGN + "'";
					dbAdapter.getDB().execSQL(sql);
					insertTableForObjectTbl(dbAdapter.getDB());
				}
			}
		}
	}
	
	/**
	 * Each table is copied independently; a failure in one sets mCopyFailed but the rest still
	 * run.
	 */
	private void insertTable(SQLiteDatabase db) {
		insertValue("favor_tbl", db);
		insertValue("download_tbl", db);
		insertValue("rc_tbl", db);
		insertValue("object_tbl", db);
		insertValue("user_tbl", db);
	}
	
	private void insertTableForObjectTbl(SQLiteDatabase db) {
		// Clearing first makes object_tbl hold exactly the attached copy's rows instead of
		// appending; a failed delete is ignored and the insert still runs.
		deleteValue("object_tbl", db);
		insertValue("object_tbl", db);
	}
	
	/**
	 * 将数据库内容由老库 转移到 新库
	 * 
	 * @param tableName  :   要转移的表名
	 * @param db  :   新数据库
	 * 
	 */
	private void insertValue(String tableName, SQLiteDatabase db) {
		try {
			String sql = "";
			// select * requires both tables to have the same columns in the same order; a mismatch
			// throws SQLException, which sets mCopyFailed.
			sql = "insert into " + tableName + " select * from " + DATABASE_SIGN + "." + tableName;
			db.execSQL(sql);
		} catch (SQLException e) {
			mCopyFailed = true;
		}
	}
	
	private void deleteValue(String tableName, SQLiteDatabase db) {
		try {
			String sql = "";
			sql = "delete from " + tableName;
			db.execSQL(sql);
		} catch (SQLException e) {
		}
	}
	
	/**
	 * Hands the context and open database to DownloadMergeOperator.mergeOldDownload.
	 */
	private void mergeDownloadValue (Context context, SQLiteDatabase db) {
		DownloadMergeOperator.mergeOldDownload(context, db);
	}
}
