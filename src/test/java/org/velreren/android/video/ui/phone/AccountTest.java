/*
 * Exercises the My tab's account screen: password login and logout for a VIP and a non-VIP user,
 * email registration, and login through a sign-in page. openAccount navigates from the home page
 * and waits on LogicVar.mCurrentAbstractUI to know which screen is current. logIn fills the form
 * and taps login without waiting, so each caller waits on the shown texts. The sign-in result is
 * simulated by fetching the page from the stub server and handing its HTML to the page's script
 * interface.
 */
package org.velreren.android.video.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.velreren.video.cartoon.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.model.SNSType;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.UserInfoController;

import stubserver.Catalogue;
import stubserver.StubServer;

public class AccountTest extends AppTestBase {

	/** From the home page: the My tab, then the account button of its title bar. */
	static MainActivity openAccount() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		main.findViewById(R.id.naviMy).performClick();
		// The tab switch completes later; the current UI global is the signal that the My screen
		// is in place before its account button is tapped.
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneMyFavorUI);
		main.findViewById(R.id.phone_my_account_tips).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneMyAccountUI);
		return main;
	}

	static void logIn(MainActivity main, String email, String password) {
		((EditText) main.findViewById(R.id.phoneMyAccountEmail)).setText(email);
		((EditText) main.findViewById(R.id.phoneMyAccountPwd)).setText(password);
		main.findViewById(R.id.phoneMyAccountLogin).performClick();
	}

	private static List<String> shown(MainActivity main) {
		// Collects texts only under mainContainer, so popups and other windows are not searched.
		return texts(main.findViewById(R.id.mainContainer));
	}

	@Test
	public void logInShowsTheVipStateThenLogOutAndRegister() throws Exception {
		MainActivity main = openAccount();
		Catalogue cat = StubServer.catalogue();
		Catalogue.User parent = cat.user("parent@example.com");
		logIn(main, parent.email, parent.password);
		waitFor(() -> shown(main).contains(main.getString(R.string.phone_my_account_login_user, parent.name)));
		// The VIP user's screen shows their deadline; the non-VIP user below gets the non-member
		// hint instead.
		assertTrue(shown(main).contains(main.getString(R.string.phone_my_account_login_limit, parent.deadline)));

		main.findViewById(R.id.phoneMyAccountLogout).performClick();
		// Logout takes effect at once, with no wait, and brings the login form back.
		assertFalse(UserInfoController.isLogin(null));
		assertEquals(View.VISIBLE, main.findViewById(R.id.phoneMyAccountLoginLayout).getVisibility());

		Catalogue.User kid = cat.user("kid@example.com");
		logIn(main, kid.email, kid.password);
		waitFor(() -> shown(main).contains(main.getString(R.string.phone_my_account_login_user, kid.name)));
		assertTrue(shown(main).contains(main.getString(R.string.phone_my_account_not_member_hint)));
		main.findViewById(R.id.phoneMyAccountLogout).performClick();

		main.findViewById(R.id.phoneMyAccountToRegisterByEmail).performClick();
		((EditText) main.findViewById(R.id.phoneMyAccountRegisterEmail)).setText("newkid@example.com");
		((EditText) main.findViewById(R.id.phoneMyAccountRegisterPwd)).setText("secret99");
		main.findViewById(R.id.phoneMyAccountRegister).performClick();
		// registered on the server, then logged in with the new account
		waitFor(() -> UserInfoController.isLogin(null));
		// Registration adds the account to the stub server's catalogue, so looking it up by email
		// gives the name the screen must show.
		Catalogue.User added = cat.user("newkid@example.com");
		assertNotNull(added);
		waitFor(() -> shown(main).contains(main.getString(R.string.phone_my_account_login_user, added.name)));
	}

	@Test
	public void snsLoginTakesTheAnswerOfTheSignInPages() throws Exception {
		MainActivity main = openAccount();
		main.findViewById(R.id.btn_qq).performClick();
		WebView page = (WebView) main.findViewById(R.id.sns_login);
		Uri asked = Uri.parse(shadowOf(page).getLastLoadedUrl());
		// The page is asked for over https, while the test fetches the same path and query from
		// the stub server over plain http.
		assertEquals("https", asked.getScheme());
		assertEquals("/oauth/login.php", asked.getPath());
		assertEquals(String.valueOf(SNSType.SNSLOGIN_TYPE.QQ.ordinal()), asked.getQueryParameter("type"));

		// the page the sign-in service ends on, as the stubs server serves it, handed to the page's script interface
		String body;
		try (InputStream in = new URL("http://" + StubServer.host() + asked.getEncodedPath() + "?" + asked.getEncodedQuery()).openStream()) {
			body = new String(in.readAllBytes(), "UTF-8");
		}
		((PhoneSNSLogin.MyJavaSriptInterface) shadowOf(page).getJavascriptInterface("GETHTML")).getHtmlBody(body);

		String name = main.getString(R.string.sns_title_qq);
		waitFor(() -> main.getString(R.string.sns_login_success, name).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(LogicVar.mCurrentAbstractUI instanceof PhoneMyAccountUI);
		// The logged-in user id comes from the stored login response, and the catalogue user with
		// that id supplies the expected name.
		Catalogue.User guest = StubServer.catalogue().userById(org.velreren.android.corejar.QYVedioLib.getUserInfo().getLoginResponse().getUserId());
		assertTrue(shown(main).contains(main.getString(R.string.phone_my_account_login_user, guest.name)));
	}
}
