/*
 * Keeps user login records in the user_tbl table through a per-instance AppAdapter, with every
 * database call made under the shared AppAdapter.lockObj monitor. user2HashMap flattens a UserInfo
 * and its login response into column values and stamps update_time with the current time, while
 * cursor2User rebuilds a UserInfo from the current row. getLatestActiveUser reads the row with the
 * greatest update_time, getUserInfo looks one up by account, and saveOrUpdate updates the row for
 * a known account or else deletes and inserts. The read methods never return null: on a miss,
 * empty input or an exception they return a freshly constructed UserInfo.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import java.util.Date;
import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

public class UserRecordOperator extends DebugLog {

	protected static final String TAG = UserRecordOperator.class
			.getSimpleName();
	public static final String TABLE_NAME = "user_tbl";

	/**
	 * Columns are addressed by index elsewhere: 1 is the account used as lookup key, 8 holds the
	 * user status ordinal and 9 the update time used for ordering.
	 */
	protected static final String[] TABLE_COLUMNS = { "id", "userAccount",
			"userPwd", "currentDayDownloadCount", "uid", "uname",
			"cookie_qencry", "deadline", "is_login", "update_time","icon" };

	public static final String CREATE_TABLE_SQL = new StringBuffer()
			.append("create table ").append(TABLE_NAME).append("(")
			.append(TABLE_COLUMNS[0]).append(" integer primary key, ")
			.append(TABLE_COLUMNS[1]).append(" text, ").append(TABLE_COLUMNS[2])
			.append(" text, ").append(TABLE_COLUMNS[3]).append(" integer, ")
			.append(TABLE_COLUMNS[4]).append(" text, ").append(TABLE_COLUMNS[5])
			.append(" text, ").append(TABLE_COLUMNS[6]).append(" text,")
			.append(TABLE_COLUMNS[7]).append(" text,").append(TABLE_COLUMNS[8])
			.append(" integer, ").append(TABLE_COLUMNS[9])
			.append(" datetime, ").append(TABLE_COLUMNS[10])
			.append(" text);").toString();

	/**
	 * saveOrUpdate keeps this value for null input, a null cursor or map, an unopened database, or
	 * an exception.
	 */
	protected static final int ERROR = -1;
	protected AppAdapter appAdapter;

	private static String whereCause = "";

	public UserRecordOperator(Context cxt) {
		appAdapter = new AppAdapter(cxt);
	}

	/**
	 * 获取活动用户  一位
	 */
	public UserInfo getLatestActiveUser() {
		UserInfo mUserInfo = new UserInfo();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();
				if (appAdapter.isOpen()) {
					// Sorting update_time descending with limit "1" picks the most recently saved
					// row, as compared by the stored value.
					cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
							null, null, null, null,
							TABLE_COLUMNS[9] + " desc",
							"1");
					if (cursor != null && cursor.moveToNext()) {
						mUserInfo = cursor2User(cursor);
					}
				}
			} catch (Exception e) {
				// Exceptions are logged and swallowed, leaving the blank UserInfo created above.
				Log("Exception::" + e.toString());
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
		}
		return mUserInfo;
	}

	public UserInfo getUserInfo(String userAccount) {
		UserInfo mUserInfo = new UserInfo();

		// An empty account returns a blank UserInfo without opening the database.
		if (StringUtils.isEmpty(userAccount)) {
			return mUserInfo;
		}

		Cursor cursor = null;

		synchronized (AppAdapter.lockObj) {// 多线程情况
			try {
				appAdapter.openWithReadMethod();// 打开读数据库
				if (appAdapter.isOpen()) {
					// Bound argument on the account column; only the first matching row is
					// converted.
					cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
							TABLE_COLUMNS[1] + "=?", new String[] { userAccount },
							null, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						mUserInfo = cursor2User(cursor);
					}
				}
			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
		}
		return mUserInfo;
	}

	public int saveOrUpdate(UserInfo mUserInfo) {
		int re = ERROR;
		Cursor cursor = null;
		if (mUserInfo == null) {
			return re;
		}

		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithWriteMethod();
				if (appAdapter.isOpen()) {
					// String.valueOf turns a null account into the text "null", which is what gets
					// matched.
					cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
							TABLE_COLUMNS[1] + "=?",
							new String[] { String.valueOf(mUserInfo.getUserAccount()) },
							null, null, null, null);
					HashMap<String, Object> values = user2HashMap(mUserInfo);
					if (cursor == null || values == null) {
						re = ERROR;
					} else if (cursor.moveToNext()) {
						// re holds whatever update or insert returns, so callers see the adapter's
						// result rather than a fixed success code.
						re = appAdapter.update(TABLE_NAME, values,
								TABLE_COLUMNS[1] + "=?",
								new String[] { String.valueOf(mUserInfo.getUserAccount()) });
					} else {
						appAdapter.delete(TABLE_NAME, "");
						re = (int) appAdapter.insert(TABLE_NAME, values);
					}
				}
			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}

		}
		return re;
	}


	/**
	 * Login-response columns are written only when a login response exists, and deadline only when
	 * it carries a vip object. A null UserInfo yields an empty map, not null.
	 */
	protected HashMap<String, Object> user2HashMap(UserInfo mUserInfo) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		if (mUserInfo != null) {
			values.put(TABLE_COLUMNS[1], mUserInfo.getUserAccount());
			values.put(TABLE_COLUMNS[2], mUserInfo.getPassword());
			values.put(TABLE_COLUMNS[3], mUserInfo.getCurrentDayDownloadCount());
			if (mUserInfo.getLoginResponse() != null) {
				values.put(TABLE_COLUMNS[4], mUserInfo.getLoginResponse()
						.getUserId());
				values.put(TABLE_COLUMNS[5],
						mUserInfo.getLoginResponse().uname);
				values.put(TABLE_COLUMNS[6],
						mUserInfo.getLoginResponse().cookie_qencry);
				if (mUserInfo.getLoginResponse().vip != null) {
					values.put(TABLE_COLUMNS[7],
							mUserInfo.getLoginResponse().vip.deadline);
				}
				values.put(TABLE_COLUMNS[10],  mUserInfo.getLoginResponse().icon);
			}
			// The status is stored as its enum ordinal; cursor2User indexes USER_STATUS.values()
			// with it, so reordering the enum constants changes what stored rows mean.
			values.put(TABLE_COLUMNS[8], mUserInfo.getUserStatus().ordinal());
			// update_time is written on every save, which is what makes getLatestActiveUser return
			// the most recently saved user.
			values.put(TABLE_COLUMNS[9], dateFormat.format(new Date()));
		}
		return values;
	}

	/**
	 * Reads the cursor's current row without moving it. A LoginResponse and a Vip are always
	 * attached, even when their columns are null, so callers get non-null nested objects. A null
	 * cursor gives a blank UserInfo.
	 */
	protected UserInfo cursor2User(Cursor mCursor) {
		UserInfo mUserInfo = new UserInfo();
		if (mCursor != null) {
			mUserInfo.setUserAccount(mCursor.getString(mCursor
					.getColumnIndex(TABLE_COLUMNS[1])));
			mUserInfo.setPassword(mCursor.getString(mCursor
					.getColumnIndex(TABLE_COLUMNS[2])));
			mUserInfo.setCurrentDayDownloadCount(mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[3])));
			mUserInfo.setUserStatus(UserInfo.USER_STATUS.values()[mCursor
					.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[8]))]);
			mUserInfo.setLoginResponse(new UserInfo.LoginResponse());
			mUserInfo.getLoginResponse().setUserId(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[4])));
			mUserInfo.getLoginResponse().uname=mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[5]));
			mUserInfo.getLoginResponse().cookie_qencry=mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[6]));
			mUserInfo.getLoginResponse().vip=new UserInfo.Vip();
			mUserInfo.getLoginResponse().vip.deadline=mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[7]));
			mUserInfo.getLoginResponse().icon =mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[10]));
		}
		return mUserInfo;
	}
}
