/*
 * Stores recommendation albums in a SQLite table and reads them back. Reads build an or-joined _id
 * clause and run it through AppAdapter while holding AppAdapter.lockObj. Each row becomes an _S
 * when f_p is non-empty, or an _A otherwise, keyed by album id. The single-id get_A can also
 * attach matching download_tbl rows under tv "other". Writes take maps of _A or _S objects, turn
 * each into a column-to-value map, and then update the row with the same _id or insert a new one.
 * Code throughout reaches columns by their position in TABLE_COLUMNS, so the array order, the
 * create statement and the map builders must change together.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import hessian._A;
import hessian._S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

/**
 * Each instance owns its own AppAdapter, but all database work holds the static
 * AppAdapter.lockObj, so operators used from several threads do not interleave their open, query
 * and release steps.
 */
public class AlbumRecordOperator {
	/**
	 * Created once in the constructor and reused. Each public operation opens it for reading or
	 * writing and releases it in finally.
	 */
	private AppAdapter appAdapter;

	public final static String TABLE_NAME = "album_tbl";// 推荐站表的名字
	// 推荐站表的字段约束
	public final static String[] TABLE_COLUMNS = { "id"// 自增加主键
			, "_id"// 推荐列表id 列表内唯一 小于0表示是广告
			, "_cid"// 推荐列表的类型
			, "_vt"// 视频类型(1:电影 2:电视剧 3:综艺 4:动漫)
			, "up"// 顶数量
			, "down"// 唱数量
			, "_ip"// 是否是一个独立推荐位(0:不是独立推荐位 1:是一个独立推荐位)
			, "_tvs"// 视频个数（推荐位为组时，表示该组下视频数量 推荐位为专辑时，表示专辑总集数）
			, "_pc"// 是否付费内容(0:免费 1:收费)
			, "_dl"// 是否可下载(0:不可下载 1:可下载)
			, "t_pc"// 大图是否有专辑角标
			, "is_h"// 是否是一个新上映的电影
			, "is_n"// 是否是是最新剧集
			, "p_s"// 专辑类型(1:单片 2:电视剧 3:综艺 4:动漫 5:音乐 6:新闻 7:娱乐 8:片花)
			, "tvfcs"// 播放个数
			, "_t"// 专辑或组名称
			, "_img"// 专辑大图
			, "_sc"// 专辑描述
			, "tag"// 语言种类
			, "_dn"// 导演
			, "_da"// 地址
			, "_ma"// 收费信息
			, "_as"// 适用范围
			, "_ct"// 所有的补充信息(建议展示在大图上)
			, "year"// 年份
			, "desc"// 描述
			, "clm"// 关系
			, "cn_year"// 年份-中文
			, "qiyi_year"// 年份-0下面00
			, "fst_time"// 电影上映年代
			, "ad"// 广告数据
			, "f_p"// 焦点图片地址
			, "f_t"// 焦点标题
			, "f_d"// 焦点描述
			, "a_pro"// 专辑角标内容
			, "tv_pro"// 剧集角标内容 每一集的角标都取这个字段
			, "tv_ss"// 上新标志
			, "tv_pha"// 预告标志
			, "v2_img"// v2接口的 专辑或组图片
			, "k_word"// 关键词
			, "role_p"// 视频信息图片
			, "role_desc"// 角色描述
			, "role_title"// 角色标题
			, "role_icourl"// 大家都在看用户图标
			, "source"// 来源
			, "role_tvid"// 大家都在看
			, "upcl"// upload cloud
			, "vv"// video visit
			, "h1_img"// 横图

			, "f_p_s"// 焦点图片地址(保存二级焦点推荐位使用)
			, "f_t_s"// 焦点标题(保存二级焦点推荐位使用)
			, "f_d_s"// 焦点描述(保存二级焦点推荐位使用)
			, "role_p_s"// 视频信息图片(保存二级焦点推荐位使用)
			, "role_desc_s"// 角色描述(保存二级焦点推荐位使用)
			, "role_title_s"// 角色标题(保存二级焦点推荐位使用)
			, "role_icourl_s"// 大家都在看用户图标(保存二级焦点推荐位使用)
			, "source_s"// 来源(保存二级焦点推荐位使用)
			, "role_tvid_s"// 大家都在看(保存二级焦点推荐位使用)

			, "f_pos"// 用来查理是二级焦点图位还是普通推荐位

			, "etc"
	};

	/**
	 * Column types follow the array index: 0 is the integer primary key, 1 to 13 are integer, 14
	 * to 57 are text, 58 (f_pos) is integer and 59 is text. Inserting or reordering a name in
	 * TABLE_COLUMNS shifts these positions and every TABLE_COLUMNS[n] used below.
	 */
	public static String CREATE_TABLE_SQL = new StringBuffer()
			.append("create table ")
			.append(TABLE_NAME)
			.append("(")
			.append(TABLE_COLUMNS[0])
			.append(" integer primary key, ")
			.append(TABLE_COLUMNS[1])
			.append(" integer, ")
			.append(TABLE_COLUMNS[2])
			.append(" integer, ")
			.append(TABLE_COLUMNS[3])
			.append(" integer, ")
			.append(TABLE_COLUMNS[4])
			.append(" integer, ")
			.append(TABLE_COLUMNS[5])
			.append(" integer, ")
			.append(TABLE_COLUMNS[6])
			.append(" integer, ")
			.append(TABLE_COLUMNS[7])
			.append(" integer, ")
			.append(TABLE_COLUMNS[8])
			.append(" integer, ")
			.append(TABLE_COLUMNS[9])
			.append(" integer, ")
			.append(TABLE_COLUMNS[10])
			.append(" integer, ")
			.append(TABLE_COLUMNS[11])
			.append(" integer, ")
			.append(TABLE_COLUMNS[12])
			.append(" integer, ")
			.append(TABLE_COLUMNS[13])
			.append(" integer, ")
			.append(TABLE_COLUMNS[14])
			.append(" text, ")
			.append(TABLE_COLUMNS[15])
			.append(" text, ")
			.append(TABLE_COLUMNS[16])
			.append(" text, ")
			.append(TABLE_COLUMNS[17])
			.append(" text, ")
			.append(TABLE_COLUMNS[18])
			.append(" text, ")
			.append(TABLE_COLUMNS[19])
			.append(" text, ")
			.append(TABLE_COLUMNS[20])
			.append(" text, ")
			.append(TABLE_COLUMNS[21])
			.append(" text, ")
			.append(TABLE_COLUMNS[22])
			.append(" text, ")
			.append(TABLE_COLUMNS[23])
			.append(" text, ")
			.append(TABLE_COLUMNS[24])
			.append(" text, ")
			.append(TABLE_COLUMNS[25])
			.append(" text, ")
			.append(TABLE_COLUMNS[26])
			.append(" text, ")
			.append(TABLE_COLUMNS[27])
			.append(" text, ")
			.append(TABLE_COLUMNS[28])
			.append(" text, ")
			.append(TABLE_COLUMNS[29])
			.append(" text, ")
			.append(TABLE_COLUMNS[30])
			.append(" text, ")
			.append(TABLE_COLUMNS[31])
			.append(" text, ")
			.append(TABLE_COLUMNS[32])
			.append(" text, ")
			.append(TABLE_COLUMNS[33])
			.append(" text, ")
			.append(TABLE_COLUMNS[34])
			.append(" text, ")
			.append(TABLE_COLUMNS[35])
			.append(" text, ")
			.append(TABLE_COLUMNS[36])
			.append(" text, ")
			.append(TABLE_COLUMNS[37])
			.append(" text, ")
			.append(TABLE_COLUMNS[38])
			.append(" text, ")
			.append(TABLE_COLUMNS[39])
			.append(" text, ")
			.append(TABLE_COLUMNS[40])
			.append(" text, ")
			.append(TABLE_COLUMNS[41])
			.append(" text, ")
			.append(TABLE_COLUMNS[42])
			.append(" text, ")
			.append(TABLE_COLUMNS[43])
			.append(" text, ")
			.append(TABLE_COLUMNS[44])
			.append(" text, ")
			.append(TABLE_COLUMNS[45])
			.append(" text, ")
			.append(TABLE_COLUMNS[46])
			.append(" text, ")
			.append(TABLE_COLUMNS[47])
			.append(" text, ")
			.append(TABLE_COLUMNS[48])
			.append(" text, ")
			.append(TABLE_COLUMNS[49])
			.append(" text, ")
			.append(TABLE_COLUMNS[50])
			.append(" text, ")
			.append(TABLE_COLUMNS[51])
			.append(" text, ")
			.append(TABLE_COLUMNS[52])
			.append(" text, ")
			.append(TABLE_COLUMNS[53])
			.append(" text, ")
			.append(TABLE_COLUMNS[54])
			.append(" text, ")
			.append(TABLE_COLUMNS[55])
			.append(" text, ")
			.append(TABLE_COLUMNS[56])
			.append(" text, ")
			.append(TABLE_COLUMNS[57])
			.append(" text, ")
			.append(TABLE_COLUMNS[58])
			.append(" integer, ")
			.append(TABLE_COLUMNS[59])
			.append(" text);").toString();
	/**
	 * Indexes _id, the column that every lookup and every update-or-insert check filters on.
	 */
	public static String CREATE_INDEX_SQL = new StringBuffer().append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1])).toString();

	// 浏览 从数据库查询的字段
	public static final String[] viewObject_needFieldArray = { "_id", "_cid",
			"_t", "_img", "_sc", "_dn", "p_s", "_tvs", "is_n", "is_h", "tvfcs",
			"_da", "_ma", "year", "tag", "clm", "cn_year", "qiyi_year",
			"fst_time", "_dn", "_as", "desc", "a_pro", "tv_pro", "tv_ss",
			"tv_pha", "v2_img", "t_pc", "_pc", "ad", "f_p", "f_t", "f_d",
			"k_word", "role_p", "role_desc", "role_title", "role_icourl",
			"source", "role_tvid", "upcl", "vv", "h1_img",
			"f_p_s", "f_t_s", "f_d_s", "role_p_s", "role_desc_s",
			"role_title_s", "role_icourl_s", "source_s", "role_tvid_s", "f_pos", "etc" };

	// 播放 从数据库查询的字段(需要更全的字段)
	public static final String[] getAlbum_needFieldArray = { "_id", "_cid",
			"_t", "_img", "_sc", "_da", "_ma", "year", "tag", "clm", "cn_year", "qiyi_year",
			"fst_time", "_dl", "_as", "desc", "_tvs", "_dn", "p_s", "a_pro",
			"tv_pro", "tv_ss", "tv_pha", "v2_img", "f_p", "k_word" };

	/**
	 * Only builds the adapter; no connection is opened until a read or write runs.
	 */
	public AlbumRecordOperator(Context inContext) {
		appAdapter = new AppAdapter(inContext);
	}

	/**
	 * 当需要从数据库中获取一个推荐站某个分类的一个专辑时
	 * 
	 * @param inAlubmArray
	 *            需要查询的专辑id
	 * @param needFieldArray
	 *            需要得到该专辑那些字段
	 * @param isNeedTvOther
	 *            该专辑是否需要返回其他剧集信息
	 */
	public _A get_A(int inAlubmArray, String[] needFieldArray, boolean isNeedTvOther) {
		// Null is returned for an id below 1, for no matching row, for a failed query, and for a
		// row that yields no _A.
		_A recommendAlbum = null;
		if (inAlubmArray < 1) {
			return recommendAlbum;
		}

		// Delegates to the list overload so single and batch reads share one query and
		// row-conversion path.
		List<Integer> albumIDList = new ArrayList<Integer>();
		albumIDList.add(inAlubmArray);

		// A null or empty field list falls back to getAlbum_needFieldArray, which contains f_p;
		// the list overload needs f_p to choose between _S and _A.
		if (needFieldArray == null || needFieldArray.length < 1)
			needFieldArray = getAlbum_needFieldArray;
		Map<Integer, Object> resultMap = get_A(albumIDList, needFieldArray);

		if (!StringUtils.isEmptyMap(resultMap)
				&& resultMap.get(inAlubmArray) != null) {
			// A focus row comes back as _S, and only its wrapped _a is returned, so the _S-level
			// fields are dropped here.
			Object object = resultMap.get(inAlubmArray);
			if (object instanceof _S) {
				_S detail = (_S) object;
				recommendAlbum = detail._a;
			} else if (object instanceof _A) {
				recommendAlbum = (_A) object;
			}

			// An _S whose _a is null ends the lookup before the tv other list is attached.
			if (recommendAlbum == null) {
				return recommendAlbum;
			}

			// tv is replaced, not merged, and only when the download query returns at least one
			// entry; a null or empty list leaves tv untouched.
			if (isNeedTvOther) {
				List<String> tv_other_List = getTvOther(inAlubmArray, recommendAlbum.clm);
				if (tv_other_List != null && tv_other_List.size() > 0) {
					recommendAlbum.tv = new HashMap<>();
					recommendAlbum.tv.put("other", tv_other_List);
				}
			}
		}

		return recommendAlbum;
	}

	/**
	 * 当需要从数据库中获取一个推荐站某个分类的一个专辑中的其他剧集专辑时
	 * 
	 * @param inAlbgID
	 *            需要获取某个专辑中的其他剧集专辑组id
	 * @param clm
	 *            专辑的 clm 字段，非空时同 clm 相同的记录也一并查出
	 */
	private List<String> getTvOther(int inAlbgID, String clm) {
		// An id below 1 gives null, the same value a failed query gives, while a successful query
		// with no rows gives an empty list.
		if (inAlbgID < 1) {
			return null;
		}

		List<String> tvOther_List = new ArrayList<String>();

		// The projection order fixes the cursor positions read below: positions 0 to 3 build the
		// text entry and position 4 feeds the status lookup.
		String[] needFieldArray = { DownloadRecordOperator.TABLE_COLUMNS[1]
				, DownloadRecordOperator.TABLE_COLUMNS[2]
				, DownloadRecordOperator.TABLE_COLUMNS[6]
				, DownloadRecordOperator.TABLE_COLUMNS[13]
				, DownloadRecordOperator.TABLE_COLUMNS[7]
		};

		// Example: id 42 with clm x'y gives a clause of the form <column>='42' or clm='x''y'. An
		// empty clm leaves only the id test.
		String whereCause = DownloadRecordOperator.TABLE_COLUMNS[1] + "='" + inAlbgID + "'";
		if (!StringUtils.isEmpty(clm)) {
			// 单引号转义，保证 clm 只作为字符串值
			whereCause += " or clm" + "='" + clm.replace("'", "''") + "'";
		}

		// Rows come back in ascending order of the fourth projected column, which sets the order
		// of entries in the returned list.
		String orderCause = DownloadRecordOperator.TABLE_COLUMNS[13] + " asc";
		Cursor cursor = null;

		// Holds the shared lock across open, query and release, so no other operator can reopen or
		// release the adapter mid-read.
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();

				if (appAdapter.isOpen()) {
					// Reads download_tbl rather than album_tbl, through the same adapter.
					cursor = appAdapter.query(true,
							"download_tbl", needFieldArray, whereCause, null, null, null,
							orderCause, null);
					if (cursor != null) {
						String temp = "";
						while (cursor.moveToNext()) {
							// The integer at position 4 becomes an index into
							// DownloadObject.DownloadStatus.values(), with WAITING's ordinal as
							// the fallback. An index outside that array throws, and the catch
							// below then turns the whole result into null.
							DownloadObject.DownloadStatus downloadStatus = DownloadObject.DownloadStatus
									.values()[StringUtils.toInt(cursor.getInt(4),
											DownloadObject.DownloadStatus.WAITING.ordinal())];

							if (downloadStatus == DownloadObject.DownloadStatus.FINISHED) {
							}

							// Each entry joins four columns with ~, e.g. 42~7~name~3 for a row
							// holding 42, 7, name and 3. Readers must split on ~ and expect the
							// positions in this order.
							temp = cursor.getInt(0) + "~" + cursor.getInt(1) + "~" + cursor.getString(2) + "~" + cursor.getString(3);
							tvOther_List.add(temp);
						}
					} else {
						// A null cursor is reported as null rather than as an empty list.
						tvOther_List = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including an out-of-range status index, discards the entries
				// already collected.
				tvOther_List = null;
			} finally {
				// Releases the cursor while still under the lock, even when the query throws.
				if (appAdapter != null)
					appAdapter.release(cursor);
			}
		}

		return tvOther_List;
	}

	/**
	 * 从数据库查找指定的专辑信息
	 */
	public Map<Integer, Object> get_A(List<Integer> albumArray, String[] needFieldArray) {
		// A null or empty id list returns null without touching the database. This also keeps the
		// where clause below from being blank.
		if (albumArray == null || albumArray.size() < 1) {
			return null;
		}

		int size = albumArray.size();
		Cursor cursor = null;
		StringBuffer whereCauseBuffer = new StringBuffer();

		// Builds one equality per id, joined with or. For ids 3 and 7 the clause is _id='3' or
		// _id='7'; for the single id 3 it is _id='3'.
		for (int i = 0; i < size; i++) {
			whereCauseBuffer.append(AlbumRecordOperator.TABLE_COLUMNS[1]).append("='").append(albumArray.get(i));
			if (i == size - 1) {
				whereCauseBuffer.append("'");
			} else {
				whereCauseBuffer.append("' or ");
			}
		}

		// The map stays empty, not null, when the adapter fails to open or no row matches.
		Map<Integer, Object> resultMap = new HashMap<Integer, Object>();
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();

				if (appAdapter.isOpen()) {
					// A null field array selects every column in TABLE_COLUMNS; any other array is
					// used as given.
					if (needFieldArray == null) {
						cursor = appAdapter.query(true,
								AlbumRecordOperator.TABLE_NAME,
								AlbumRecordOperator.TABLE_COLUMNS,
								whereCauseBuffer.toString(), null, null, null,
								null, null);
					} else {
						cursor = appAdapter.query(true,
								AlbumRecordOperator.TABLE_NAME, needFieldArray,
								whereCauseBuffer.toString(), null, null, null,
								null, null);
					}

					if (cursor != null) {
						while (cursor.moveToNext()) {
							// getColumnIndex gives -1 when f_p is not in the projection, so a
							// caller's field array must contain f_p for this test to work.
							if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("f_p")))) {
								// 说明是焦点图位
								_S detail = _S.cursor2_S(cursor);
								// Keyed by the wrapped album's id. A later row with the same id
								// replaces an earlier one in the map.
								resultMap.put(detail._a._id, detail);
							} else {
								_A recommendAlbum = _A.cursor2_A(cursor);
								resultMap.put(recommendAlbum._id, recommendAlbum);
							}
						}

						appAdapter.release(cursor);
					} else {
						// A null cursor discards the map and returns null.
						resultMap = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed conversion or query also yields null, even if some rows were already
				// read.
				resultMap = null;
			} finally {
				if (appAdapter != null)
					appAdapter.release(cursor);
			}
		}

		return resultMap;
	}
	
	/**
	 * Writes every _A or _S in addArray and every _A in changeAlbum through
	 * addAndUpdateAlbumByOne, all inside one write-mode open. Returns -1 when both maps are null
	 * or empty, -3 when the adapter does not open, and otherwise the sum of the per-item results.
	 */
	public int addAndUpdateAlbumByMore(Map<Integer, Object> addArray, Map<Integer, _A> changeAlbum) {
		if ((addArray == null || addArray.size() < 1) && (changeAlbum == null || changeAlbum.size() < 1))
			return -1;

		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithWriteMethod();

				if (appAdapter.isOpen()) {
					// The sum mixes update counts, insert row ids and per-item codes. Example: an
					// update touching 1 row plus an insert that got row id 5 returns 6.
					int index = 0;
					Object object = null;
					if (addArray != null && addArray.size() > 0) {
						Iterator<Integer> iter = addArray.keySet().iterator();
						while (iter.hasNext()) {
							Integer keyInteger = iter.next();
							object = addArray.get(keyInteger);
							// Values of any other type are skipped and add nothing to the total.
							if (object instanceof _A) {
								index += addAndUpdateAlbumByOne((_A)object);
							} else if (object instanceof _S) {
								index += addAndUpdateAlbumByOne((_S)object);
							}
						}
					}

					// changeAlbum runs after addArray, so for an id found in both maps the
					// changeAlbum version is written last.
					if (changeAlbum != null && changeAlbum.size() > 0) {
						Iterator<Integer> iter = changeAlbum.keySet().iterator();
						while (iter.hasNext()) {
							Integer keyInteger = iter.next();
							object = changeAlbum.get(keyInteger);
							index += addAndUpdateAlbumByOne((_A)object);
						}
					}

					return index;
				} else {
					return -3;
				}
			} finally {
				// There is no catch here: an exception thrown outside addAndUpdateAlbumByOne
				// reaches the caller, and release(null, true) still runs.
				if (appAdapter != null)
					appAdapter.release(null, true);
			}
		}
	}
	
	/**
	 * Must be called with the adapter already open for writing and AppAdapter.lockObj held, as
	 * addAndUpdateAlbumByMore does; it neither opens nor locks by itself. Returns -1 for null or
	 * unsupported objects, -3 on exception, the update result when the _id exists, or the insert's
	 * row id cast to int.
	 */
	private int addAndUpdateAlbumByOne(Object objAlbum) {
		if (objAlbum == null)
			return -1;

		int id = -1;
		_A album = null;
		if (objAlbum instanceof _A) {
			album = (_A) objAlbum;
			id = album._id;
		} else if (objAlbum instanceof _S) {
			_S albumDetail = (_S) objAlbum;
			id = albumDetail._a._id;
		} else {
			return -1;
		}

		if (appAdapter == null)
			return -1;
		int index = -1;
		Cursor cursor = null;
		
		try {
			// Looks up the primary key of any row with the same _id to choose between update and
			// insert.
			cursor = appAdapter.query(true, TABLE_NAME,
					new String[] { TABLE_COLUMNS[0] }, TABLE_COLUMNS[1]
							+ "='" + id + "'", null, null, null, null, null);
			// Built before the branch because update and insert take the same column map.
			HashMap<String, Object> whereCauseHashMap = album2HashMap(objAlbum);

			// A null cursor leaves index at -1 and writes nothing.
			if (cursor != null) {
				if (cursor.moveToNext()) {
					// Targets every row carrying this _id. Fields skipped as unset by the map
					// builders are not part of the new values.
					index = appAdapter.update(AlbumRecordOperator.TABLE_NAME,
							whereCauseHashMap, TABLE_COLUMNS[1] + "='" + id
									+ "'", null);
				} else {
					// The cast narrows the long row id to int.
					index = (int) appAdapter.insert(AlbumRecordOperator.TABLE_NAME,
							whereCauseHashMap);
				}

				appAdapter.release(cursor, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception becomes -3, which is still added to the caller's running total.
			index = -3;
		} finally {

			if (appAdapter != null)
				appAdapter.release(cursor, false);
		}

		return index;
	}

	/**
	 * Copies an _A into column values. The integer fields treat -1 and -2 as unset; the text
	 * fields treat null as unset, so an empty string is still written. Indexes 30 to 33 (ad, f_p,
	 * f_t, f_d) are not written from _A here.
	 */
	private HashMap<String, Object> put_AHashMap(HashMap<String, Object> whereCauseHashMap, _A recommendAlbum) {
		// Example: _id 42 puts _id=42, while an _id of -1 or -2 leaves _id out of the map
		// entirely.
		if (-1 != recommendAlbum._id && -2 != recommendAlbum._id)
			whereCauseHashMap.put(TABLE_COLUMNS[1], recommendAlbum._id);
		if (-1 != recommendAlbum._cid && -2 != recommendAlbum._cid)
			whereCauseHashMap.put(TABLE_COLUMNS[2], recommendAlbum._cid);
		if (-1 != recommendAlbum._vt && -2 != recommendAlbum._vt)
			whereCauseHashMap.put(TABLE_COLUMNS[3], recommendAlbum._vt);
		if (-1 != recommendAlbum.up && -2 != recommendAlbum.up)
			whereCauseHashMap.put(TABLE_COLUMNS[4], recommendAlbum.up);
		if (-1 != recommendAlbum.down && -2 != recommendAlbum.down)
			whereCauseHashMap.put(TABLE_COLUMNS[5], recommendAlbum.down);
		if (-1 != recommendAlbum._ip && -2 != recommendAlbum._ip)
			whereCauseHashMap.put(TABLE_COLUMNS[6], recommendAlbum._ip);
		if (-1 != recommendAlbum._tvs && -2 != recommendAlbum._tvs)
			whereCauseHashMap.put(TABLE_COLUMNS[7], recommendAlbum._tvs);
		if (-1 != recommendAlbum._pc && -2 != recommendAlbum._pc)
			whereCauseHashMap.put(TABLE_COLUMNS[8], recommendAlbum._pc);
		if (-1 != recommendAlbum._dl && -2 != recommendAlbum._dl)
			whereCauseHashMap.put(TABLE_COLUMNS[9], recommendAlbum._dl);
		if (-1 != recommendAlbum.t_pc && -2 != recommendAlbum.t_pc)
			whereCauseHashMap.put(TABLE_COLUMNS[10], recommendAlbum.t_pc);
		if (-1 != recommendAlbum.is_h && -2 != recommendAlbum.is_h)
			whereCauseHashMap.put(TABLE_COLUMNS[11], recommendAlbum.is_h);
		if (-1 != recommendAlbum.is_n && -2 != recommendAlbum.is_n)
			whereCauseHashMap.put(TABLE_COLUMNS[12], recommendAlbum.is_n);
		if (-1 != recommendAlbum.p_s && -2 != recommendAlbum.p_s)
			whereCauseHashMap.put(TABLE_COLUMNS[13], recommendAlbum.p_s);
		// The text fields go by index from here on. Each index n must match the name at position n
		// of TABLE_COLUMNS.
		if (recommendAlbum.tvfcs != null)
			whereCauseHashMap.put(TABLE_COLUMNS[14], recommendAlbum.tvfcs);
		if (recommendAlbum._t != null)
			whereCauseHashMap.put(TABLE_COLUMNS[15], recommendAlbum._t);
		if (recommendAlbum._img != null)
			whereCauseHashMap.put(TABLE_COLUMNS[16], recommendAlbum._img);
		if (recommendAlbum._sc != null)
			whereCauseHashMap.put(TABLE_COLUMNS[17], recommendAlbum._sc);
		if (recommendAlbum.tag != null)
			whereCauseHashMap.put(TABLE_COLUMNS[18], recommendAlbum.tag);
		if (recommendAlbum._dn != null)
			whereCauseHashMap.put(TABLE_COLUMNS[19], recommendAlbum._dn);
		if (recommendAlbum._da != null)
			whereCauseHashMap.put(TABLE_COLUMNS[20], recommendAlbum._da);
		if (recommendAlbum._ma != null)
			whereCauseHashMap.put(TABLE_COLUMNS[21], recommendAlbum._ma);
		if (recommendAlbum._as != null)
			whereCauseHashMap.put(TABLE_COLUMNS[22], recommendAlbum._as);
		if (recommendAlbum._ct != null)
			whereCauseHashMap.put(TABLE_COLUMNS[23], recommendAlbum._ct);
		if (recommendAlbum.year != null)
			whereCauseHashMap.put(TABLE_COLUMNS[24], recommendAlbum.year);
		if (recommendAlbum.desc != null)
			whereCauseHashMap.put(TABLE_COLUMNS[25], recommendAlbum.desc);
		if (recommendAlbum.clm != null)
			whereCauseHashMap.put(TABLE_COLUMNS[26], recommendAlbum.clm);
		if (recommendAlbum.cn_year != null)
			whereCauseHashMap.put(TABLE_COLUMNS[27], recommendAlbum.cn_year);
		if (recommendAlbum.qiyi_year != null)
			whereCauseHashMap.put(TABLE_COLUMNS[28], recommendAlbum.qiyi_year);
		if (recommendAlbum.fst_time != null)
			whereCauseHashMap.put(TABLE_COLUMNS[29], recommendAlbum.fst_time);
		if (recommendAlbum.a_pro != null)
			whereCauseHashMap.put(TABLE_COLUMNS[34], recommendAlbum.a_pro);
		if (recommendAlbum.tv_pro != null)
			whereCauseHashMap.put(TABLE_COLUMNS[35], recommendAlbum.tv_pro);
		if (recommendAlbum.tv_ss != null)
			whereCauseHashMap.put(TABLE_COLUMNS[36], recommendAlbum.tv_ss);
		if (recommendAlbum.tv_pha != null)
			whereCauseHashMap.put(TABLE_COLUMNS[37], recommendAlbum.tv_pha);
		if (recommendAlbum.v2_img != null)
			whereCauseHashMap.put(TABLE_COLUMNS[38], recommendAlbum.v2_img);
		if (recommendAlbum.k_word != null)
			whereCauseHashMap.put(TABLE_COLUMNS[39], recommendAlbum.k_word);
		if (recommendAlbum.role_p != null)
			whereCauseHashMap.put(TABLE_COLUMNS[40], recommendAlbum.role_p);
		if (recommendAlbum.role_desc != null)
			whereCauseHashMap.put(TABLE_COLUMNS[41], recommendAlbum.role_desc);
		if (recommendAlbum.role_title != null)
			whereCauseHashMap.put(TABLE_COLUMNS[42], recommendAlbum.role_title);
		if (recommendAlbum.role_icourl != null)
			whereCauseHashMap
					.put(TABLE_COLUMNS[43], recommendAlbum.role_icourl);
		if (recommendAlbum.source != null)
			whereCauseHashMap.put(TABLE_COLUMNS[44], recommendAlbum.source);
		if (recommendAlbum.role_tvid != null)
			whereCauseHashMap
					.put(TABLE_COLUMNS[45], recommendAlbum.role_tvid);
		if (recommendAlbum.upcl != null)
			whereCauseHashMap.put(TABLE_COLUMNS[46], recommendAlbum.upcl);
		if (recommendAlbum.vv != null)
			whereCauseHashMap.put(TABLE_COLUMNS[47], recommendAlbum.vv);
		if (recommendAlbum.h1_img != null)
			whereCauseHashMap.put(TABLE_COLUMNS[48], recommendAlbum.h1_img);

		// Only the value -1 is stored; any other f_pos leaves the column out of the map.
		if (recommendAlbum.f_pos == -1)
			whereCauseHashMap.put(TABLE_COLUMNS[58], recommendAlbum.f_pos);

		// When f_pos is -1, this also copies the focus values into the second-level columns 49 to
		// 57, alongside the plain copies written above.
		setFocusDate(recommendAlbum, whereCauseHashMap);

		return whereCauseHashMap;
	}

	/**
	 * Returns null for null or for any type other than _S or _A.
	 */
	private HashMap<String, Object> album2HashMap(Object objAlbum) {
		if (objAlbum == null)
			return null;

		HashMap<String, Object> whereCauseHashMap = new HashMap<String, Object>();

		if (objAlbum instanceof _S) {
			_S albumDetail = (_S) objAlbum;

			// Order matters for _S, since later puts win. The _S second-level values go in first,
			// then the wrapped _a's values, then the _S's non-empty ad, f_p, f_t, f_d and role
			// values. So _S role values overwrite _a values at 40 to 45, while the _a's own focus
			// copy can overwrite _S values at 49 to 57.
			setFocusDate(albumDetail, whereCauseHashMap);

			if (albumDetail._a != null)
				whereCauseHashMap = put_AHashMap(whereCauseHashMap, albumDetail._a);

			// Empty strings are skipped here, unlike put_AHashMap, which writes any non-null text.
			if (!StringUtils.isEmpty(albumDetail.ad))
				whereCauseHashMap.put(TABLE_COLUMNS[30], albumDetail.ad);
			if (!StringUtils.isEmpty(albumDetail.f_p))
				whereCauseHashMap.put(TABLE_COLUMNS[31], albumDetail.f_p);
			if (!StringUtils.isEmpty(albumDetail.f_t))
				whereCauseHashMap.put(TABLE_COLUMNS[32], albumDetail.f_t);
			if (!StringUtils.isEmpty(albumDetail.f_d))
				whereCauseHashMap.put(TABLE_COLUMNS[33], albumDetail.f_d);

			if (!StringUtils.isEmpty(albumDetail.role_p))
				whereCauseHashMap
						.put(TABLE_COLUMNS[40], albumDetail.role_p);
			if (!StringUtils.isEmpty(albumDetail.role_desc))
				whereCauseHashMap.put(TABLE_COLUMNS[41],
						albumDetail.role_desc);
			if (!StringUtils.isEmpty(albumDetail.role_title))
				whereCauseHashMap.put(TABLE_COLUMNS[42],
						albumDetail.role_title);
			if (!StringUtils.isEmpty(albumDetail.role_icourl))
				whereCauseHashMap.put(TABLE_COLUMNS[43],
						albumDetail.role_icourl);
			if (!StringUtils.isEmpty(albumDetail.source))
				whereCauseHashMap.put(TABLE_COLUMNS[44],
						albumDetail.source);
			if (!StringUtils.isEmpty(albumDetail.role_tvid))
				whereCauseHashMap.put(TABLE_COLUMNS[45],
						albumDetail.role_tvid);

			// Same rule as for _A: f_pos is stored only when it is -1.
			if (albumDetail.f_pos == -1)
				whereCauseHashMap.put(TABLE_COLUMNS[58], albumDetail.f_pos);
		} else if (objAlbum instanceof _A) {
			_A recommendAlbum = (_A) objAlbum;
			whereCauseHashMap = put_AHashMap(whereCauseHashMap, recommendAlbum);
		} else {
			return null;
		}

		return whereCauseHashMap;
	}

	/**
	 * Copies f_p, f_t, f_d, the role fields and source into the second-level columns at indexes 49
	 * to 57, but only when the object's f_pos is -1 and only for non-empty values. Any other f_pos
	 * or type leaves the map unchanged. The _A and _S branches map the same fields to the same
	 * columns.
	 */
	private void setFocusDate(Object objAlbum, HashMap<String, Object> whereCauseHashMap) {
		if (objAlbum == null) {
			return ;
		}

		if (objAlbum instanceof _A) {
			_A recommendAlbum = (_A) objAlbum;
			if (recommendAlbum.f_pos == -1) {
				if (!StringUtils.isEmpty(recommendAlbum.f_p)) {
					whereCauseHashMap.put(TABLE_COLUMNS[49], recommendAlbum.f_p);
				}
				
				if (!StringUtils.isEmpty(recommendAlbum.f_t)) {
					whereCauseHashMap.put(TABLE_COLUMNS[50], recommendAlbum.f_t);
				}
				
				if (!StringUtils.isEmpty(recommendAlbum.f_d)) {
					whereCauseHashMap.put(TABLE_COLUMNS[51], recommendAlbum.f_d);
				}
				
				if (!StringUtils.isEmpty(recommendAlbum.role_p)) {
					whereCauseHashMap.put(TABLE_COLUMNS[52], recommendAlbum.role_p);
				}
				
				if (!StringUtils.isEmpty(recommendAlbum.role_desc)) {
					whereCauseHashMap.put(TABLE_COLUMNS[53], recommendAlbum.role_desc);
				}
				
				if (!StringUtils.isEmpty(recommendAlbum.role_title)) {
					whereCauseHashMap.put(TABLE_COLUMNS[54], recommendAlbum.role_title);
				}
				
				if (!StringUtils.isEmpty(recommendAlbum.role_icourl)) {
					whereCauseHashMap.put(TABLE_COLUMNS[55], recommendAlbum.role_icourl);
				}
				
				if (!StringUtils.isEmpty(recommendAlbum.source)) {
					whereCauseHashMap.put(TABLE_COLUMNS[56], recommendAlbum.source);
				}
				
				if (!StringUtils.isEmpty(recommendAlbum.role_tvid)) {
					whereCauseHashMap.put(TABLE_COLUMNS[57], recommendAlbum.role_tvid);
				}
			}
		} else if (objAlbum instanceof _S) {
			_S albumDetail = (_S) objAlbum;
			if (albumDetail.f_pos == -1) {
				if (!StringUtils.isEmpty(albumDetail.f_p)) {
					whereCauseHashMap.put(TABLE_COLUMNS[49], albumDetail.f_p);
				}
				
				if (!StringUtils.isEmpty(albumDetail.f_t)) {
					whereCauseHashMap.put(TABLE_COLUMNS[50], albumDetail.f_t);
				}
				
				if (!StringUtils.isEmpty(albumDetail.f_d)) {
					whereCauseHashMap.put(TABLE_COLUMNS[51], albumDetail.f_d);
				}
				
				if (!StringUtils.isEmpty(albumDetail.role_p)) {
					whereCauseHashMap.put(TABLE_COLUMNS[52], albumDetail.role_p);
				}
				
				if (!StringUtils.isEmpty(albumDetail.role_desc)) {
					whereCauseHashMap.put(TABLE_COLUMNS[53], albumDetail.role_desc);
				}
				
				if (!StringUtils.isEmpty(albumDetail.role_title)) {
					whereCauseHashMap.put(TABLE_COLUMNS[54], albumDetail.role_title);
				}
				
				if (!StringUtils.isEmpty(albumDetail.role_icourl)) {
					whereCauseHashMap.put(TABLE_COLUMNS[55], albumDetail.role_icourl);
				}
				
				if (!StringUtils.isEmpty(albumDetail.source)) {
					whereCauseHashMap.put(TABLE_COLUMNS[56], albumDetail.source);
				}
				
				if (!StringUtils.isEmpty(albumDetail.role_tvid)) {
					whereCauseHashMap.put(TABLE_COLUMNS[57], albumDetail.role_tvid);
				}
			}
		}
	}

}
