/*
 * Map with a fixed array of 1024 buckets that matches keys by reference (==), not equals. It only
 * grows: containsOrAdd prepends new entries and nothing is removed or replaced.
 */
package cn.com.welvinor.mapptracker.util2;

public class IdentityMap<K, V> {
	private final Entry<K, V>[] buckets;

	public IdentityMap() {
		this((byte) 0);
	}

	public IdentityMap(byte b) {
		this.buckets = new Entry[1024];
	}

	public final V get(K k) {
		// Masking with 1023 keeps the bucket index in 0..1023; get returns null for an absent key
		// and also for a stored null value.
		for (Entry<K, V> entry = this.buckets[System.identityHashCode(k) & 1023]; entry != null; entry = entry.next) {
			if (k == entry.key) {
				return entry.value;
			}
		}
		return null;
	}

	public final boolean containsOrAdd(K k, V v) {
		int bucket = System.identityHashCode(k) & 1023;
		for (Entry<K, V> entry = this.buckets[bucket]; entry != null; entry = entry.next) {
			if (k == entry.key) {
				return true;
			}
		}
		// New keys go at the head of the chain; a key already present keeps its first value.
		this.buckets[bucket] = new Entry<>(k, v, this.buckets[bucket]);
		return false;
	}
}
