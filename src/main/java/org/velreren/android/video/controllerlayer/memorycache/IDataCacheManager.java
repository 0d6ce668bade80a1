/*
 * Type-indexed cache access: each call picks a cache by its int type and forwards to it.
 * DataCacheController implements this by list position.
 */
package org.velreren.android.video.controllerlayer.memorycache;

import java.util.List;

import org.velreren.android.corejar.model.BaseData;

/**
 * Memory caches of stored data, chosen by type (0: play records).
 */
public interface IDataCacheManager {

	BaseData getData(int type, String key);

	List<? extends BaseData> getDataAll(int type);

	<T extends BaseData> void saveData(int type, T e);

	<T extends BaseData> void saveData(int type, List<T> e);

	boolean delete(int type, String key);

	<T extends BaseData> boolean delete(int type, List<T> e);

	<T extends BaseData> void deleteAll(int type);
}
