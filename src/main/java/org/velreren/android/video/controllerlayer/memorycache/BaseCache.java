package org.velreren.android.video.controllerlayer.memorycache;

import java.util.List;

import org.velreren.android.corejar.model.BaseData;

/**
 * A memory cache of one user's stored records. Writes go to the memory copy at once and to the
 * database through the DB task queue.
 */
public abstract class BaseCache<T extends BaseData> {

	/**
	 * Loads the records of this user (null: logged out) into memory.
	 */
	public abstract void init(String userId);

	/**
	 * Empties the memory copy only; the database keeps its rows.
	 */
	public abstract void cleanCache();

	public abstract T getData(String key);

	public abstract List<T> getAll();

	public abstract void save(T e);

	public abstract void save(List<T> e);

	public abstract boolean delete(String key);

	public abstract boolean delete(List<T> e);

	public abstract void deleteAll();
}
