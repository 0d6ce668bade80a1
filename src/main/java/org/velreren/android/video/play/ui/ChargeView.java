package org.velreren.android.video.play.ui;

import android.view.View;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.utils.ResourcesTool;

/**
 * One page of the charge popup (login, register, products, charge steps), inflated from the
 * layout named at construction. Page changes are asked of the popup through ChangeView.
 */
public abstract class ChargeView {

	public interface ChangeView {
		public void goRegister();

		public void goLogin();

		public void goExit();

		public void goChargeStep(int step, String pid);

		public void showLoading(String mStringName);
	}

	protected View mUIView;

	protected ChangeView mChangeView;

	public ChargeView(String layoutName) {
		mUIView = View.inflate(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForLayout(layoutName), null);
	}

	public View getUIView() {
		return mUIView;
	}

	public void setChangeView(ChangeView changeView) {
		mChangeView = changeView;
	}

	protected View findView(String idName) {
		return mUIView.findViewById(ResourcesTool.getResourceIdForID(idName));
	}
}
