/*
 * Runs one background worker that drains a queue of list-refresh tasks, each a URL plus a
 * category, sort and page key, fetches each through a DelegateController and writes the response
 * into database tables. Callers add work with offerAsyncTaskObject, or with offerPreLoadTask,
 * which queues one task per stored preload category. The worker skips a task whose key finished
 * within five minutes, using _finishedMap. Callers and worker share runningRequest and lockObj:
 * the worker waits on lockObj when idle, and offers or resumeAsyncTask wake it. A static
 * TaskDoneCallBack hears about each requested task.
 */
package org.velreren.android.video.controllerlayer.asyncprocess;

import android.content.Context;

import hessian.ViewObject;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.delegate.DelegateController;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.hessiantask.HessianUriFactory;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetPreLoadSort;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

/**
 * Process-wide singleton obtained through getInstance; it also passes itself to its
 * DelegateController as the FinishedObjectListener.
 */
public class AsyncProcess extends DebugLog implements
		DelegateController.FinishedObjectListener {
	private static final String LOG_CLASS_NAME = "AsyncProcess";
	private static AsyncProcess _processor = null;
	private TaskQueue<AsyncTaskObject> _taskQueue;
	/**
	 * Maps the string from albumIdListKey2String to the millisecond time that key last completed;
	 * entries are overwritten, never removed, and a LinkedHashMap keeps insertion order for
	 * printFinishMap.
	 */
	private Map<String, Long> _finishedMap;
	private DelegateController controller;
	private Context context;
	public static final String PRELOAD_PAGENO = "1";// 预加载的页数
	public static final String PRELOAD_SORT = "5";// 预加载的排序方式
	// 请求时间间隔，如果上次请求的时间距当前在这个时间之外才去重新发请求
	private static final int REQUEST_TIME_INTERVAL = 60 * 5 * 1000;// 请求时间间隔，单位毫秒

	private Thread asyncThread = null;

	/**
	 * True while there may be work; the worker waits on lockObj after process whenever this is
	 * false, and process sets it back to true each time it takes a task.
	 */
	private boolean runningRequest;
	/**
	 * Monitor the worker waits on; offers and resumeAsyncTask set runningRequest and notify under
	 * it, so a wake-up cannot slip in between the worker's re-check and its wait.
	 */
	private Object lockObj = new Object();
	private boolean isStop;
	/**
	 * Static, so it outlives and is shared by every caller; it is read on the worker thread each
	 * time a task is processed.
	 */
	private static TaskDoneCallBack taskDoneCallBack;
	
	protected String serviceFullDataFlag = "f=1";

	/**
	 * The constructor builds the controller with a fixed parameter table and an empty queue; with
	 * startNow the worker starts at once.
	 */
	private AsyncProcess(Context context, boolean startNow) {
		this.context = context;
		Hashtable<String, String> requestParams = new Hashtable<String, String>();
		requestParams.put("m", "gv");
		controller = new DelegateController(context, this, requestParams);
		_taskQueue = new TaskQueue<AsyncTaskObject>();
		_finishedMap = new LinkedHashMap<String, Long>();
		isStop = false;
		if (startNow) {
			startAsyncThread();
		}
	}

	// 从数据库读取预加载分类，并为每个分类加入异步请求任务
	public boolean offerPreLoadTask() {
		// The database task returns the stored preload string, which delegateGetPreLoadSort turns
		// into category-to-URL pairs; this method returns true as soon as the task is added,
		// before any task is queued.
		ControllerManager.getRequestController().addDBTask(
				new DBTaskGetPreLoadSort(new AbstractTask.CallBack() {
					@Override
					public void callBack(int responseCode, Object responseData) {
						Map<Integer, String> map = delegateGetPreLoadSort((String) responseData);
						if (map != null && map.size() >= 1) {
							DebugLog.log(LOG_CLASS_NAME,
									"Ready start offer preload map (="
											+ map.size() + ")");
							Iterator<Integer> iter = map.keySet().iterator();
							while (iter.hasNext()) {
								Integer key = iter.next();
								String v = map.get(key);
								// Categories below zero or with an empty URL are skipped; a
								// category 3 queues the key {"3", "5", "1"} with otherFlag 0.
								if (key.intValue() > -1 && !StringUtils.isEmpty(v)) {
									String[] array = { "" + key, PRELOAD_SORT,
											PRELOAD_PAGENO };
									offerAsyncTaskObject(v, array);
								}
							}
						}
					}
				}));
		return true;
	}

	@Override
	public void putFinishedObject(String[] idListKeyArray, int otherFlag) {
		// Stamps the current time under the same key string that isExistFinishedRequestOnPeriod
		// looks up, which starts that key's five-minute skip window.
		_finishedMap.put(
				albumIdListKey2String(idListKeyArray, otherFlag),
				System.currentTimeMillis()
						);
	}

	public interface TaskDoneCallBack {
		// 开始异步数据更新
		public void onStartAsync();

		public void onTaskDone(AsyncTaskObject taskObj, int identity);

		// 结束异步数据更新
		public void onStopAsync();
	}

	public static void setTaskDoneCallBack(TaskDoneCallBack obj) {
		taskDoneCallBack = obj;
	}

	/**
	 * The worker notices the cleared flag after its current process call and waits until
	 * resumeAsyncTask or an offer notifies lockObj.
	 */
	public synchronized void pauseAsyncTask() {
		runningRequest = false;
	}

	public synchronized void resumeAsyncTask() {
		this.runningRequest = true;
		synchronized (lockObj) {
			lockObj.notify();
		}
	}

	/**
	 * Only the first call builds the instance, so its context and startNow win; later arguments
	 * are ignored.
	 */
	public static synchronized AsyncProcess getInstance(Context context,
			boolean startNow) {
		if (_processor == null) {
			_processor = new AsyncProcess(context, startNow);
		}
		return _processor;
	}

	public synchronized void offerAsyncTaskObject(String url,
			String[] idListKeyArray) {
		offerAsyncTaskObject(url, idListKeyArray, 0);
	}

	/**
	 * New tasks start as PRE_START with a zero finish time; the same key may be queued twice, and
	 * the later copy is dropped by the worker if the first finished within five minutes.
	 */
	public synchronized void offerAsyncTaskObject(String url,
			String[] idListKeyArray, int otherFlag) {
		AsyncTaskObject obj = new AsyncTaskObject();
		obj.url = url;
		obj.idListKeyArray = idListKeyArray;
		obj.processFinishTime = 0;
		obj.status = TASK_STATUS.PRE_START;
		obj.otherFlag = otherFlag;
		_taskQueue.offer(obj);
		synchronized (lockObj) {
			runningRequest = true;
			lockObj.notify();
		}
		log(LOG_CLASS_NAME, "Offer " + obj + ", current queue size:"
				+ _taskQueue.size());
	}

	public synchronized boolean isExistFinishedRequestOnPeriod(
			String[] idListKeyArray, int otherFlag) {
		boolean isExist = false;
		Long lastFinishTime = _finishedMap.get(albumIdListKey2String(
				idListKeyArray, otherFlag));
		// A key never finished returns false; one finished at 1000 ms is skipped at 300000 ms but
		// requested again at 301001 ms, since the gap must be at most 300000.
		if (lastFinishTime != null) {
			long currentTime = System.currentTimeMillis();
			log(LOG_CLASS_NAME, "isExistFinishedPeriod , lastFinishTime:"
					+ lastFinishTime + ", currentTime:" + currentTime);
			// 如果相差在这个时间之内，则不需要发起请求了
			if (lastFinishTime > 0
					&& (currentTime - lastFinishTime) <= REQUEST_TIME_INTERVAL) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * Arrays.toString({"3","5","1"}) gives "[3, 5, 1]", and appending flag 0 gives "[3, 5, 1, 0]";
	 * a null array gives "null", which has no bracket and so no flag.
	 */
	public String albumIdListKey2String(String[] idListKey, int otherFlag) {
		String str = Arrays.toString(idListKey);
		if (str.endsWith("]")) {
			str = str.replace("]", ", " + otherFlag + "]");
		}
		return str;
	}

	/**
	 * Builds "{key;time, ...}" from the finished map for logging, for example "{[3, 5, 1, 0];123,
	 * }".
	 */
	private String printFinishMap() {
		String str = "";
		if (_finishedMap != null) {
			StringBuffer sb = new StringBuffer("{");
			Iterator<String> iter = _finishedMap.keySet().iterator();
			while (iter.hasNext()) {
				String k = iter.next();
				Long v = _finishedMap.get(k);
				sb.append(k).append(";").append(v).append(", ");
			}
			sb.append("}");
			str = sb.toString();
		}
		return str;
	}

	public synchronized void stopAsyncThread() {
		// asyncThread is cleared here, so a later startAsyncThread creates a new thread.
		if (asyncThread != null && asyncThread.isAlive()) {
			// isStop is only set for a live thread; the old loop also exits because asyncThread no
			// longer points at it.
			isStop = true;
			asyncThread.interrupt();
		}
		asyncThread = null;
	}

	public synchronized void startAsyncThread() {
		if (controller != null) {
			isStop = false;
			// A thread is created only when none is held, so repeated calls do not start a second
			// worker.
			if (asyncThread == null) {
				asyncThread = new Thread() {
					protected static final String THREAD_LOG_FLAG = " AsyncThead ";
					protected static final long THREAD_SLEEP_INTERVAL = 1000;

					protected AsyncTaskObject curObj = null;

					/**
					 * 循环从任务队列取出一个任务，请求网络并将结果保存到数据库
					 */
					public void run() {
						// The identity check matters because a later startAsyncThread resets
						// isStop to false; without it a stopped but still running thread would
						// keep working beside the new one.
						while (!isStop && asyncThread == this) {
							process();
							if (!runningRequest) {
								DebugLog.log(LOG_CLASS_NAME, THREAD_LOG_FLAG
										+ "lockObj waiting.");
								synchronized (lockObj) {
									try {
										// Re-checked under lockObj so that an offer made after the
										// outer check is not missed; an interrupt during the wait
										// is logged and the loop condition decides whether to
										// continue.
										if (!runningRequest) {
											lockObj.wait();
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							// Even with work pending, the worker handles at most one task per loop
							// and then sleeps one second.
							try {
								Thread.sleep(THREAD_SLEEP_INTERVAL);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					// Takes one task per call; when the queue is empty it clears runningRequest
					// under lockObj so the loop waits instead of polling.
					protected void process() {
						if (_taskQueue != null && !_taskQueue.isEmpty()) {
							curObj = _taskQueue.poll();
							if (curObj != null) {
								runningRequest = true;
								boolean is = isExistFinishedRequestOnPeriod(
										curObj.idListKeyArray, curObj.otherFlag);
								// A task skipped here gets no callbacks and stays PRE_START.
								if (!is) {
									String[] categoryIdString = curObj.idListKeyArray;
									// Element 0 of the key array is read unconditionally, so every
									// processed task needs at least one element; only
									// index-category tasks trigger onStartAsync and onStopAsync.
									if (taskDoneCallBack != null
											&& (categoryIdString[0]
													.equals(CategoryFactory.INDEX.mCategoryId))) {
										taskDoneCallBack.onStartAsync();
									}
									runningRequest = true;
									curObj.status = TASK_STATUS.PROCESSING;
									// -998 marks "no response": it stays when
									// handDelegateRequestForAsyncTask returns null, and a response
									// carrying -998 is treated the same way.
									int resultCode = -998;
									String url = curObj.url;
									Response rs = handDelegateRequestForAsyncTask(
											url, curObj.idListKeyArray,
											curObj.otherFlag);
									if(rs != null){
										resultCode = rs.getResponseCode();
									}
									switch (resultCode) {
									case -998:
										curObj.status = TASK_STATUS.END_FAIL;
										break;

									// Any other response code, including non-200 codes, counts as
									// success and starts the five-minute skip window for this key.
									default:
										curObj.status = TASK_STATUS.END_SUCC;
										putFinishedObject(
												curObj.idListKeyArray,
												curObj.otherFlag);// 记录结束
										break;
									}
									if (taskDoneCallBack != null) {
										taskDoneCallBack.onTaskDone(curObj, 0);
										DebugLog.log("TopUI", "launchAsyncProccess categoryIdString:" + categoryIdString);
										if (categoryIdString[0]
												.equals(CategoryFactory.INDEX.mCategoryId)) {
											taskDoneCallBack.onStopAsync();
										}
									}
								}
							}
						} else {
							synchronized (lockObj) {
								if (_taskQueue.isEmpty()) {
									runningRequest = false;
								}
							}
						}
					}
				};
				asyncThread.start();
			}
		}
	}

	/**
	 * Returns null unless the string contains "~", so a single category without a separator yields
	 * nothing; "3~7" yields {3: URL for 3, 7: URL for 7}, and repeated ids keep their first
	 * position but the last URL.
	 */
	public Map<Integer, String> delegateGetPreLoadSort(String before) {
		Map<Integer, String> map = null;
		if (before != null) {
			String BEFORE_SPLIT = "~";
			if (before.indexOf(BEFORE_SPLIT) != -1) {
				final String[] array = before.split(BEFORE_SPLIT);
				map = new LinkedHashMap<Integer, String>();
				for (int i = 0; i < array.length; i++) {
					map.put(StringUtils.toInt(array[i], 0),
							getUrlWithBefore(array[i]));
				}
			}
		}
		return map;
	}

	private String getUrlWithBefore(String category) {
		String url = HessianUriFactory.uri(context, new String[] { category,
				PRELOAD_SORT, PRELOAD_PAGENO }, false);
		return url;
	}

	/**
	 * Returns null, and so a failed task, when the key array does not pass the three-element
	 * check; a non-numeric sort or page makes Integer.valueOf throw NumberFormatException.
	 */
	private Response handDelegateRequestForAsyncTask(String url,
			String[] idListKeyArray, int otherFlag) {
		Response rs = null;
		if(!StringUtils.isEmptyArray(idListKeyArray, 3)){
			String categoryIdString = StringUtils.toStr(
					idListKeyArray[0], "");
			String sortId = StringUtils.toStr(
					idListKeyArray[1], "0");
			String pageNo = StringUtils.toStr(
					idListKeyArray[2], "0");
			int sortIdInt = Integer
					.valueOf(sortId)
					;
			int pageNoInt = Integer
					.valueOf(pageNo)
					;
			String uptm = "";
			// The stored up_tm for this category, sort, page and flag is sent with the request; it
			// is empty when nothing is stored or the value is not a String.
			Object obj = DataBaseFactory.mAlbumListOp
					.getAlbumIdListUptm(categoryIdString,
							sortIdInt, pageNoInt, otherFlag);
			if (obj instanceof String) {
				uptm = (String) obj;
			}
			DebugLog.log(LOG_CLASS_NAME, "uptm: " + uptm);
			rs = controller.delegateRequestForAsyncTaskNew(url,
					idListKeyArray, otherFlag, uptm);
			// Called with any result, including null; the save method itself ignores anything that
			// is not a Response with code 200 and data.
			SaveGetViewObjectToDataBase(idListKeyArray, otherFlag, rs);
		}
		return rs;
	}

	private void SaveGetViewObjectToDataBase(String[] idListKeyArray,
			int otherFlag,
			Object... objects) {
		if (!StringUtils.isEmptyArray(objects, 1)
				&& objects[0] instanceof Response) {
			Response rs = (Response) objects[0];
			// Only a 200 response with data is written; the data is cast to ViewObject, and each
			// part is saved only when present.
			if (rs.getResponseCode() == 200 && rs.getResponseData() != null) {
				ViewObject viewObj = (ViewObject) rs.getResponseData();
				if (viewObj.category != null) {
					DataBaseFactory.mObjectOp
							.addAndUpdateCategoryInfo(viewObj.category);
				}
				if (viewObj.before != null) {
					DataBaseFactory.mObjectOp
							.addAndUpdatePreLoadSort(viewObj.before);
				}
				if (viewObj.data == 0 || viewObj.data == 1) {
					DataBaseFactory.mAlbumOp.addAndUpdateAlbumByMore(
							viewObj.albumArray, viewObj.changeAlbum);
				}
				// The id list and its up_tm are stored under the same category, sort, page and
				// flag key that handDelegateRequestForAsyncTask reads back before the next
				// request.
				if (viewObj.albumIdList != null
						&& !StringUtils.isEmptyArray(idListKeyArray, 3)) {
					String categoryIdString = StringUtils.toStr(
							idListKeyArray[0], "");
					String sortId = StringUtils.toStr(
							idListKeyArray[1], "0");
					String pageNo = StringUtils.toStr(
							idListKeyArray[2], "0");
					int sortIdInt = Integer
							.valueOf(sortId)
							;
					int pageNoInt = Integer
							.valueOf(pageNo)
							;
					DataBaseFactory.mAlbumListOp
							.addAndUpdateAlbumIdList(categoryIdString,
									sortIdInt, pageNoInt,
									viewObj.albumIdList, viewObj.up_tm
											, otherFlag);
				}
			}
		}
	}

	/**
	 * A task moves from PRE_START to PROCESSING to END_SUCC or END_FAIL on the worker thread;
	 * skipped tasks never leave PRE_START.
	 */
	protected static enum TASK_STATUS {
		PRE_START,
		PROCESSING, END_SUCC, END_FAIL
	}

}
