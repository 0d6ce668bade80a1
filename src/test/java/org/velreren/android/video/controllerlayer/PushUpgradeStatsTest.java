/*
 * Covers the app's background paths (polling for new episodes of followed albums, the upgrade
 * offered by the init reply and the statistics upload) and the exit dialog, checking each through
 * Robolectric's shadows of notifications, dialogs, started intents and the process. Before every
 * test, freshProcess closes the main screen, clears the push handler singleton and points the
 * statistics helper at the test context by reflection, so that no state from an earlier test
 * carries over. albumView finds an album's view on screen by its _A tag, which is how a test gets
 * at album 102. Where a test changes the shared catalogue, it reverts the change in a finally
 * block.
 */
package org.velreren.android.video.controllerlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.video.cartoon.R;

import hessian._A;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.pushmessage.PushMsgHandler;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.Catalogue;
import stubserver.StubServer;

public class PushUpgradeStatsTest extends AppTestBase {

	@Before
	public void freshProcess() throws Exception {
		// a new process: no main screen left open, a new push handler, statistics on this app
		closeMain();
		// Clearing the static _instance makes the next use build a new handler, as a new process
		// would; the string must match the field's name.
		java.lang.reflect.Field f = PushMsgHandler.class.getDeclaredField("_instance");
		f.setAccessible(true);
		f.set(null, null);
		// The statistics helper keeps its context in a static field, so it is set to this test's
		// context to write files where the tests look.
		f = StatisticsUtil.class.getDeclaredField("context");
		f.setAccessible(true);
		f.set(null, context());
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Depth-first search from v that checks v before its children and returns the first view whose
	 * tag is an _A with the given id, or null when the tree has none.
	 */
	private static View albumView(View v, int albumId) {
		if (v.getTag() instanceof _A && ((_A) v.getTag())._id == albumId) {
			return v;
		}
		// The instanceof test sits in the loop condition, so a leaf view never enters the loop and
		// falls through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = albumView(((ViewGroup) v).getChildAt(i), albumId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aNewEpisodeOfAFollowedAlbumIsNotifiedAndOpensTheAlbum() throws Exception {
		MainActivity main = launch();
		waitFor(() -> albumView(main.getWindow().getDecorView(), 102) != null);
		// A long press on the album's view follows it, and the toast awaited next is the sign that
		// it was handled.
		albumView(main.getWindow().getDecorView(), 102).performLongClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Catalogue.Album album = StubServer.catalogue().albums.get(102);
		// Raising the episode count on the served catalogue gives the poll a newer episode to
		// find; the finally block lowers it again because the catalogue is shared by all tests.
		album.episodes++;
		try {
			closeMain();
			// the first poll comes half an hour after the start
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(30));
			// The notification is looked up by id 102, the album's id.
			waitFor(() -> shadowOf(nm).getNotification(102) != null);
		} finally {
			album.episodes--;
		}
		assertTrue(StubServer.requests().contains("GET /api/iface30"));
		Notification n = shadowOf(nm).getNotification(102);
		assertEquals(album.title, n.tickerText.toString());
		// Building MainActivity from the notification's saved intent replays the tap, and the
		// first activity it starts should be the player for album 102.
		ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
				shadowOf(n.contentIntent).getSavedIntent()).setup();
		Intent play = shadowOf(opened.get()).getNextStartedActivity();
		opened.pause().stop().destroy();
		assertEquals(CartoonPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(102, ((PlayExtraObject) play.getSerializableExtra("EXTRA_NAME_FORSTATISTICS")).getA()._id);
	}

	@Test
	public void aNewerVersionInTheInitReplyIsDownloadedAndHandedToTheInstaller() throws Exception {
		MainActivity main = launch();
		// the catalogue's newest version is 3.2.0, the app's 1.0: the home page offers it with its changes
		String changes = StubServer.catalogue().version[2];
		// The wait matches only an AlertDialog whose message contains the change text, so other
		// dialogs shown earlier are passed over.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains(changes));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(StubServer.requests().contains("GET /apk/upgrade3.2.0.apk"));
		// The APK is fetched again straight from the stub server and compared byte for byte with
		// the file the install intent points to, so a partial or different file fails.
		byte[] served = new java.net.URL("http://" + StubServer.host() + "/apk/upgrade3.2.0.apk").openStream().readAllBytes();
		assertTrue(Arrays.equals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		// After handing the APK to the installer, the app's process is expected to be killed.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void theStatisticsFileIsSentAtTheStartAndDeletedOn200() throws Exception {
		// builder() writes the statistics file before the launch, so the test can watch it
		// disappear once the start-up upload is answered.
		StatisticsUtil.builder();
		File file = new File(context().getFilesDir(), "qiyi_statistics");
		assertTrue(file.isFile());
		launch();
		waitFor(() -> !file.exists());
		assertTrue(StubServer.requests().contains("POST /api/clog.jsp"));
	}

	@Test
	public void backOnTheHomePageAsksAndLeavesTheApp() throws Exception {
		MainActivity main = launch();
		// the first start shows the guide over the home page: a tap closes it
		main.findViewById(R.id.helpLayout1).performClick();
		// onKeyDown is called directly with a back key-down event, which is the path the exit
		// dialog hangs on.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.dialog_exit_appl), shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the button click posted, which finishes the
		// activity and kills the process.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// the session's statistics are kept for the next start
		assertTrue(new File(context().getFilesDir(), "qiyi_statistics").isFile());
	}
}
