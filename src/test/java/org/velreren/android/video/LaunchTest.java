/*
 * Drives the app's start-up through the splash and main screens under Robolectric, against the
 * stub server's catalogue, with the network set to Wi-Fi, none or mobile data. Each test sets the
 * network type before it builds an activity, because the splash picks its dialog from it, and then
 * polls with waitFor until the asynchronous loads reach the views. Tests that change shared state
 * (the default locale, the served catalogue, the running stub server) restore it in a finally
 * block so that later tests see the usual setup. Expected titles come from the catalogue's index,
 * whose entries may carry a leading star that is removed before the id is parsed.
 */
package org.velreren.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.velreren.video.cartoon.R;
import com.velreren.video.cartoon.WelcomeActivity;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.velreren.android.commonphonepad.Constants;
import org.velreren.android.video.download.DownloadStatusNotification;

import stubserver.Catalogue;
import stubserver.StubServer;

public class LaunchTest extends AppTestBase {

	@Test
	public void launchShowsTheHomeAlbumsOfTheServer() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		// The home page fills in asynchronously, so the test waits until the container shows at
		// least 14 texts before it reads them; reading at once would see a partly empty screen.
		waitFor(() -> texts(main.findViewById(R.id.mainContainer)).size() >= 14);
		List<String> shown = texts(main.findViewById(R.id.mainContainer));
		Catalogue cat = StubServer.catalogue();
		// Every index slot must appear as a shown title; removing the star turns a slot such as
		// "*101" into album 101.
		for (String id : cat.index) {
			String title = cat.albums.get(Integer.parseInt(id.replace("*", ""))).title;
			assertTrue(title + " in " + shown, shown.contains(title));
		}
	}

	@Test
	public void aServerThatLetsTheScreenSizeChooseStartsOnADecimalCommaLocale() throws Exception {
		// the init reply says gpad=1: the app measures the screen (in inches, with decimals) to pick phone or pad
		serveCatalogue("setting\tgpad\t1\n");
		// Locale.setDefault changes the whole JVM, so the old default is kept here and put back in
		// the finally block, or the German locale would leak into other tests.
		Locale locale = Locale.getDefault();
		try {
			// The German locale formats decimals with a comma, so a screen size printed with
			// decimals reads like "4,5" rather than "4.5"; the test passes only if start-up still
			// reaches the home page.
			Locale.setDefault(Locale.GERMANY);
			setNetwork(ConnectivityManager.TYPE_WIFI);
			MainActivity main = launch();
			String first = StubServer.catalogue().albums.get(Integer.parseInt(StubServer.catalogue().index.get(0).replace("*", ""))).title;
			waitFor(() -> texts(main.findViewById(R.id.mainContainer)).contains(first));
			closeMain();
		} finally {
			Locale.setDefault(locale);
			// Runs even when the wait or the close fails, so the gpad setting never reaches the
			// next test.
			serveCatalogue(null);
		}
	}

	@Test
	public void withoutNetworkTheSplashOffersTheCachedIndexOrExit() throws Exception {
		// Network type -1 means no connection here, so the splash shows its offline dialog instead
		// of going on.
		setNetwork(-1);
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The dialog appears after asynchronous work, so it is polled for rather than read right
		// after setup.
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// no index in the database yet: the positive button says exit, and still enters the main screen
		assertEquals(w.getString(com.velreren.video.cartoon.R.string.dialog_exit),
				dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
		// Robolectric only records activity starts, so the check reads the queued intent's class
		// name instead of a running activity.
		assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOfflineStartAfterAnOnlineOneShowsTheStoredAlbums() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// An online start comes first so that the database holds the index that the offline start
		// then reads.
		MainActivity online = launch();
		String first = StubServer.catalogue().albums.get(Integer.parseInt(StubServer.catalogue().index.get(0).replace("*", ""))).title;
		waitFor(() -> texts(online.findViewById(R.id.mainContainer)).contains(first));
		closeMain();
		// The port is kept so that the finally block restarts the server where it was, for the
		// tests that follow.
		int port = StubServer.port();
		StubServer.stop();
		try {
			setNetwork(-1);
			// The latest dialog is remembered before the splash is built, so the wait below can
			// tell the splash's own dialog from one left by the online run.
			android.app.Dialog update = ShadowDialog.getLatestDialog();
			WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			waitFor(() -> ShadowDialog.getLatestDialog() != update);
			android.widget.Button goOn = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
			// With a stored index the positive button carries the go-on text, unlike the exit text
			// of the test above.
			assertEquals(w.getString(R.string.dialog_2g3g_ok_2), goOn.getText().toString());
			goOn.performClick();
			waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
			// The recorded intent is replayed by building MainActivity from it, since Robolectric
			// does not start it.
			org.robolectric.android.controller.ActivityController<MainActivity> offline = Robolectric
					.buildActivity(MainActivity.class, shadowOf(w).getNextStartedActivity()).setup();
			waitFor(() -> texts(offline.get().findViewById(R.id.mainContainer)).contains(first));
			// The offline activity is taken through pause, stop and destroy so that it does not
			// stay open while the server restarts.
			offline.pause().stop().destroy();
		} finally {
			StubServer.start(port);
		}
	}

	@Test
	public void onMobileDataTheSplashWarnsUntilNoRemindIsTicked() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		org.robolectric.android.controller.ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity w = splash.get();
		// The warning is read without any waiting, so the test expects it to exist as soon as
		// setup returns.
		android.app.Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(texts(warning.getWindow().getDecorView()).contains(w.getString(R.string.dialog_2g3g)));
		// back from the background, the open warning is the only one, and it still holds the start
		splash.pause().resume();
		// Three seconds of fake time lets any delayed start or second dialog fire before the
		// checks that nothing moved on.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertSame(warning, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(w).peekNextStartedActivity());
		// Ticking the box before OK stores the choice; the second splash below must then start
		// MainActivity without a new dialog, which assertSame proves by the latest dialog still
		// being this warning.
		warning.findViewById(R.id.dataaltcheck).performClick();
		warning.findViewById(R.id.altdlgbtok).performClick();
		waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		// the next start on mobile data goes on without asking
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertSame(warning, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aDownloadNoticeOpensTheDownloadsAndShowIndexTheHomePage() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		String first = StubServer.catalogue().albums.get(Integer.parseInt(StubServer.catalogue().index.get(0).replace("*", ""))).title;
		waitFor(() -> texts(main.findViewById(R.id.mainContainer)).contains(first));
		Intent notice = new Intent(main, MainActivity.class).putExtra(DownloadStatusNotification.GO_DOWNLOAD_UI_FLAG, true);
		// callActivityOnNewIntent hands the intent to the running instance through onNewIntent, as
		// a tapped notification does for an activity that is already open.
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, notice);
		// With no downloads queued, the download page shows its empty-list text, which marks that
		// the switch happened.
		waitFor(() -> texts(main.findViewById(R.id.mainContainer)).contains(main.getString(R.string.phone_download_no_task)));
		// The show-index extra brings the home page back, so the first album title appears again.
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main,
				new Intent(main, MainActivity.class).putExtra(Constants.EXTRA_SHOW_INDEX_UI, true));
		waitFor(() -> texts(main.findViewById(R.id.mainContainer)).contains(first));
	}
}
