/*
 * Checks that three input mistakes stop before anything is done. An empty search keyword keeps the
 * search screen, shows no progress dialog and sends no search request. Feedback with only a
 * category ticked and no text shows a prompt toast and posts nothing. A wrong password shows the
 * failure status and leaves no user logged in.
 */
package org.velreren.android.video.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.UserInfoController;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The harmless mistakes the screens check: an empty keyword, an empty feedback text, a wrong password. */
public class InputMistakesTest extends AppTestBase {

	/**
	 * Returns only the requests the stub server logged from position from onward. Callers take the
	 * log size just before an action, so they see that action's requests alone.
	 */
	private static List<String> sentSince(int from) {
		List<String> r = StubServer.requests();
		return r.subList(from, r.size());
	}

	@Test
	public void emptyKeywordEmptyFeedbackAndWrongPasswordAreRefused() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		main.findViewById(R.id.titleSearch).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneSearchUI);
		int from = StubServer.requests().size();
		main.findViewById(R.id.phoneSearchSubmit).performClick();
		// no "loading" box, no search sent
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor(() -> true);
		assertFalse(sentSince(from).contains("GET /api/iface33"));
		assertTrue(LogicVar.mCurrentAbstractUI instanceof PhoneSearchUI);

		MyMainTest.openSettings(main);
		main.findViewById(R.id.phone_my_feedback_btn).performClick();
		main.findViewById(R.id.phoneMyFeedbackElseCheckBox).performClick();
		// The feedback count is compared before and after. The only input is a ticked box with the
		// content left empty, so nothing may be posted.
		int feedback = StubServer.feedback().size();
		main.findViewById(R.id.phoneMyFeedbackSubmit).performClick();
		assertEquals(main.getString(R.string.dialog_feedback_input), ShadowToast.getTextOfLatestToast());
		assertEquals(feedback, StubServer.feedback().size());

		main.findViewById(R.id.naviMy).performClick();
		main.findViewById(R.id.phone_my_account_tips).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneMyAccountUI);
		Catalogue.User kid = StubServer.catalogue().user("kid@example.com");
		// One extra character appended to the right password makes it wrong for this user.
		AccountTest.logIn(main, kid.email, kid.password + "x");
		TextView status = (TextView) main.findViewById(R.id.phoneMyAccountStatus);
		waitFor(() -> main.getString(R.string.phone_my_account_failure).equals(status.getText().toString()));
		assertFalse(UserInfoController.isLogin(null));
	}
}
