/*
 * Checks the rules that hold back episode downloads of album 101. Episodes are queued through
 * DownloadTestBase's play and tapEpisode. The rules are a daily count that sends guests to log in
 * and non-VIP members to pay, a mobile network that stops a running download unless the settings
 * allow it and the user confirms, and an unmounted card that stops it until it is mounted again.
 * finished asks the download database for a finished record, while listed searches the running
 * list. assertStopped uses both to prove that a download stayed in DEFAULT status well past the
 * time it would need to complete.
 */
package org.velreren.android.video.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.velreren.video.cartoon.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject.DownloadStatus;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

import stubserver.StubServer;

public class DownloadRulesTest extends DownloadTestBase {

	/**
	 * A non-null record from the database means the episode of album 101 has completed.
	 */
	private static boolean finished(int tvId) {
		return DataBaseFactory.mDownloadOp.isFinishDownloadByAlbumIdAndTvId(101, tvId) != null;
	}

	/** The download is stopped and stays queued past the two seconds it would need to finish. */
	private static void assertStopped(int tvId) throws Exception {
		waitFor(() -> listed(tvId).status == DownloadStatus.DEFAULT);
		// Three seconds exceeds the two a download needs, so a download that had gone on would be
		// finished by the checks below.
		Thread.sleep(3000);
		waitFor(() -> true);
		assertEquals(DownloadStatus.DEFAULT, listed(tvId).status);
		assertFalse(finished(tvId));
	}

	/** A catalogue user logs in, as the account screen does it. */
	private static void login(String email, Callable<Boolean> done) throws Exception {
		// The password comes from the stub catalogue's record for that user, so the login succeeds
		// against the stub server.
		ControllerManager.getUserInfoController().loginByPassword(email, StubServer.catalogue().user(email).password, null);
		waitFor(done);
	}

	@Test
	public void pastTheDayLimitGuestsAreAskedToLogInAndMembersToPay() throws Exception {
		play();
		// as many videos as the init reply lets a guest have were added earlier today
		String guestLimit = StubServer.catalogue().settings.get("download_limit");
		// Today's date is stored with the count so the count is read as today's and the next tap
		// is over the limit.
		SharedPreferencesFactory.setCurrentDay(mMain, Utility.getCurrentTimeWithFormat("yyyy-MM-dd"));
		SharedPreferencesFactory.setCurrentDayDownloadCount(mMain, Integer.parseInt(guestLimit));
		tapEpisode(2);
		String guest = mMain.getString(R.string.phone_download_limit_nologin, guestLimit);
		waitFor(() -> screen().contains(guest));
		find(R.id.btn_back).performClick();

		login("kid@example.com", () -> UserInfoController.isLogin(null));
		tapEpisode(2);
		String member = mMain.getString(R.string.phone_download_limit_novip, StubServer.catalogue().settings.get("nldl"));
		waitFor(() -> screen().contains(member));
		find(R.id.btn_back).performClick();
		// The refused episode was neither queued nor sent to the dispatch endpoint.
		assertNull(listed(101002));
		assertFalse(StubServer.requests().contains("GET /dispatch/101002/1"));

		// A VIP account gets past the same limit, and the same episode now downloads to the end.
		login("parent@example.com", () -> UserInfoController.isVip(null));
		tapEpisode(2);
		waitFor(() -> finished(101002));
	}

	@Test
	public void onAMobileNetworkDownloadsStopUnlessTheSettingsAllowThem() throws Exception {
		play();
		tapEpisode(4);
		// The test waits for DOWNLOADING first, so the stop below can only come from the network
		// change.
		waitFor(() -> listed(101004) != null && listed(101004).status == DownloadStatus.DOWNLOADING);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		// setNetwork only changes the reported network, so the connectivity broadcast is sent by
		// hand.
		mMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertStopped(101004);

		// going on from the download screen is refused too
		ListView list = downloads();
		list.getChildAt(0).findViewById(R.id.phoneDownloadBtn).performClick();
		// With mobile downloads still off, the row's button only shows this toast.
		assertEquals(mMain.getString(R.string.phone_download_notification_mobile_net_content2), ShadowToast.getTextOfLatestToast());
		assertStopped(101004);

		// allowed in the settings, it goes on once the user confirms
		mMain.findViewById(R.id.my_setting_btn).performClick();
		// This ticks the settings box that allows downloading on a mobile network.
		mMain.findViewById(R.id.phoneMySetting_download_CheckBox).performClick();
		list = downloads();
		list.getChildAt(0).findViewById(R.id.phoneDownloadBtn).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(mMain.getString(R.string.dialog_2g3g), shadowOf(prompt).getMessage().toString());
		// Only the positive answer to the mobile-network prompt lets the download go on.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> finished(101004));
	}

	@Test
	public void removingTheCardStopsADownloadAndMountingItGoesOn() throws Exception {
		play();
		tapEpisode(6);
		waitFor(() -> listed(101006) != null && listed(101006).status == DownloadStatus.DOWNLOADING);
		Uri card = Uri.fromFile(Environment.getExternalStorageDirectory());
		// The state is changed before the broadcast so that code reading Environment on receipt
		// sees the card as unmounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		mMain.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, card));
		assertStopped(101006);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mMain.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
		waitFor(() -> finished(101006));
		// Mounting the card both finishes the download and shows the mounted toast.
		assertTrue(mMain.getString(R.string.phone_download_sdcard_mounted).equals(ShadowToast.getTextOfLatestToast()));
	}
}
