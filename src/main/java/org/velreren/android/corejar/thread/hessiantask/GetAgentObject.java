/*
 * Builds the agent query address from the stored user code and channel, then sends one
 * getAgentObject call through a new DelegateController. The task parameters are ignored.
 */
package org.velreren.android.corejar.thread.hessiantask;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLDirectionalFlow;
import org.velreren.android.corejar.delegate.DelegateController;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * Asks the operator agent whether the stored phone number has ordered the free-data plan; the
 * Response holds an AgentObject.
 */
public class GetAgentObject extends AbstactHessianTask {

	public GetAgentObject(String mNotifyRequestKey, IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(IDataTask.METHOD_GET_AGENTOBJECT, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
		// Uses the library-wide context instead of one passed in, so the task works the same
		// whichever screen starts it.
		this.mActivity = QYVedioLib.s_globalContext;
	}

	@Override
	protected Object process(Object... params) {
		String url = URLDirectionalFlow.getOrder(SharedPreferencesFactory.getDirectionFlowUserCode(),
				SharedPreferencesFactory.getDirectionFlowChannel());
		// Whatever delegateRequest returns goes to onPostExecute; an exception thrown here becomes
		// null in the base class.
		return new DelegateController(mActivity, null, null).delegateRequest(url, "getAgentObject");
	}
}
