package org.velreren.android.video.controllerlayer.asyncprocess;

import java.util.LinkedList;

/**
 * A first-in first-out queue that one thread fills and another drains.
 */
public class TaskQueue<T> {
	private final LinkedList<T> mList = new LinkedList<T>();

	public synchronized boolean offer(T task) {
		return mList.offer(task);
	}

	/**
	 * The oldest task, removed from the queue, or null when it is empty.
	 */
	public synchronized T poll() {
		return mList.poll();
	}

	public synchronized int size() {
		return mList.size();
	}

	public synchronized boolean isEmpty() {
		return mList.isEmpty();
	}
}
