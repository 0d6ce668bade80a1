package org.velreren.android.video.controllerlayer.asyncprocess;

import java.util.Arrays;

/**
 * One queued pre-load request of AsyncProcess: the Hessian url of a category page and its key
 * {category, sort, page} plus a flag, as the album id list is stored under.
 */
public class AsyncTaskObject {
	public String url;
	public String[] idListKeyArray;
	public int otherFlag;
	public long processFinishTime;
	public AsyncProcess.TASK_STATUS status;

	@Override
	public String toString() {
		return "AsyncTaskObject" + Arrays.toString(idListKeyArray) + " flag:" + otherFlag + " " + status;
	}
}
