package org.velreren.android.video.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velreren.video.cartoon.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.SettingController;

import stubserver.StubServer;

public class MyMainTest extends AppTestBase {

	/** From the home page: the My tab, then the settings button of its title bar. */
	static MainActivity openSettings(MainActivity main) throws Exception {
		// the guide shown over the home page the first time goes with a tap
		waitFor(() -> main.findViewById(R.id.helpLayout1).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.helpLayout1).performClick();
		main.findViewById(R.id.naviMy).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneMyFavorUI);
		main.findViewById(R.id.my_setting_btn).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneMyMainUI);
		return main;
	}

	private static boolean checked(MainActivity main, int id) {
		return ((CheckBox) main.findViewById(id)).isChecked();
	}

	@Test
	public void settingsAreKeptAndReadByTheDownloadRules() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = openSettings(launch());
		assertFalse(checked(main, R.id.phoneMySetting_download_CheckBox));
		assertFalse(SettingController.allowMobileNetworkDownloadFromSetting(main));
		main.findViewById(R.id.phoneMySetting_download_CheckBox).performClick();
		assertTrue(SettingController.allowMobileNetworkDownloadFromSetting(main));

		main.findViewById(R.id.phoneMySettingNetworkOnceCheckBox).performClick();
		assertFalse(checked(main, R.id.phoneMySettingNetworkEachCheckBox));
		// "once": the first switch to a mobile network warns, the next ones do not
		assertTrue(SettingController.isPromptRemainWithNetworkChange(main));
		assertFalse(SettingController.isPromptRemainWithNetworkChange(main));

		// back to the favourites and in again: the choices are shown as they were left
		back(main, PhoneMyFavorUI.class);
		main.findViewById(R.id.my_setting_btn).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneMyMainUI);
		assertTrue(checked(main, R.id.phoneMySetting_download_CheckBox));
		assertTrue(checked(main, R.id.phoneMySettingNetworkOnceCheckBox));
		assertFalse(checked(main, R.id.phoneMySettingNetworkEachCheckBox));
		// out again, and the next Back leaves the My area for the page it was opened from
		back(main, PhoneMyFavorUI.class);
		back(main, PhoneIndexUI.class);
	}

	private static void back(MainActivity main, Class<?> to) throws Exception {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> to.isInstance(LogicVar.mCurrentAbstractUI));
	}

	@Test
	public void feedbackIsSent() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = openSettings(launch());
		main.findViewById(R.id.phone_my_feedback_btn).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneMyFeedbackUI);
		main.findViewById(R.id.phoneMyFeedbackPlayNotSmoothCheckBox).performClick();
		((EditText) main.findViewById(R.id.phoneMyFeedbackContentEditor)).setText("Episode 3 stops at 5 min");
		((EditText) main.findViewById(R.id.phoneMyFeedbackContactEditor)).setText("kid@example.com");
		int before = StubServer.feedback().size();
		main.findViewById(R.id.phoneMyFeedbackSubmit).performClick();
		String thanks = main.getString(R.string.dialog_feedback_success);
		waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, StubServer.feedback().size());
		String sent = StubServer.feedback().get(before);
		// type 2 is the second box, "playback stutters"
		assertTrue(sent, sent.contains("Episode 3 stops at 5 min") && sent.contains("email=kid@example.com") && sent.contains("fb_type=2"));
	}
}
