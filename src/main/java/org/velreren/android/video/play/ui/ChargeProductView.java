/*
 * Page of the charge popup that lists VIP products. It starts with a loading hint. updateProduct
 * replaces the hint with one button per product, or with a retry hint when there is nothing to
 * show. Each button asks the popup, through ChangeView, for charge step 1 with that product's pid.
 */
package org.velreren.android.video.play.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.ProductResult;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * VIP products of the charge popup, one button each; choosing one opens charge step 1 for it.
 * The list arrives through updateProduct after the popup's product request.
 */
public class ChargeProductView extends ChargeView {

	private LinearLayout mProductLayout;

	private TextView mTips;

	public ChargeProductView(String layoutName) {
		super(layoutName);
		mProductLayout = (LinearLayout) findView("chargeLayout");
		mTips = (TextView) findView("empty_text");
		mTips.setText(ResourcesTool.getResourceIdForString("vip_loading_progress_bar_msg"));
	}

	public void updateProduct(ProductResult result) {
		// Buttons from an earlier call are removed first, so repeated results never pile up.
		mProductLayout.removeAllViews();
		// A null result and an empty product list both show the retry text.
		if (result == null || StringUtils.isEmptyList(result.products)) {
			mTips.setText(ResourcesTool.getResourceIdForString("phone_my_account_vip_charge_retry"));
			mTips.setVisibility(View.VISIBLE);
			return;
		}
		mTips.setVisibility(View.GONE);
		for (final ProductResult.Product product : result.products) {
			Button button = new Button(mUIView.getContext());
			// The label is the vip_product_text format filled with the product's name and price.
			button.setText(QYVedioLib.s_globalContext.getString(
					ResourcesTool.getResourceIdForString("vip_product_text"), product.name, product.price));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no change listener set, a tap does nothing.
					if (mChangeView != null) {
						mChangeView.goChargeStep(ChargePopupWindow.CHARGE_STEP_1, product.pid);
					}
				}
			});
			mProductLayout.addView(button);
		}
	}
}
