/*
 * Loads the locally stored RC entries through a queued DB task. In its callback it sets keyType to
 * 1 for channelId 3, 9 and 11 and to 0 for all others, then queues a second task that saves the
 * whole list back. Nothing is queued when there is no request controller.
 */
package org.velreren.android.video.controllerlayer.database.merge;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetLocalRC;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveRC;

/**
 * 
 * 新增 RC.keyType 字段，用于标识特殊的频道 
 *
 */
public class RcMergeOperator {
	
	public static void updateRcNewFieldKeyType() {
		if (ControllerManager.getRequestController() != null) {
			ControllerManager.getRequestController().addDBTask(new DBTaskGetLocalRC(
					new AbstractTask.CallBack() {

						@Override
						public void callBack(int responseCode, Object responseData) {
							// A null or empty result queues no save.
							if (!StringUtils.isEmptyList((List<?>) responseData)) {
								List<RC> rcList = new ArrayList<RC>();
								rcList = (List<RC>) responseData;

								for (int i = 0; i < rcList.size(); i++) {
									// 特殊频道标记为 1
									switch (rcList.get(i).channelId) {
									case 3:
									case 9:
									case 11:
										rcList.get(i).keyType = 1;
										break;
									default:
										rcList.get(i).keyType = 0;
										break;
									}
								}
								// The save is queued with a null callback, so its result is not
								// observed.
								ControllerManager.getRequestController()
										.addDBTask(
												new DBTaskSaveRC(rcList, null));
							}

						}
					}));
		}
	}
}
