package org.velreren.android.video.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velreren.video.cartoon.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.DownloadObject.DownloadStatus;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.StubServer;

public class DownloadTest extends DownloadTestBase {

	private static byte[] served(int tvId) throws Exception {
		try (InputStream in = new URL("http://" + StubServer.host() + "/media/t" + tvId + "r1.mp4").openStream()) {
			return in.readAllBytes();
		}
	}

	/** The My tab, then the download tab of the title bar. */
	private ListView openDownloads() {
		mMain.findViewById(R.id.naviMy).performClick();
		mMain.findViewById(R.id.download_tabview).performClick();
		return (ListView) mMain.findViewById(R.id.phoneDownloadFinishList);
	}

	@Test
	public void anEpisodeDownloadsIsListedAsFinishedAndPlaysOffline() throws Exception {
		play();
		tapEpisode(2);
		waitFor(() -> screen().contains(mMain.getString(R.string.phone_download_add_msg)));
		waitFor(() -> DataBaseFactory.mDownloadOp.isFinishDownloadByAlbumIdAndTvId(101, 101002) != null);
		DownloadObject d = DataBaseFactory.mDownloadOp.isFinishDownloadByAlbumIdAndTvId(101, 101002);
		assertArrayEquals(served(101002), Files.readAllBytes(new File(d.downloadFileDir, d.fileName).toPath()));

		ListView list = openDownloads();
		waitFor(() -> list.getChildCount() == 1);
		// the episode's name as the server gives it: the album's title and its order
		assertTrue(texts(list).toString(), texts(list).contains(StubServer.catalogue().albums.get(101).title + " 2"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent play = shadowOf(mMain).getNextStartedActivity();
		assertEquals(CartoonPlayerActivity.class.getName(), play.getComponent().getClassName());
		PlayExtraObject e = (PlayExtraObject) play.getSerializableExtra("EXTRA_NAME_FORSTATISTICS");
		assertEquals(d.fileName, e.getD().fileName);
	}

	@Test
	public void aDownloadPausesAndIsDeleted() throws Exception {
		play();
		tapEpisode(3);
		waitFor(() -> listed(101003) != null && listed(101003).status == DownloadStatus.DOWNLOADING);
		ListView list = openDownloads();
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.phoneDownloadBtn).performClick();
		waitFor(() -> texts(list).contains(mMain.getString(R.string.phone_download_pause)));
		// the file would be complete after the download's two-second check
		Thread.sleep(3000);
		waitFor(() -> true);
		assertEquals(DownloadStatus.WAITING, listed(101003).status);
		assertNull(DataBaseFactory.mDownloadOp.isFinishDownloadByAlbumIdAndTvId(101, 101003));
		File file = new File(listed(101003).downloadFileDir, listed(101003).fileName);
		assertTrue(file.exists());

		mMain.findViewById(R.id.phoneDownloadFuncBtn).performClick();
		waitFor(() -> list.getChildAt(0).findViewById(R.id.phoneDownloadChk).getVisibility() == View.VISIBLE);
		list.getChildAt(0).findViewById(R.id.phoneDownloadChk).performClick();
		mMain.findViewById(R.id.movie_delete_btn).performClick();
		waitFor(() -> list.getChildCount() == 0);
		assertFalse(file.exists());
		assertNull(DataBaseFactory.mDownloadOp.getDownloadObjectByAlbumIdAndTvId(101, 101003));
	}
}
