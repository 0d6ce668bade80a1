/*
 * Runs the recommended-apps screen against the stub server. The first test taps an app's download
 * button and finds the download service among the services the screen started. It runs that
 * service until it stops itself, then checks that the installer intent opens a file on the card
 * holding the bytes the server serves. The second test serves a longer catalogue and checks that
 * scrolling to the last row of a 30-row page loads the rest. Both tests reach the screen through
 * openRecommendedApps, which clicks through the My tab and the settings and then builds the
 * activity from the intent the main activity queued.
 */
package org.velreren.android.video.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;

import com.velreren.video.cartoon.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.velreren.android.commonphonepad.qyad.DownloadAppService;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.SpecialTopicActivity;

import stubserver.StubServer;

public class AppDownloadTest extends AppTestBase {

	@Test
	public void aRecommendedAppDownloadsToTheCardAndOpensTheInstaller() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs gives the card 100000 blocks, of which 50000 are free and 50000 available,
		// so the card reports room for the file.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		SpecialTopicActivity ads = openRecommendedApps();
		ListView list = ads.findViewById(R.id.adlist);
		waitFor(() -> list.getChildCount() == 2);
		// slot 37 of the catalogue
		String download = context().getString(R.string.phone_baidu_player_download);
		// texts flattens each row in order (title, description, the button's label), so the two
		// rows give these six strings.
		assertEquals("[Colour Book, A colouring app for small hands, " + download + ", Sing Along, Songs with words on screen, " + download + "]",
				texts(list).toString());

		list.getChildAt(0).findViewById(R.id.phoneAdapterDownload).performClick();
		Intent start = shadowOf(ads).getNextStartedService();
		// The screen may start other services first, so the queue is drained until the download
		// service's intent comes up.
		while (!DownloadAppService.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(ads).getNextStartedService();
		}
		// the system's part: it runs the service, and ends it once it stops itself
		ServiceController<DownloadAppService> service = Robolectric.buildService(DownloadAppService.class, start)
				.create().startCommand(0, 1);
		// startCommand passes flags 0 and start id 1, and the wait ends once the service has
		// called stopSelf.
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		service.destroy();

		// The installer is started from the service's context, so it is read from the service's
		// shadow, not the activity's.
		Intent install = shadowOf(service.get()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "downloadapp/ad3701.apk"), apk);
		// The expected bytes are fetched from the stub server itself, so the check compares the
		// whole content rather than just the file's presence.
		try (InputStream in = new URL("http://" + StubServer.host() + "/apk/ad3701.apk").openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void scrollingToTheEndOfMoreThanThirtyRecommendedAppsShowsTheNextPage() throws Exception {
		// slot 37 holds the catalogue's 2 ads and 33 more: a page of 30, then 5
		StringBuilder more = new StringBuilder();
		// i runs from 3 to 35, which makes 33 tab-separated lines with ids 3703 to 3735; with the
		// catalogue's two ads that is 35 rows.
		for (int i = 3; i <= 35; i++) {
			more.append("ad\t37\t" + (3700 + i) + "\t0\tApp " + i + "\tOne more app\t\n");
		}
		serveCatalogue(more.toString());
		try {
			setNetwork(ConnectivityManager.TYPE_WIFI);
			SpecialTopicActivity ads = openRecommendedApps();
			ListView list = ads.findViewById(R.id.adlist);
			waitFor(() -> list.getCount() == 30);
			// the user scrolls down to the 30th row
			list.setSelection(29);
			// Selecting row 29, the last of the first page, makes the list fetch the next page: 30
			// + 5 = 35.
			waitFor(() -> list.getCount() == 35);
		} finally {
			// This runs in finally so later tests get the default catalogue even if an assertion
			// above fails.
			serveCatalogue(null);
		}
	}

	/** My → settings → recommended apps, the screen the user opens them from */
	private static SpecialTopicActivity openRecommendedApps() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.naviMy).performClick();
		main.findViewById(R.id.my_setting_btn).performClick();
		main.findViewById(R.id.phone_my_recommend_btn).performClick();
		// setup() takes the activity through create, start and resume before the test reads its
		// views.
		return Robolectric.buildActivity(SpecialTopicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}
}
