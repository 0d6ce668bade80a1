/*
 * Wraps an SQLite database file with a small SQL-building API and a schema upgrade routine. A
 * DBAdapter owns one SQLiteOpenHelper subclass, and the database is opened lazily by isOpen or
 * open. Insert, update, delete, query and dropTable each check that the handle is set and open,
 * and they catch SQL errors instead of throwing them. Opening for writing lets the helper compare
 * the stored version with 23 and run onUpgrade. For old versions 10 to 22, onUpgrade adds columns
 * step by step; for any other version it rebuilds each table whose stored schema text differs from
 * the expected CREATE statement.
 */
package org.velreren.android.video.controllerlayer.database.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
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
import org.velreren.android.video.controllerlayer.database.merge.DownloadMergeOperator;
import org.velreren.android.video.controllerlayer.database.merge.RcMergeOperator;

public class DBAdapter {
	public static final String DB_NANE = "qyvideo.db";
	public static final String DB_ZIP_NANE = "qyvideo.zip";
	/**
	 * Holds the old version from the first onUpgrade call in this process, and stays 0 if no
	 * upgrade ran.
	 */
	public static int old_Version = 0;
	/**
	 * Cleared by the first onUpgrade call, so old_Version is captured only once even if a helper
	 * upgrades again.
	 */
	public static boolean first_old_version = true;
	public static final Object lockObj = new Object();
	/**
	 * Passed to every helper. When the file's stored version is lower, SQLiteOpenHelper calls
	 * onUpgrade with that stored version, and case 23 there ends the incremental chain.
	 */
	private static final int DATABASE_VERSION = 23;

	static final boolean useSystemDatabase = false;
	private Context _context;
	private BaseDBHelper _helper;
	/**
	 * Null until open succeeds, and set back to null when opening throws. Insert, update, delete,
	 * query and dropTable check it before doing anything.
	 */
	private SQLiteDatabase _db;
	private static final String LOG_CLASS_NAME = "DBAdapter";

	public DBAdapter(Context context) {
		_context = context;

		DebugLog.log(LOG_CLASS_NAME, "初始新File目录数据库helper ");
		// The file sits in the app's private files directory as qyvideo.db. Nothing is opened
		// here; the helper opens the file only when open or isOpen runs.
		_helper = new BaseDBHelper(_context, _context.getFileStreamPath(
				DB_NANE).getPath(), null, DATABASE_VERSION);
	}

	public DBAdapter(Context context, String path) {
		_context = context;
		DebugLog.log(LOG_CLASS_NAME, "初始化数据库helper: path = " + path);
		// path is handed to SQLiteOpenHelper as the database name, so it may be a full file path
		// outside the default location.
		_helper = new BaseDBHelper(_context, path, null, DATABASE_VERSION);
	}

	/**
	 * 数据库是否打开
	 * 
	 * @return
	 */
	public boolean isOpen() {
		// Lazily opens for writing on first use, which may run onUpgrade. A handle that was closed
		// is not reopened here, because _db stays set after close.
		if (null == _db) {
			open(false);
		}

		return (null != _db) ? _db.isOpen() : false;
	}

	/**
	 * 打开数据库
	 * 
	 * @param read
	 *            true 读 ，false 写
	 */
	protected void open(boolean read) {
		try {
			// getWritableDatabase creates or upgrades the file through BaseDBHelper as needed.
			_db = (read ? _helper.getReadableDatabase() : _helper
					.getWritableDatabase());
		} catch (Exception e) {
			e.printStackTrace();
			// Callers see a failed open as isOpen returning false, not as an exception.
			_db = null;
		}
	}

	/**
	 * 删除表
	 * 
	 * @param tableName表名
	 */
	public void dropTable(String tableName) {
		if ((null != _db) && _db.isOpen() && (null != tableName)) {
			try {
				// tableName is concatenated into the SQL because identifiers cannot be bound
				// parameters.
				_db.execSQL("DROP TABLE IF EXISTS " + tableName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String useTime(long currentTime) {
		return " use:" + (System.currentTimeMillis() - currentTime) + " ms";
	}

	/**
	 * 数据插入
	 * 
	 * @param tableName
	 *            表名
	 * @param param
	 *            数据参数 字段名-值
	 * @return 1 插入成功, -1 数据库未打开, -2 无效参数, 其他
	 */
	public long insert(String tableName, HashMap<String, Object> param) {
		// Status ladder: the result stays -1 if the database is not open and becomes -2 once it
		// is. Only a successful execSQL sets it to 1, so an SQL error leaves -2.
		long rst = -1;
		if ((null != _db) && _db.isOpen()) {
			rst = -2;
			if ((null != tableName) && (null != param) && (param.size() > 0)) {
				StringBuffer buf = new StringBuffer("INSERT INTO ")
						.append(tableName).append("(");
				StringBuffer vuf = new StringBuffer(" values(?");
				List<Object> list = new ArrayList<Object>();
				// Column names and bind values come from the same key iteration, so the i-th name
				// pairs with the i-th placeholder even though HashMap order is unspecified. For
				// {a=1, b=2} the statement is INSERT INTO t(a,b) values(?,?) with args [1, 2], or
				// the b-first order.
				Iterator<String> it = param.keySet().iterator();
				String key;
				// Cannot fail, because param.size() > 0 was checked above. The first key is
				// written without a leading comma.
				key = it.next();
				buf.append(key);
				list.add(param.get(key));

				while (it.hasNext()) {
					key = it.next();
					buf.append(",").append(key);
					vuf.append(",?");
					list.add(param.get(key));
				}
				buf.append(")");
				vuf.append(")");
				// The values part is appended after the closing parenthesis of the column list.
				buf.append(vuf);

				try {
					_db.execSQL(buf.toString(), list.toArray());
					rst = 1L;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Logs the SQL text without the bound values, whether or not the insert
					// succeeded.
					DebugLog.log(LOG_CLASS_NAME, buf);
				}
			}
		}
		return rst;
	}

	/**
	 * 更新
	 * 
	 * @param tableName
	 *            表名
	 * @param param
	 *            数据参数 字段名-值
	 * @return 1 更新成功, -1 数据库未打开, -2 无效参数, 其他
	 */
	public int update(String tableName, HashMap<String, Object> param,
			String whereClause, String[] whereArgs) {
		// Same ladder as insert: -1 if the database is not open, -2 if it is open but the
		// arguments are invalid or the SQL fails, and 1 on success.
		int rst = -1;
		if ((null != _db) && _db.isOpen()) {
			rst = -2;
			if ((null != tableName) && (null != param) && (param.size() > 0)) {
				StringBuffer buf = new StringBuffer("update ").append(tableName)
						.append(" set");
				List<Object> list = new ArrayList<Object>();
				Iterator<String> it = param.keySet().iterator();
				String key = it.next();
				buf.append(" ").append(key).append("=?");
				list.add(param.get(key));

				while (it.hasNext()) {
					key = it.next();
					buf.append(", ").append(key).append("=?");
					list.add(param.get(key));
				}
				// whereClause is inserted as given. Its ? placeholders come after the SET
				// placeholders in the text, which is why whereArgs are added to list after the
				// param values. Example: param {name=x}, whereClause id=? and whereArgs {5} give
				// update t set name=? where id=? with args [x, 5].
				if (!StringUtils.isEmpty(whereClause)) {
					buf.append(" where ").append(whereClause);
				}
				if (!StringUtils.isEmptyArray(whereArgs)) {
					for (int i = 0; i < whereArgs.length; i++) {
						list.add(whereArgs[i]);
					}
				}

				try {
					_db.execSQL(buf.toString(), list.toArray());
					rst = 1;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DebugLog.log(LOG_CLASS_NAME, buf);
				}
			}
		}
		return rst;
	}


	public boolean delete(String tableName, String whereClause) {
		boolean rst = false;
		if ((null != _db) && _db.isOpen()) {
			if (null != tableName) {
				long s = System.currentTimeMillis();
				try {
					// whereClause is inlined with no bind arguments, so its values must already be
					// written into it. An empty or null clause deletes every row of the table.
					_db.execSQL("delete from " + tableName
							+ (StringUtils.isEmpty(whereClause) ? "" : " where "
									+ whereClause));
					rst = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Logs elapsed milliseconds through useTime, also when the delete failed.
					DebugLog.log(LOG_CLASS_NAME, "delete " + useTime(s));
				}
			}
		}
		return rst;
	}

	/**
	 * 查询
	 * 
	 * @param distinct
	 *            是否删除重复的列
	 * @param tableName
	 *            表名
	 * @param columns
	 *            列（字段）
	 * @param selection
	 *            The selection clause
	 * @param selectionArgs
	 *            Selection arguments for "?" components in the selection
	 * @param groupBy
	 *            A filter declaring how to group rows, formatted as an SQL
	 *            GROUP BY clause (excluding the GROUP BY itself). Passing null
	 *            will cause the rows to not be grouped.
	 * @param having
	 *            A filter declare which row groups to include in the cursor, if
	 *            row grouping is being used, formatted as an SQL HAVING clause
	 *            (excluding the HAVING itself). Passing null will cause all row
	 *            groups to be included, and is required when row grouping is
	 *            not being used
	 * @param orderBy
	 *            How to order the rows, formatted as an SQL ORDER BY clause
	 *            (excluding the ORDER BY itself). Passing null will use the
	 *            default sort order, which may be unordered.
	 * @param limit
	 *            Limits the number of rows returned by the query, formatted as
	 *            LIMIT clause. Passing null denotes no LIMIT clause.
	 * @return A Cursor object, which is positioned before the first entry. Note
	 *         that Cursors are not synchronized, see the documentation for more
	 *         details.
	 */
	public Cursor query(boolean distinct, String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		// Returns null when the database is not open or the SQL fails. Otherwise the caller owns
		// the cursor and must close it.
		Cursor rst = null;
		if ((null != _db) && _db.isOpen()) {
			try {

				// Clauses are appended in the order SQL requires. Example: columns {a, b},
				// selection x=?, orderBy a and limit 10 give SELECT a, b FROM t WHERE x=? ORDER BY
				// a LIMIT 10, with selectionArgs bound to the ? in the WHERE text.
				StringBuilder query = new StringBuilder(120);
				query.append("SELECT ");
				if (distinct) {
					query.append("DISTINCT ");
				}
				if ((columns != null) && (columns.length != 0)) {
					appendColumns(query, columns);
				} else {
					// Null or empty columns select every column, and the trailing space separates
					// * from FROM.
					query.append("* ");
				}
				query.append("FROM ");
				query.append(tableName);
				appendClause(query, " WHERE ", selection);
				appendClause(query, " GROUP BY ", groupBy);
				appendClause(query, " HAVING ", having);
				appendClause(query, " ORDER BY ", orderBy);
				appendClause(query, " LIMIT ", limit);
				rst = _db.rawQuery(query.toString(), selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rst;
	}

	/**
	 * Writes a comma-separated list followed by one space, so the next keyword can be appended
	 * directly. Null entries are not written.
	 */
	public void appendColumns(StringBuilder s, String[] columns) {
		int n = columns.length;
		for (int i = 0; i < n; i++) {
			String column = columns[i];
			if (column != null) {
				if (i > 0) {
					s.append(", ");
				}
				s.append(column);
			}
		}
		s.append(' ');
	}

	private void appendClause(StringBuilder s, String name, String clause) {
		// A null or empty clause is left out entirely, including its keyword prefix.
		if (!TextUtils.isEmpty(clause)) {
			if (!StringUtils.isEmpty(clause)) {

			}
			s.append(name);
			s.append(clause);
		}
	}

	/**
	 * 关闭数据库
	 */
	protected void close() {
		// _db is not cleared here, so later calls see a closed handle. dropTable then does
		// nothing, insert and update return -1, delete returns false and query returns null.
		if ((null != _db) && _db.isOpen()) {
			try {
				_db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getDbVersion() {
		// Requires a prior successful open, because _db is used without a null check.
		int dabaseVersion = _db.getVersion();// 获取本地DB版本;
		DebugLog.log(LOG_CLASS_NAME, "dabaseVersion = " + dabaseVersion);
		return dabaseVersion;
	}

	public SQLiteDatabase getDB() {
		return _db;
	}
	/**
	 * SQLiteOpenHelper drives this class: it opens or creates the file named in the constructor
	 * and picks onCreate or onUpgrade from the stored version.
	 */
	private class BaseDBHelper extends SQLiteOpenHelper {
		private Context tContext;

		public BaseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
			tContext = context;
		}
		private void execSQL(SQLiteDatabase db, String sql) {
			execSQL(db, sql, null);
		}

		/**
		 * Runs up to two statements and skips empty ones. SQL errors are not caught here, so they
		 * reach the calling upgrade step.
		 */
		private void execSQL(SQLiteDatabase db, String sql, String sql2) {
			if (null != db) {
				if (!StringUtils.isEmpty(sql)) {
					db.execSQL(sql);
				}
				if (!StringUtils.isEmpty(sql2)) {
					db.execSQL(sql2);
				}
				DebugLog.log(LOG_CLASS_NAME, "BaseDBHelper exec sql:" + sql
						+ (StringUtils.isEmpty(sql2) ? "" : "\n" + sql2));
			}
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);

		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Only logs; no tables are created here.
			DebugLog.log("fff", "BaseDBHelper onCreate db " + db);

		}
		/**
		 * Only album_tbl, albumid_list_tbl, download_tbl, tv_tbl and like_tbl have index SQL; any
		 * other name runs nothing. Called after the default branch of onUpgrade creates a table.
		 */
		private void execSQLIndex(SQLiteDatabase db, String tbl) {
			if ("album_tbl".equals(tbl)) {
				execSQL(db, AlbumRecordOperator.CREATE_INDEX_SQL);
			} else if ("albumid_list_tbl".equals(tbl)) {
				execSQL(db, AlbumIdListRecordOperator.CREATE_INDEX_SQL);
			} else if ("download_tbl".equals(tbl)) {
				execSQL(db, DownloadRecordOperator.CREATE_INDEX_SQL);
			} else if ("tv_tbl".equals(tbl)) {
				execSQL(db, TvRecordOperator.CREATE_INDEX_SQL);
			}

			if ("like_tbl".equals(tbl)) {
				execSQL(db, LikeRecordOperator.CREATE_INDEX_SQL);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			DebugLog.log("fff", "BaseDBHelper onUpgrade from version "
					+ oldVersion + " to " + newVersion);
			// Static flag shared by every helper in the process.
			if (first_old_version) {
				first_old_version = false;
				old_Version = oldVersion;
			}

			// Cases fall through so every later upgrade step is applied in order
			switch (oldVersion) {
			case 10:

				DebugLog.log(LOG_CLASS_NAME, "alter table album_tbl add 4 columns!");
				execSQL(db, "alter table album_tbl add column a_pro text");
				execSQL(db, "alter table album_tbl add column tv_pro text");
				execSQL(db, "alter table album_tbl add column tv_ss text");
				execSQL(db, "alter table album_tbl add column tv_pha text");
			case 11:
				DebugLog.log(LOG_CLASS_NAME, "alter table rc_tbl add 3 columns!");
				execSQL(db, "alter table rc_tbl add column imgUrl text");
				execSQL(db, "alter table rc_tbl add column score text");
				execSQL(db, "alter table rc_tbl add column focus text");
				execSQL(db, "alter table album_tbl add column v2_img text");
			case 12:
				execSQL(db, "DROP TABLE IF EXISTS ad_tbl");
			case 13:
				execSQL(db, "DROP TABLE IF EXISTS chase_tbl");
				execSQL(db, "alter table favor_tbl add column status integer");
				execSQL(db, "alter table favor_tbl add column chase_ps integer");
			case 14:
				execSQL(db, "alter table download_tbl add column videoDuration long");
			case 15:
				execSQL(db, "alter table download_tbl add column clm text");
			case 16:
				execSQL(db, "alter table rc_tbl add column keyType integer");
				// Called right after keyType is added, so the column exists when it runs. It
				// receives no db handle from this method.
				RcMergeOperator.updateRcNewFieldKeyType();
			case 17:
				execSQL(db, "alter table album_tbl add column k_word text");
			case 18:
				execSQL(db, "alter table rc_tbl add column _pc integer");
				execSQL(db, "alter table rc_tbl add column t_pc integer");
				execSQL(db, "alter table favor_tbl add column _pc integer");
				execSQL(db, "alter table favor_tbl add column t_pc integer");
			case 19:
				execSQL(db, "DROP TABLE IF EXISTS adinfo_tbl");
				// adinfo_tbl is dropped and recreated instead of altered, so its old rows are not
				// kept.
				execSQL(db, ADinfoRecordOperator.CREATE_TABLE_SQL);
			case 20:
				execSQL(db, "alter table album_tbl add column role_p text");
				execSQL(db, "alter table album_tbl add column role_desc text");
				execSQL(db, "alter table album_tbl add column role_title text");
				execSQL(db, "alter table album_tbl add column role_icourl text");
				execSQL(db, "alter table album_tbl add column source text");
				execSQL(db, "alter table album_tbl add column role_tvid text");
				execSQL(db, "alter table album_tbl add column upcl text");
				execSQL(db, "alter table album_tbl add column vv text");
				execSQL(db, "alter table album_tbl add column h1_img text");
			case 21:
				// A failing ALTER, such as one for a column that already exists, is swallowed. The
				// statements after it in the same try block are then skipped.
				try {
					execSQL(db, "alter table album_tbl add column f_p_s text");
					execSQL(db, "alter table album_tbl add column f_t_s text");
					execSQL(db, "alter table album_tbl add column f_d_s text");
					execSQL(db, "alter table album_tbl add column role_p_s text");
					execSQL(db, "alter table album_tbl add column role_desc_s text");
					execSQL(db, "alter table album_tbl add column role_title_s text");
					execSQL(db, "alter table album_tbl add column role_icourl_s text");
					execSQL(db, "alter table album_tbl add column source_s text");
					execSQL(db, "alter table album_tbl add column role_tvid_s text");
					execSQL(db, "alter table album_tbl add column f_pos integer");
					execSQL(db, "alter table album_tbl add column etc text");
				} catch (Exception e) {
				}
			case 22:
				try {
					execSQL(db, "alter table user_tbl add column icon text");
				} catch (Exception e) {
				}
			// End of the incremental chain: any start from 10 to 22 falls through to here and
			// skips the default branch. Example: oldVersion 15 adds clm, then every later step,
			// then stops here.
			case 23:
				break;
			// Reached for any old version outside 10 to 23, for example 7, 3 or a number above 23.
			default:
				// Recreate every known table whose schema differs, then create missing ones
				Map<String, String> tblAndSQLs = new HashMap<String, String>();
				tblAndSQLs.put("album_tbl", AlbumRecordOperator.CREATE_TABLE_SQL);
				tblAndSQLs.put("albumid_list_tbl", AlbumIdListRecordOperator.CREATE_TABLE_SQL);
				tblAndSQLs.put("object_tbl", ObjectRecordOperator.CREATE_TABLE_SQL);
				tblAndSQLs.put("tv_tbl", TvRecordOperator.CREATE_TABLE_SQL);
				tblAndSQLs.put("download_tbl", DownloadRecordOperator.CREATE_TABLE_SQL);
				tblAndSQLs.put("favor_tbl", FavorRecordOperator.CREATE_TABLE_SQL);
				tblAndSQLs.put("user_tbl", UserRecordOperator.CREATE_TABLE_SQL);
				tblAndSQLs.put("rc_tbl", RCRecordOperator.CREATE_TABLE_SQL);
				tblAndSQLs.put("ls_tbl", LocalSearchRecordOperator.CREATE_TABLE_SQL);
				tblAndSQLs.put("adinfo_tbl", ADinfoRecordOperator.CREATE_TABLE_SQL);
				
				Cursor cursor = null;
				try {
					// Reads the stored CREATE statement of each existing table from sqlite_master.
					cursor = db.rawQuery("select name, sql from sqlite_master where type = 'table';", null);
					if (null != cursor) {
						while (cursor.moveToNext()) {
							String tbl = cursor.getString(cursor.getColumnIndex("name"));
							String sql = cursor.getString(cursor.getColumnIndex("sql"));
							DebugLog.log(LOG_CLASS_NAME, "BaseDBHelper onUpgrade old db tbl:" + tbl + ",sql: " + sql);
							String v = tblAndSQLs.get(tbl);
							if (null != v) {
								// The comparison is exact text, so any difference, even in
								// whitespace, drops the table with its rows and recreates it with
								// its indexes. A table whose text matches is kept as it is.
								if (!v.equals(sql) && !"".equals(v)) {
									execSQL(db, "DROP TABLE IF EXISTS " + tbl);
									execSQL(db, v);
									execSQLIndex(db, tbl);
								}
								// Removing each table that was seen leaves in the map only the
								// tables that do not exist yet.
								tblAndSQLs.remove(tbl);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != cursor) {
						cursor.close();
					}
				}
				// Creates each expected table that was not found, plus its indexes.
				for (Map.Entry<String, String> en : tblAndSQLs.entrySet()) {
					execSQL(db, en.getValue());
					execSQLIndex(db, en.getKey());
				}
			
				// Old download records are merged only for versions 5 to 9, after the tables have
				// been rebuilt. Example: oldVersion 7 passes, while 3 or 24 do not.
				if (oldVersion < 10 && oldVersion > 4) {
					DownloadMergeOperator.mergeOldDownload(tContext, db);
				}
				break;
			}
		}
	}

}
