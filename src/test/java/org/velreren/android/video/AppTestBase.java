package org.velreren.android.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** Starts the stubs/ server on this machine and runs the app's main looper until a job is done. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		if (StubServer.port() < 0) {
			System.setProperty("stubserver.data", java.nio.file.Files.createTempDirectory("stub-server").toString());
			StubServer.start(Integer.getInteger("stubserver.port", 80));
			System.setProperty("qiyi.server.host", StubServer.host());
		}
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Restarts the stubs server on its port, on a copy of the catalogue with these lines added, or on the catalogue for null. */
	protected static void serveCatalogue(String addedLines) throws Exception {
		int port = StubServer.port();
		StubServer.stop();
		if (addedLines == null) {
			System.clearProperty("stubserver.catalogue");
		} else {
			File file = File.createTempFile("catalogue", ".tsv");
			Files.write(file.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.tsv")), StandardCharsets.UTF_8)
					+ addedLines).getBytes(StandardCharsets.UTF_8));
			System.setProperty("stubserver.catalogue", file.getPath());
		}
		StubServer.start(port);
	}

	/** Starts the app from the launcher as a user does and follows the splash into MainActivity. */
	protected static MainActivity launch() throws Exception {
		hostDownloadService();
		final com.velreren.video.cartoon.WelcomeActivity w = org.robolectric.Robolectric
				.buildActivity(com.velreren.video.cartoon.WelcomeActivity.class).setup().get();
		waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
		sMain = org.robolectric.Robolectric.buildActivity(MainActivity.class, shadowOf(w).getNextStartedActivity()).setup();
		return sMain.get();
	}

	private static org.robolectric.android.controller.ActivityController<MainActivity> sMain;

	@After
	public void closeMainAfterTest() {
		closeMain();
	}

	/** Destroys the MainActivity launch() started, which lets its screens go: the next launch binds new ones. */
	protected static void closeMain() {
		if (sMain != null) {
			sMain.pause().stop().destroy();
			sMain = null;
		}
	}

	/** The host's part of bindService: it creates DownloadService and hands its binder on. */
	protected static void hostDownloadService() {
		android.app.Service service = org.robolectric.Robolectric.buildService(com.velreren.video.cartoon.DownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(context(), com.velreren.video.cartoon.DownloadService.class),
				service.onBind(new android.content.Intent()));
	}

	/** The host's part: the decoder knows the file at this address; it has buffered after 0.5 s. */
	protected static String media(String url, int duration) {
		org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(duration, 200);
		info.scheduleInfoAtOffset(500, android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url), info);
		return url;
	}

	/** The texts that the visible TextViews under the view show, in order. */
	protected static java.util.List<String> texts(android.view.View v) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(android.view.View v, java.util.List<String> out) {
		if (v.getVisibility() != android.view.View.VISIBLE) {
			return;
		}
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
			out.add(((android.widget.TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Runs the main looper, its clock 100 ms a step, until the condition holds, at most thirty seconds (a slow machine). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
