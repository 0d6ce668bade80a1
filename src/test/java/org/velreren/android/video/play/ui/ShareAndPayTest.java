/*
 * Drives the player's charge popup, which opens when a guest at today's download limit taps
 * Download, and checks its product list, a failing payment, and sharing for a logged-in user.
 * chargePopup and logIn are the shared steps. The popup is found through the login field's root
 * view. logIn returns only once the popup reports that the user is not VIP.
 */
package org.velreren.android.video.play.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.UserInfoController;

import stubserver.Catalogue;
import stubserver.StubServer;

public class ShareAndPayTest extends PlayerUiTestBase {

	/** The catalogue's user without VIP. */
	private static Catalogue.User kid() {
		return StubServer.catalogue().user("kid@example.com");
	}

	/** A guest who has used up today's downloads taps Download on an episode: the charge popup opens. */
	private static View chargePopup() throws Exception {
		play(101);
		// Stamping today's date with a count equal to the server's download_limit makes the next
		// download go over the limit, so the charge popup opens instead.
		SharedPreferencesFactory.setCurrentDay(context(), Utility.getCurrentTimeWithFormat("yyyy-MM-dd"));
		SharedPreferencesFactory.setCurrentDayDownloadCount(context(),
				Integer.parseInt(StubServer.catalogue().settings.get("download_limit")));
		tap(context().getString(R.string.phone_baidu_player_download));
		tap("1");
		waitFor(() -> find(R.id.login_username) != null);
		return find(R.id.login_username).getRootView();
	}

	private static void logIn(View popup, Catalogue.User user) throws Exception {
		((TextView) popup.findViewById(R.id.login_username)).setText(user.email);
		((TextView) popup.findViewById(R.id.login_password)).setText(user.password);
		popup.findViewById(R.id.btn_login).performClick();
		waitFor(() -> texts(popup).contains(context().getString(R.string.phone_is_not_vip)));
	}

	@Test
	public void theChargePopupSellsTheServersProductsAndPayingEndsUnpaid() throws Exception {
		assertFalse(kid().vip);
		View popup = chargePopup();
		List<String> products = new ArrayList<String>();
		for (String[] p : StubServer.catalogue().products) {
			int cents = Integer.parseInt(p[2]);
			// Field 2 of each product is a price in cents, shown with two decimals: 1990 becomes
			// "19.90" and 5 becomes "0.05", since 5 / 100 is 0 and 5 % 100 is padded to "05".
			products.add(context().getString(R.string.vip_product_text, p[1], cents / 100 + "." + String.format("%02d", cents % 100)));
		}
		waitFor(() -> texts(popup).containsAll(products));
		logIn(popup, kid());
		// The product list is still shown after login, so logging in does not reload the popup
		// without its products.
		assertTrue(texts(popup).containsAll(products));
		tap(products.get(0));
		((TextView) find(R.id.phone_number)).setText("13800000000");
		find(R.id.btn_sms_submit).performClick();
		waitFor(() -> context().getString(R.string.toast_account_vip_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.requests().contains("GET /api/iface45"));
		// After the failed payment the payment step's layout is gone and the user is still not
		// VIP.
		assertNull(find(R.id.step2_layout));
		assertFalse(UserInfoController.isVip(null));
	}

	@Test
	public void aLoggedInUserSharesTheEpisodeToItsBoundAccount() throws Exception {
		View popup = chargePopup();
		logIn(popup, kid());
		// The popup is closed first because find returns only shown views, and the player's share
		// button must be visible again to be found.
		popup.findViewById(R.id.btn_back).performClick();
		find(R.id.btn_share).performClick();
		waitFor(() -> find(R.id.btn_webview_shares) != null);
		find(R.id.btn_webview_shares).performClick();
		waitFor(() -> find(R.id.btn_share_submit) != null && find(R.id.btn_share_submit).isEnabled());
		// the server's default text names the user and the episode; the account bound there is ticked
		String text = ((TextView) find(R.id.share_text)).getText().toString();
		assertTrue(text, text.contains(kid().name) && text.contains(StubServer.catalogue().albums.get(101).title));
		assertTrue(((CheckBox) find(R.id.checkbox_weibo)).isChecked());
		find(R.id.btn_share_submit).performClick();
		waitFor(() -> context().getString(R.string.sns_share_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.requests().contains("POST /api/sharemsg"));
	}
}
