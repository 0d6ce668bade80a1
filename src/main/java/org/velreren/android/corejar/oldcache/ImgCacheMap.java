package org.velreren.android.corejar.oldcache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small least-recently-used map for the images of one screen or adapter. When full, putting a
 * new key drops the entry used longest ago. Safe to use from the loader threads.
 */
public class ImgCacheMap<K, V> {
	private final LinkedHashMap<K, V> mMap;

	public ImgCacheMap(final int capacity) {
		mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > Math.max(capacity, 1);
			}
		};
	}

	public synchronized V get(K key) {
		return key == null ? null : mMap.get(key);
	}

	public synchronized V put(K key, V value) {
		if (key == null || value == null) {
			return null;
		}
		return mMap.put(key, value);
	}

	public synchronized void clear() {
		mMap.clear();
	}
}
