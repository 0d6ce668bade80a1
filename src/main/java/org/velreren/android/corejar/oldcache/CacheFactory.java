package org.velreren.android.corejar.oldcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Makes the app-wide image cache.
 */
public class CacheFactory {

	/**
	 * The only kind the app asks for is type 2: loaded images kept in memory, least recently used
	 * dropped first, up to an eighth of the heap. Any other type is refused.
	 */
	public static ICacheManager<Bitmap> creator(byte type, Context context) {
		if (type != 2) {
			throw new IllegalArgumentException("unknown cache type " + type);
		}
		return new BitmapCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
	}

	private static class BitmapCache implements ICacheManager<Bitmap> {
		private final LruCache<String, Bitmap> mCache;

		BitmapCache(int maxBytes) {
			mCache = new LruCache<String, Bitmap>(maxBytes) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return Math.max(value.getByteCount(), 1);
				}
			};
		}

		@Override
		public Bitmap getCache(String key) {
			return key == null ? null : mCache.get(key);
		}

		@Override
		public void putCache(String key, Bitmap value) {
			if (key != null && value != null) {
				mCache.put(key, value);
			}
		}
	}
}
