package org.velreren.android.video.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.velreren.video.cartoon.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.SNSType;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.UserInfoController;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The sign-in and bind pages the player opens (SNSLoginWebview, SNSBindWebview). */
public class SnsPagesTest extends PlayerUiTestBase {

	@Test
	public void theChargePopupLogsInThroughTheSignInPages() throws Exception {
		// a guest who has used up today's downloads taps Download: the charge popup asks to log in
		play(101);
		SharedPreferencesFactory.setCurrentDay(context(), Utility.getCurrentTimeWithFormat("yyyy-MM-dd"));
		SharedPreferencesFactory.setCurrentDayDownloadCount(context(),
				Integer.parseInt(StubServer.catalogue().settings.get("download_limit")));
		tap(context().getString(R.string.phone_baidu_player_download));
		waitFor(() -> find(R.id.btn_share) != null);
		tap("1");
		waitFor(() -> find(R.id.btn_sinaweibo) != null);
		find(R.id.btn_sinaweibo).performClick();
		// the sign-in page opens in a window of its own; its result comes through the page's script
		waitFor(() -> find(R.id.sns_login) != null);
		WebView page = (WebView) find(R.id.sns_login);
		Uri asked = Uri.parse(shadowOf(page).getLastLoadedUrl());
		assertEquals("/oauth/login.php", asked.getPath());
		assertEquals(String.valueOf(SNSType.SNSLOGIN_TYPE.SINA.ordinal()), asked.getQueryParameter("type"));

		((SNSLoginWebview.MyJavaSriptInterface) shadowOf(page).getJavascriptInterface("GETHTML")).getHtmlBody(served(asked));
		String name = context().getString(R.string.sns_title_weibo);
		waitFor(() -> context().getString(R.string.sns_login_success, name).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(UserInfoController.isLogin(null));
		// back in the charge popup, logged in as the account the sign-in service answered with
		String user = context().getString(R.string.phone_my_account_login_user, StubServer.catalogue()
				.userById(QYVedioLib.getUserInfo().getLoginResponse().getUserId()).name);
		waitFor(() -> shown().contains(user) && shown().contains(context().getString(R.string.phone_is_not_vip)));
	}

	@Test
	public void aUserBindsAnAccountFromTheShareWindow() throws Exception {
		play(101);
		Catalogue.User kid = StubServer.catalogue().user("kid@example.com");
		ControllerManager.getUserInfoController().loginByPassword(kid.email, kid.password, null);
		waitFor(() -> UserInfoController.isLogin(null));
		find(R.id.btn_share).performClick();
		waitFor(() -> find(R.id.btn_webview_shares) != null);
		find(R.id.btn_webview_shares).performClick();
		waitFor(() -> find(R.id.checkbox_renren) != null && find(R.id.btn_share_submit).isEnabled());
		assertFalse(((CheckBox) find(R.id.checkbox_renren)).isChecked());
		find(R.id.checkbox_renren).performClick();

		waitFor(() -> find(R.id.sns_login) != null);
		WebView page = (WebView) find(R.id.sns_login);
		Uri asked = Uri.parse(shadowOf(page).getLastLoadedUrl());
		assertEquals("/sns/oauth.php", asked.getPath());
		assertEquals(String.valueOf(SNSType.SNSBIND_TYPE.RENREN.ordinal()), asked.getQueryParameter("source"));
		assertEquals(QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry, asked.getQueryParameter("authcookie"));
		// the script hands over the inside of the page's body
		String body = served(asked);
		body = body.substring(body.indexOf("<body>") + 6, body.indexOf("</body>"));
		((SNSBindWebview.MyJavaSriptInterface) shadowOf(page).getJavascriptInterface("GETHTML")).getHtmlBody(body);
		String name = context().getString(R.string.sns_title_renren);
		waitFor(() -> context().getString(R.string.sns_bind_success, name).equals(ShadowToast.getTextOfLatestToast()));
		// the share window is back, with the account bound on the server
		waitFor(() -> find(R.id.checkbox_renren) != null && ((CheckBox) find(R.id.checkbox_renren)).isChecked());
	}

	/** The page the sign-in service ends on for this address, as the stubs server serves it. */
	private static String served(Uri asked) throws Exception {
		try (InputStream in = new URL("http://" + StubServer.host() + asked.getEncodedPath() + "?" + asked.getEncodedQuery()).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The texts of every window on screen. */
	private static List<String> shown() {
		List<String> out = new ArrayList<String>();
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			out.addAll(texts(g.getRootView(name)));
		}
		return out;
	}
}
