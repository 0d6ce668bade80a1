package org.velreren.android.video.controllerlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.playercontroller.kdb.PingBackTask;

/**
 * Holds the background queues: database tasks run one after another on one thread (their
 * callbacks come back on the main thread), pingbacks on another, so a slow network never holds up
 * the database.
 */
public class RequestController {
	private ExecutorService mDBTaskQueue;
	private ExecutorService mPingbackQueue;

	public void init() {
		if (mDBTaskQueue == null) {
			mDBTaskQueue = Executors.newSingleThreadExecutor(daemon("DBTaskQueue"));
			mPingbackQueue = Executors.newSingleThreadExecutor(daemon("PingbackQueue"));
		}
	}

	public void addDBTask(AbstractTask task) {
		if (task != null) {
			init();
			mDBTaskQueue.execute(task);
		}
	}

	public void addPingbackTask(PingBackTask task) {
		if (task != null) {
			init();
			mPingbackQueue.execute(task);
		}
	}

	private static ThreadFactory daemon(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}
}
