package cn.com.welvinor.mapptracker.util2;

public final class Entry<K, V> {
	public final K key;
	public final Entry<K, V> next;
	public final V value;

	public Entry(K k, V v, Entry<K, V> entry) {
		this.key = k;
		this.value = v;
		this.next = entry;
	}
}
