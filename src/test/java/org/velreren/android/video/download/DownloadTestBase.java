package org.velreren.android.video.download;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.velreren.video.cartoon.R;

import hessian._A;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.velreren.android.commonphonepad.service.ServiceFactroy;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.StubServer;

/** Plays "Pebble Pirates" from the home page and downloads its episodes from the player's episode list. */
abstract class DownloadTestBase extends AppTestBase {

	/** The ids the player's function bar gives its details and download tabs. */
	private static final int DETAILS_TAB = 16, DOWNLOAD_TAB = 18;

	MainActivity mMain;

	private static CartoonPlayerActivity sPlayer;

	private static long sLastTap;

	/** The host's part: a mounted card with room, and a decoder for the first episode. */
	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 200);
		info.scheduleInfoAtOffset(500, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + StubServer.host() + "/media/t101001r1.mp4"), info);
	}

	/** Downloads are kept by the process; the next test starts without them. */
	@After
	public void removeDownloads() {
		if (mMain != null) {
			ControllerManager.getDownloadController().removeDownloadTask(
					new ArrayList<DownloadObject>(ServiceFactroy.getInstance().getSingleBackgroundTask().getRunningList()));
		}
	}

	void play() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		mMain = launch();
		waitFor(() -> album(mMain.getWindow().getDecorView()) != null);
		album(mMain.getWindow().getDecorView()).performClick();
		sPlayer = Robolectric.buildActivity(CartoonPlayerActivity.class, shadowOf(mMain).getNextStartedActivity()).setup().get();
		waitFor(() -> find(DOWNLOAD_TAB) != null);
	}

	/** From the home tab: the My tab, then the download tab of the title bar. */
	ListView downloads() throws Exception {
		mMain.findViewById(R.id.naviRecom).performClick();
		mMain.findViewById(R.id.naviMy).performClick();
		mMain.findViewById(R.id.download_tabview).performClick();
		ListView list = (ListView) mMain.findViewById(R.id.phoneDownloadFinishList);
		waitFor(() -> list.getChildCount() == 1);
		return list;
	}

	/** Opens the episode list for downloading, tapping the picture first when the controls are hidden. */
	static void tapEpisode(int order) throws Exception {
		if (find(R.id.pagegridview) == null) {
			if (find(DOWNLOAD_TAB) == null) {
				View v = sPlayer.getWindow().getDecorView();
				long t = SystemClock.uptimeMillis();
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2, v.getHeight() / 2, 0));
			}
			waitFor(() -> find(DOWNLOAD_TAB) != null);
			// the details tab first, so that the download tab opens the list rather than closing it
			find(DETAILS_TAB).performClick();
			find(DOWNLOAD_TAB).performClick();
		}
		waitFor(() -> find(R.id.pagegridview) != null && ((ViewGroup) find(R.id.pagegridview)).getChildCount() >= order);
		// the list takes one tap a second
		Thread.sleep(Math.max(0, sLastTap + 1100 - System.currentTimeMillis()));
		sLastTap = System.currentTimeMillis();
		((ViewGroup) find(R.id.pagegridview)).getChildAt(order - 1).performClick();
	}

	static DownloadObject listed(int tvId) {
		for (DownloadObject d : ServiceFactroy.getInstance().getSingleBackgroundTask().getRunningList()) {
			if (d.tvId == tvId) {
				return d;
			}
		}
		return null;
	}

	/** The texts of all windows on screen: activities, dialogs, popups. */
	static List<String> screen() {
		List<String> all = new ArrayList<String>();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			all.addAll(texts(WindowManagerGlobal.getInstance().getRootView(name)));
		}
		return all;
	}

	/** The shown view with this id in any window, the newest window first. */
	static View find(int id) {
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View v = WindowManagerGlobal.getInstance().getRootView(names[i]).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	private static View album(View v) {
		if (v.getTag() instanceof _A && ((_A) v.getTag())._id == 101) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = album(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
