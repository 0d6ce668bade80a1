package org.velreren.android.video.play.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.Catalogue;
import stubserver.StubServer;

public class InVideoAdTest extends PlayerUiTestBase {

	/** The server answers from the catalogue with the TS path on: the default one and a ts_type. */
	@BeforeClass
	public static void tsCatalogue() throws Exception {
		File file = File.createTempFile("catalogue", ".tsv");
		Files.write(file.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.tsv")), StandardCharsets.UTF_8)
				+ "setting\tts_type\t4\n").getBytes(StandardCharsets.UTF_8));
		int port = StubServer.port();
		StubServer.stop();
		System.setProperty("stubserver.catalogue", file.getPath());
		StubServer.start(port);
	}

	@AfterClass
	public static void defaultCatalogue() {
		System.clearProperty("stubserver.catalogue");
	}

	@Test
	public void theAdCountsDownBeforeTheEpisodeAndLeavingReportsIt() throws Exception {
		Catalogue cat = StubServer.catalogue();
		int album = cat.videoAds.keySet().iterator().next();
		int seconds = Integer.parseInt(cat.videoAds.get(album)[1]);
		// the decoder's part: the episode's stream with the ad in front
		String stream = "http://" + StubServer.host() + "/media/t" + (album * 1000 + 1) + "r4ad.ts";
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(seconds * 1000 + 600000, 200);
		info.scheduleInfoAtOffset(500, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), info);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		String title = cat.albums.get(album).title;
		waitFor(() -> album(main.getWindow().getDecorView(), title) != null);
		album(main.getWindow().getDecorView(), title).performClick();
		ActivityController<CartoonPlayerActivity> player = Robolectric.buildActivity(CartoonPlayerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		TextView countdown = (TextView) player.get().findViewById(R.id.accountAdsTime);
		waitFor(() -> countdown.isShown() && countdown.getText().toString().equals(main.getString(R.string.ads_accountime, seconds - 1)));
		assertTrue(find(R.id.btn_share) == null);
		// then the episode, with its controls
		waitFor(() -> find(R.id.btn_share) != null);
		assertFalse(countdown.isShown());
		int asked = StubServer.requests().size();
		player.pause().stop().destroy();
		waitFor(() -> StubServer.requests().subList(asked, StubServer.requests().size()).contains("POST /api/adlog.jsp"));
	}
}
