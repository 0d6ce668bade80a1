/*
 * Immutable node of a singly linked chain: one key, its value and the next node.
 */
package cn.com.welvinor.mapptracker.util2;

public final class Entry<K, V> {
	public final K key;
	public final Entry<K, V> next;
	public final V value;

	public Entry(K key, V value, Entry<K, V> next) {
		this.key = key;
		this.value = value;
		this.next = next;
	}
}
