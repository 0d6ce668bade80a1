/*
 * Checks the watch-history screen against the stub server and the local record table. Each test
 * builds what the player would save with watched, stores it through HistoryUtils.saveRC and opens
 * the records screen with openRecords, which waits for the named rows. A guest's records stay on
 * the device and are cleared there. A logged-in user's records are posted with uploadRc, listed
 * together with ones held by the server, and deleted there. The last test checks that a start with
 * nobody logged in keeps twelve rows each for a user and for the guest.
 */
package org.velreren.android.video.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian._A;
import hessian._T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.history.HistoryUtils;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.Catalogue;
import stubserver.StubServer;

public class RecordTest extends AppTestBase {

	/** What the player hands HistoryUtils when the user leaves an episode after five minutes. */
	private static PlayExtraObject watched(int albumId, int order) {
		// The album must be in the stub catalogue; otherwise a is null and the next lines throw.
		Catalogue.Album a = StubServer.catalogue().albums.get(albumId);
		PlayExtraObject e = new PlayExtraObject();
		e.setA(new _A());
		e.getA()._id = a.id;
		e.getA()._cid = a.cid;
		e.getA()._t = a.title;
		e.setT(new _T());
		// The episode id comes from Catalogue.tvId so that it matches what the stub serves for
		// this album and episode number. The name is the album title, a space and the number, so
		// watched(101, 2) gives the title followed by " 2".
		e.getT()._id = Catalogue.tvId(a, order);
		e.getT()._n = a.title + " " + order;
		// _dn is the duration in seconds as text, so an album of 12 minutes gives "720". The play
		// time is in milliseconds: 5 * 60 * 1000 is 300000.
		e.getT()._dn = String.valueOf(a.minutes * 60);
		e.setPlayTime(5 * 60 * 1000L);
		return e;
	}

	/**
	 * names are the row texts to wait for. With none given, containsAll of an empty list is true,
	 * so only the screen change is awaited.
	 */
	private static MainActivity openRecords(MainActivity main, String... names) throws Exception {
		main.findViewById(R.id.titleRC).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneMyRecordUI
				&& texts(main.findViewById(R.id.phoneRecordListView)).containsAll(Arrays.asList(names)));
		return main;
	}

	/**
	 * True once "POST /api/uploadRc" appears in the stub server's log at or after position since.
	 */
	private static boolean uploaded(int since) {
		List<String> r = StubServer.requests();
		return r.subList(since, r.size()).contains("POST /api/uploadRc");
	}

	@Test
	public void aGuestsRecordsStayOnTheDeviceUntilCleared() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		int since = StubServer.requests().size();
		PlayExtraObject episode = watched(101, 2);
		HistoryUtils.saveRC(episode);
		openRecords(main, episode.getT()._n);
		// A guest's record is listed from the device alone, and no upload is sent for it.
		assertFalse(uploaded(since));

		// The remove text switches the list to edit mode. Clear-all then asks for confirmation
		// with the local-record message before the list is emptied.
		main.findViewById(R.id.phoneMyRecordRemoveTextView).performClick();
		main.findViewById(R.id.movie_clear_btn).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.dialog_clear_local_record), String.valueOf(shadowOf(ask).getMessage()));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> texts(main.findViewById(R.id.mainContainer)).contains(main.getString(R.string.phone_my_record_none)));
	}

	@Test
	public void anEpisodeWithoutADurationIsListedAtItsWatchedTimeAndResumesThere() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		MainActivity main = launch();
		PlayExtraObject episode = watched(102, 3);
		episode.getT()._dn = null; // the server's reply gave the episode no duration
		HistoryUtils.saveRC(episode);
		openRecords(main, episode.getT()._n);
		ListView list = (ListView) main.findViewById(R.id.phoneRecordListView);
		TextView position = (TextView) list.getChildAt(0).findViewById(R.id.phoneRecordPlayPosition);
		// With no duration, the row shows only the watched minutes, using the no-total format with
		// 5, which is 300000 ms in whole minutes.
		assertEquals(main.getString(R.string.phone_my_record_play_postion_no_tmnl, 5), position.getText().toString());

		// reopening it goes on from the five minutes
		media("http://" + StubServer.host() + "/media/t" + episode.getT()._id + "r1.mp4", 600000);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The intent the row tap started is run as a real player activity. Its media, registered
		// just above, lasts 600000 ms, long enough to seek to five minutes.
		ActivityController<CartoonPlayerActivity> player = Robolectric.buildActivity(CartoonPlayerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// The newest MediaPlayer created belongs to this player. Its position reaching 300000 ms
		// shows that playback resumed from the record.
		waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).getCurrentPositionRaw() >= 5 * 60 * 1000);
		player.pause().stop().destroy();
	}

	@Test
	public void aUsersRecordsAreUploadedListedFromTheServerAndDeleted() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		Catalogue.User kid = StubServer.catalogue().user("kid@example.com");
		// No callback is passed to the login, so the test polls isLogin instead.
		ControllerManager.getUserInfoController().loginByPassword(kid.email, kid.password, null);
		waitFor(() -> UserInfoController.isLogin(null));
		int since = StubServer.requests().size();
		PlayExtraObject episode = watched(104, 3);
		HistoryUtils.saveRC(episode);
		// Once a user is logged in, saving a record also posts it to the server.
		waitFor(() -> uploaded(since));
		// an episode the same user watched on another device
		Map<String, String> other = new LinkedHashMap<String, String>();
		other.put("tvId", "108007");
		other.put("albumId", "108");
		other.put("videoName", "Pixel Panda 7");
		other.put("videoPlayTime", "120");
		// Puts a record straight into the stub server's store for this user, as if it came from
		// another device. The app can only see it when the list is fetched from the server.
		StubServer.catalogue().putRecord(kid.uid, other);

		String mine = episode.getT()._n;
		openRecords(main, mine, "Pixel Panda 7");
		main.findViewById(R.id.phoneMyRecordRemoveTextView).performClick();
		ListView list = (ListView) main.findViewById(R.id.phoneRecordListView);
		// The order of the two rows is not fixed here, so the row holding Pixel Panda 7 is ticked:
		// row 0 if it comes before the user's own record, otherwise row 1.
		int row = texts(list).indexOf("Pixel Panda 7") < texts(list).indexOf(mine) ? 0 : 1;
		list.getChildAt(row).findViewById(R.id.phoneRecordChk).performClick();
		main.findViewById(R.id.movie_delete_btn).performClick();
		// The deletion reaches the server: the user's records there drop from two to one, and the
		// one left is the episode saved in this test.
		waitFor(() -> StubServer.catalogue().records(kid.uid).size() == 1);
		assertEquals(String.valueOf(episode.getT()._id), StubServer.catalogue().records(kid.uid).get(0).get("tvId"));
		waitFor(() -> !texts(list).contains("Pixel Panda 7") && texts(list).contains(mine));
	}

	@Test
	public void aUserDeletingARecordKeepsTheGuestsRecordOfTheSameEpisode() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		PlayExtraObject episode = watched(105, 4);
		String name = episode.getT()._n;
		HistoryUtils.saveRC(episode); // watched as a guest
		Catalogue.User parent = StubServer.catalogue().user("parent@example.com");
		ControllerManager.getUserInfoController().loginByPassword(parent.email, parent.password, null);
		waitFor(() -> UserInfoController.isLogin(null));
		int since = StubServer.requests().size();
		HistoryUtils.saveRC(episode); // and again once logged in
		waitFor(() -> uploaded(since));

		openRecords(main, name);
		main.findViewById(R.id.phoneMyRecordRemoveTextView).performClick();
		ListView list = (ListView) main.findViewById(R.id.phoneRecordListView);
		list.getChildAt(0).findViewById(R.id.phoneRecordChk).performClick();
		main.findViewById(R.id.movie_delete_btn).performClick();
		// Deleting while logged in removes only the row under the parent's uid, so
		// getLocalRcByTvID with that uid gives null.
		waitFor(() -> !texts(list).contains(name)
				&& DataBaseFactory.mRCOp.getLocalRcByTvID(episode.getT()._id, parent.uid) == null);

		// the guest's record of the episode is still listed after logging out
		ControllerManager.getUserInfoController().logout();
		// openRecords waits until the name is listed again, which passes only if the guest's row
		// of the same episode was kept.
		openRecords(main, name);
	}

	@Test
	public void aGuestsStartKeepsALoggedInUsersOlderRecords() throws Exception {
		Catalogue.User kid = StubServer.catalogue().user("kid@example.com");
		// the kid watched twelve albums, then the guest twelve more: 24 rows, but each has at most 20
		for (int i = 1; i <= 24; i++) {
			RC rc = new RC();
			rc.albumId = 900 + i;
			rc.tvId = 900000 + i;
			rc.videoName = "Album " + i;
			// addtime grows with i, so the kid's twelve rows are the older ones, and an empty
			// userId marks the guest's rows.
			rc.addtime = 1000 + i;
			rc.userId = i <= 12 ? kid.uid : "";
			DataBaseFactory.mRCOp.saveOrUpdate(rc);
		}

		// the next start, logged out, as VideoApplication makes it
		ControllerManager.initControllers(context(), Constants.CLIENT_TYPE.CARTOON);
		assertEquals(12, DataBaseFactory.mRCOp.getLocalRc(kid.uid).size());
		assertEquals(12, DataBaseFactory.mRCOp.getLocalRc("").size());
	}
}
