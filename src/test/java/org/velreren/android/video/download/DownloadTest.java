/*
 * Follows single-episode downloads of album 101 through the app. One episode finishes, its file
 * matches the served bytes, and it plays from the download list. Another is paused and then
 * deleted together with its file and record. A video placed in a local folder on the card is
 * listed and handed to a viewer through an ACTION_VIEW intent. served fetches the media the stub
 * server gives for an episode, so files can be compared byte for byte.
 */
package org.velreren.android.video.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.velreren.video.cartoon.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.DownloadObject.DownloadStatus;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.StubServer;

public class DownloadTest extends DownloadTestBase {

	private static byte[] served(int tvId) throws Exception {
		// This is the same address scheme the stub server dispatches: /media/t plus the tv id plus
		// r1.mp4.
		try (InputStream in = new URL("http://" + StubServer.host() + "/media/t" + tvId + "r1.mp4").openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void anEpisodeDownloadsIsListedAsFinishedAndPlaysOffline() throws Exception {
		play();
		tapEpisode(2);
		waitFor(() -> screen().contains(mMain.getString(R.string.phone_download_add_msg)));
		// Completion needs both a finished record in the database and the episode gone from the
		// running list.
		waitFor(() -> DataBaseFactory.mDownloadOp.isFinishDownloadByAlbumIdAndTvId(101, 101002) != null && listed(101002) == null);
		DownloadObject d = DataBaseFactory.mDownloadOp.isFinishDownloadByAlbumIdAndTvId(101, 101002);
		assertArrayEquals(served(101002), Files.readAllBytes(new File(d.downloadFileDir, d.fileName).toPath()));

		ListView list = downloads();
		// the episode's name as the server gives it: the album's title and its order
		assertTrue(texts(list).toString(), texts(list).contains(StubServer.catalogue().albums.get(101).title + " 2"));
		// the decoder's part for the file; the player opens it
		DataSource file = DataSource.toDataSource(new File(d.downloadFileDir, d.fileName).getPath());
		// MediaInfo(60000, 200) gives the shadow player a 60000 ms duration and a 200 ms
		// preparation delay for the local file.
		ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(60000, 200));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer created from here on has its shadow added, so the test can check that
		// exactly one player opens.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent play = shadowOf(mMain).getNextStartedActivity();
		assertEquals(CartoonPlayerActivity.class.getName(), play.getComponent().getClassName());
		Robolectric.buildActivity(CartoonPlayerActivity.class, play).setup();
		waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		// The player is on the local file, not the network address.
		assertEquals(file, players.get(0).getDataSource());
	}

	@Test
	public void aDownloadPausesAndIsDeleted() throws Exception {
		play();
		tapEpisode(3);
		waitFor(() -> listed(101003) != null && listed(101003).status == DownloadStatus.DOWNLOADING);
		ListView list = downloads();
		list.getChildAt(0).findViewById(R.id.phoneDownloadBtn).performClick();
		// The row's label changes to the paused text once the tap has taken effect.
		waitFor(() -> texts(list).contains(mMain.getString(R.string.phone_download_pause)));
		// the file would be complete after the download's two-second check
		Thread.sleep(3000);
		waitFor(() -> true);
		// A paused download stays in the running list as WAITING, not DEFAULT, and has no finished
		// record.
		assertEquals(DownloadStatus.WAITING, listed(101003).status);
		assertNull(DataBaseFactory.mDownloadOp.isFinishDownloadByAlbumIdAndTvId(101, 101003));
		File file = new File(listed(101003).downloadFileDir, listed(101003).fileName);
		// Pausing keeps the partial file on the card.
		assertTrue(file.exists());

		// The function button shows a check box on each row, which deletion needs.
		mMain.findViewById(R.id.phoneDownloadFuncBtn).performClick();
		waitFor(() -> list.getChildAt(0).findViewById(R.id.phoneDownloadChk).getVisibility() == View.VISIBLE);
		list.getChildAt(0).findViewById(R.id.phoneDownloadChk).performClick();
		mMain.findViewById(R.id.movie_delete_btn).performClick();
		waitFor(() -> list.getChildCount() == 0);
		assertFalse(file.exists());
		// Deleting removes both the file and the database record.
		assertNull(DataBaseFactory.mDownloadOp.getDownloadObjectByAlbumIdAndTvId(101, 101003));
	}

	@Test
	public void aLocal91VideoIsListedAsFinishedAndOpensInTheVideoPlayer() throws Exception {
		// a video the user copied into the 91 folder of the card
		File video = new File(Environment.getExternalStorageDirectory(), "QiYiVideo_Local/QiYiVideo_91/show_ep_One.mp4");
		video.getParentFile().mkdirs();
		// A single byte is enough, since the test only checks the listing and the intent, not
		// playback.
		Files.write(video.toPath(), new byte[] { 0 });
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// The app is launched only after the file is on the card.
		mMain = launch();
		ListView list = downloads();
		// "One" is the part of the file name after show_ep_.
		assertTrue(texts(list).toString(), texts(list).contains("One"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent view = shadowOf(mMain).getNextStartedActivity();
		assertNotNull("no activity was started for the tap on " + texts(list), view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + video.getAbsolutePath(), view.getDataString());
		assertEquals("video/*", view.getType());
	}
}
