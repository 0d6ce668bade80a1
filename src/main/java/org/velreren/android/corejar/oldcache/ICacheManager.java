package org.velreren.android.corejar.oldcache;

/**
 * The app-wide cache of loaded items (images), looked up by their url.
 */
public interface ICacheManager<T> {

	T getCache(String key);

	void putCache(String key, T value);
}
