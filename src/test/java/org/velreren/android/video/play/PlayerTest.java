package org.velreren.android.video.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadObjectFactory;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.Catalogue;
import stubserver.StubServer;

public class PlayerTest extends AppTestBase {

	/**
	 * The shadows are kept in creation order, so the last entry is the newest player.
	 */
	private final List<ShadowMediaPlayer> mPlayers = new ArrayList<ShadowMediaPlayer>();
	/**
	 * Album and episode data come from the stub server's catalogue, so expectations follow what it
	 * serves.
	 */
	private final Catalogue mCat = StubServer.catalogue();
	// the album of the first home slot
	private final Catalogue.Album mAlbum = mCat.albums.get(Integer.parseInt(mCat.index.get(0).replace("*", "")));

	// the address the dispatch gives for an episode
	private static String url(Catalogue.Album a, int order) {
		// Catalogue.tvId maps an album and episode order to the tv id used in the path.
		return "http://" + StubServer.host() + "/media/t" + Catalogue.tvId(a, order) + "r1.mp4";
	}

	private DataSource playing() {
		// An empty list yields null, meaning nothing is playing yet.
		ShadowMediaPlayer p = mPlayers.isEmpty() ? null : mPlayers.get(mPlayers.size() - 1);
		// A created but not yet prepared player also counts as not playing, so a wait cannot pass
		// before preparation.
		return p != null && p.isPrepared() ? p.getDataSource() : null;
	}

	private void waitForPlaying(String url) throws Exception {
		waitFor(() -> DataSource.toDataSource(url).equals(playing()));
	}

	private MainActivity home() throws Exception {
		// The listener is set before launch so every player the app creates is counted.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> mPlayers.add(shadow));
		MainActivity main = launch();
		// A tag on the first focus image means home data has been bound to the view.
		waitFor(() -> main.findViewById(R.id.phone_index_focus_image1) != null
				&& main.findViewById(R.id.phone_index_focus_image1).getTag() != null);
		return main;
	}

	private static CartoonPlayerActivity player(MainActivity main) {
		// This builds the player from the intent the main activity queued and runs it up to
		// resume.
		return Robolectric.buildActivity(CartoonPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Plays the first home album, then opens the player's episode list. */
	private View episodeList() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = home();
		main.findViewById(R.id.phone_index_focus_image1).performClick();
		View decor = player(main).getWindow().getDecorView();
		// Episode 1 is registered with a long value so it keeps playing while the list is opened.
		waitForPlaying(media(url(mAlbum, 1), 600000));
		// The dispatch request for episode 1 ends in /1.
		assertTrue(StubServer.requests().contains("GET /dispatch/" + Catalogue.tvId(mAlbum, 1) + "/1"));
		String episodes = main.getString(R.string.phone_baidu_player_episode);
		waitFor(() -> shown(decor, episodes) != null);
		tap(shown(decor, episodes));
		// The detail layout holds the episode numbers and block labels the tests tap.
		return decor.findViewById(R.id.detail_linearLayout);
	}

	/** Taps the view showing the text, waiting for it: the tap reaches its nearest clickable ancestor. */
	private static void tap(View root, String text) throws Exception {
		waitFor(() -> shown(root, text) != null);
		// tap may climb from the found TextView to an ancestor, because the text itself may not be
		// clickable.
		tap(shown(root, text));
	}

	private static void tap(View v) {
		// The loop climbs parents until a clickable view is reached, which is the view that would
		// get a real tap.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View shown(View v, String text) {
		// Only a visible TextView with exactly this text matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		// The search is depth-first in child order, so the first visible match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aHomeTapPlaysTheDispatchedAddressTheEpisodeListSwitchesAndTheEndGoesOn() throws Exception {
		View list = episodeList();
		// Episode 3 is short so it ends during the test; episode 4 is long so it stays playing.
		String third = media(url(mAlbum, 3), 3000);
		String fourth = media(url(mAlbum, 4), 600000);
		tap(list, "3");
		waitForPlaying(third);
		// Reaching the fourth episode shows that the end of the third went on to the next one.
		waitForPlaying(fourth);
		// the album's play record names the episode watched last
		waitFor(() -> DataBaseFactory.mRCOp.getLocalRCByAlbumID(mAlbum.id, null).tvId == Catalogue.tvId(mAlbum, 3));
	}

	@Test
	public void theLastEpisodeOfTheLastBlockEndsInARecommendedAlbum() throws Exception {
		// Every album's first episode is registered with a long value, so whichever album follows
		// can play.
		for (Catalogue.Album a : mCat.albums.values()) {
			media(url(a, 1), 600000);
		}
		String last = media(url(mAlbum, mAlbum.episodes), 3000);
		View list = episodeList();
		tap(list, "1-50"); // the open first block fills the list: close it
		// The second block's label runs from 51 to the episode count, so this album has more than
		// 50 episodes.
		tap(list, "51-" + mAlbum.episodes);
		tap(list, "" + mAlbum.episodes);
		waitForPlaying(last);
		// The wait ends only once the player has left the last episode for another source.
		waitFor(() -> playing() != null && !playing().equals(DataSource.toDataSource(last)));
		Catalogue.Album next = null;
		for (Catalogue.Album a : mCat.albums.values()) {
			// If several albums matched, the last one in iteration order would be kept; none
			// matching leaves next null.
			next = playing().equals(DataSource.toDataSource(url(a, 1))) ? a : next;
		}
		// The album that follows differs from the one played and shares at least one tag with it.
		assertTrue(next != mAlbum && !Collections.disjoint(next.tags, mAlbum.tags));
	}

	@Test
	public void aDownloadedEpisodePlaysOfflineFromTheDownloadScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// a finished download as the download code leaves it: its record and its whole file
		File dir = context().getExternalFilesDir(SimpleUtils.DOWNLOAD_VIDEO_LABEL);
		// The record is built FINISHED, with size 4096 and progress 100, for episode 2 in the
		// app's download directory.
		DownloadObject d = DownloadObjectFactory.createDownLoadObject("", dir.getPath() + File.separator, 0,
				DownloadObject.DownloadStatus.FINISHED, mAlbum.id, Catalogue.tvId(mAlbum, 2), "", mAlbum.title + " 2", "", 2,
				null, 4096, 100f);
		File file = new File(dir, d.fileName);
		// 4096 zero bytes match the size in the record.
		Files.write(file.toPath(), new byte[4096]);
		DataBaseFactory.mDownloadOp.addDownloadRecordByOne(d);
		media(file.getPath(), 600000);

		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = home();
		// The network is on while home loads and then set to type -1, so nothing is reachable when
		// the download is opened.
		setNetwork(-1);
		main.findViewById(R.id.naviMy).performClick();
		ListView finished = (ListView) main.findViewById(R.id.phoneDownloadFinishList);
		waitFor(() -> finished.getChildCount() > 0);
		// Only requests made after this point are checked below.
		int asked = StubServer.requests().size();
		finished.performItemClick(finished.getChildAt(0), 0, 0);
		View decor = player(main).getWindow().getDecorView();
		waitForPlaying(file.getPath());
		waitFor(() -> texts(decor).contains(d.text));
		String after = StubServer.requests().subList(asked, StubServer.requests().size()).toString();
		// Neither a dispatch nor a media request was made for the offline episode.
		assertFalse(after, after.contains("/dispatch/") || after.contains("/media/"));
	}

	@Test
	public void aSwitchToAMobileNetworkAsksAndContinuingPlaysOnWithANewFunctionBar() throws Exception {
		// The episode list's root view is the player's decor view.
		View decor = episodeList().getRootView();
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context().getString(R.string.dialog_2g3g), shadowOf(prompt).getMessage().toString());
		// The player count is taken before confirming, so a new player can be detected afterwards.
		int players = mPlayers.size();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the bar of the torn-down controls takes no tap: the details open on the new one
		tap(decor, context().getString(R.string.phone_baidu_player_detail));
		waitFor(() -> texts(decor).toString().contains(mAlbum.desc));
		waitForPlaying(url(mAlbum, 1));
		// Confirming created a new player rather than reusing the old one.
		assertTrue(mPlayers.size() > players);
	}

	@Test
	public void anAlbumWithoutCopyrightClosesThePlayer() throws Exception {
		Catalogue.Album album = null;
		for (Catalogue.Album a : mCat.albums.values()) {
			album = a.copyright == 1 ? album : a;
		}
		String title = album.title;
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = home();
		main.findViewById(R.id.titleSearch).performClick();
		main.findViewById(R.id.phoneSearchKeyword).performClick();
		((EditText) main.findViewById(R.id.phoneSearchKeyword)).setText(title.split(" ")[0]);
		// The suggestion list shows the full title from typing only its first word.
		waitFor(() -> texts(main.findViewById(R.id.phoneSearchSuggest)).contains(title));
		main.findViewById(R.id.phoneSearchSubmit).performClick();
		waitFor(() -> main.findViewById(R.id.phoneSearchResultListView) != null
				&& ((ListView) main.findViewById(R.id.phoneSearchResultListView)).getChildCount() > 0);
		ListView found = (ListView) main.findViewById(R.id.phoneSearchResultListView);
		found.performItemClick(found.getChildAt(0), 0, 0);
		CartoonPlayerActivity player = player(main);
		// The player finishes itself without creating a decoder.
		waitFor(() -> player.isFinishing());
		assertTrue(mPlayers.isEmpty());
		// The album was never sent to dispatch.
		assertFalse(StubServer.requests().toString().contains("/dispatch/" + album.id));
	}

	@Test
	public void playbackGoesOnWhenTheUserUnlocksAfterTheScreenWentOff() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = home();
		main.findViewById(R.id.phone_index_focus_image1).performClick();
		ActivityController<CartoonPlayerActivity> player = Robolectric.buildActivity(CartoonPlayerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		String first = media(url(mAlbum, 1), 600000);
		waitForPlaying(first);
		// the screen goes off and locks: the player is paused and stopped behind the keyguard
		ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE));
		// The keyguard is locked and in restricted input mode before the screen-off broadcast is
		// sent.
		keyguard.setInRestrictedInputMode(true);
		keyguard.setKeyguardLocked(true);
		context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling the main looper delivers the screen-off broadcast before the lifecycle steps
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		// This is the lifecycle the system gives an activity when the screen turns off.
		player.pause().stop();
		assertTrue(playing() == null); // the decoder is let go
		// the screen comes back on the keyguard, then the user unlocks
		player.restart().resume();
		// The keyguard is cleared before USER_PRESENT, which is the order in which an unlock
		// reaches the app.
		keyguard.setInRestrictedInputMode(false);
		keyguard.setKeyguardLocked(false);
		context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// Playback goes on with the same first episode.
		waitForPlaying(first);
		// The player is taken through pause, stop and destroy at the end.
		player.pause().stop().destroy();
	}
}
