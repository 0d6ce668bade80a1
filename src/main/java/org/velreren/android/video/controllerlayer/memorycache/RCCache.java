package org.velreren.android.video.controllerlayer.memorycache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.database.RCRecordOperator;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveRC;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

/**
 * The play records (rc_tbl) of the current user, newest first, at most RCRecordOperator.MAX_RECORD.
 * A record's key is its tvId when keyType is 1 and its albumId otherwise, as the database matches
 * them on save.
 */
public class RCCache extends BaseCache<RC> {

	private static final Comparator<RC> NEWEST_FIRST = new Comparator<RC>() {
		@Override
		public int compare(RC a, RC b) {
			return a.addtime < b.addtime ? 1 : (a.addtime > b.addtime ? -1 : 0);
		}
	};

	private String mUserId;
	private final List<RC> mList = new ArrayList<RC>();

	@Override
	public synchronized void init(String userId) {
		mUserId = userId;
		mList.clear();
		if (DataBaseFactory.mRCOp != null) {
			List<RC> stored = DataBaseFactory.mRCOp.getLocalRc(userId);
			if (stored != null) {
				for (RC rc : stored) {
					put(rc);
				}
			}
		}
	}

	@Override
	public synchronized void cleanCache() {
		mList.clear();
	}

	@Override
	public synchronized RC getData(String key) {
		for (RC rc : mList) {
			if (keyOf(rc).equals(key)) {
				return rc;
			}
		}
		return null;
	}

	/**
	 * A copy, so the caller may hand it back to delete.
	 */
	@Override
	public synchronized List<RC> getAll() {
		return new ArrayList<RC>(mList);
	}

	@Override
	public void save(RC e) {
		if (e == null) {
			return;
		}
		synchronized (this) {
			put(e);
		}
		queue(new DBTaskSaveRC(e, null));
	}

	@Override
	public void save(List<RC> e) {
		if (StringUtils.isEmptyList(e)) {
			return;
		}
		List<RC> list = new ArrayList<RC>();
		synchronized (this) {
			for (RC rc : e) {
				if (rc != null) {
					put(rc);
					list.add(rc);
				}
			}
		}
		queue(new DBTaskSaveRC(list, null));
	}

	@Override
	public boolean delete(String key) {
		final RC rc = getData(key);
		if (rc == null) {
			return false;
		}
		synchronized (this) {
			mList.remove(rc);
		}
		final String userId = mUserId;
		queue(new AbstractTask(null) {
			@Override
			protected void doInBackground() {
				mResponseData = DataBaseFactory.mRCOp.deleteRc(userId, rc.tvId);
			}
		});
		return true;
	}

	/**
	 * Removes the records with these tv ids. False only for an empty list.
	 */
	@Override
	public boolean delete(List<RC> e) {
		if (StringUtils.isEmptyList(e)) {
			return false;
		}
		final List<RC> list = new ArrayList<RC>();
		synchronized (this) {
			for (RC rc : e) {
				if (rc != null) {
					list.add(rc);
					removeTv(rc.tvId);
				}
			}
		}
		final String userId = mUserId;
		queue(new AbstractTask(null) {
			@Override
			protected void doInBackground() {
				mResponseData = DataBaseFactory.mRCOp.deleteRc(userId, list);
			}
		});
		return true;
	}

	/**
	 * Removes every record of the current user, here and in the database.
	 */
	@Override
	public void deleteAll() {
		synchronized (this) {
			mList.clear();
		}
		final String userId = mUserId;
		queue(new AbstractTask(null) {
			@Override
			protected void doInBackground() {
				mResponseData = DataBaseFactory.mRCOp.deleteRc(userId, 0);
			}
		});
	}

	private static String keyOf(RC rc) {
		return String.valueOf(rc.keyType == 1 ? rc.tvId : rc.albumId);
	}

	/**
	 * Replaces the record with the same key. A record without a user id gets the cache's user.
	 */
	private void put(RC rc) {
		if (StringUtils.isEmpty(rc.userId) && mUserId != null) {
			rc.userId = mUserId;
		}
		String key = keyOf(rc);
		Iterator<RC> it = mList.iterator();
		while (it.hasNext()) {
			if (keyOf(it.next()).equals(key)) {
				it.remove();
			}
		}
		mList.add(rc);
		Collections.sort(mList, NEWEST_FIRST);
		while (mList.size() > RCRecordOperator.MAX_RECORD) {
			mList.remove(mList.size() - 1);
		}
	}

	private void removeTv(int tvId) {
		Iterator<RC> it = mList.iterator();
		while (it.hasNext()) {
			if (it.next().tvId == tvId) {
				it.remove();
			}
		}
	}

	private static void queue(AbstractTask task) {
		if (ControllerManager.getRequestController() != null) {
			ControllerManager.getRequestController().addDBTask(task);
		} else {
			task.run();
		}
	}
}
