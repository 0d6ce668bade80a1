package org.velreren.android.video.play.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian._A;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.StubServer;

/** Opens the player from the home page and finds views in every window on screen (popups, dialogs). */
abstract class PlayerUiTestBase extends AppTestBase {

	/** The decoder's part: it answers for the address the dispatch gives the album's first episode. */
	static void media(int albumId) {
		media("http://" + StubServer.host() + "/media/t" + (albumId * 1000 + 1) + "r1.mp4", 60000);
	}

	/** Taps the album on the home page and waits until its first episode plays with the controls up. */
	static CartoonPlayerActivity play(int albumId) throws Exception {
		media(albumId);
		return open(tapOnHome(albumId));
	}

	/** Starts the app and taps the album on the home page; returns the player's intent. */
	static Intent tapOnHome(int albumId) throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		String title = StubServer.catalogue().albums.get(albumId).title;
		waitFor(() -> album(main.getWindow().getDecorView(), title) != null);
		album(main.getWindow().getDecorView(), title).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Starts the player with the intent and waits until it plays with the controls up. */
	static CartoonPlayerActivity open(Intent intent) throws Exception {
		sPlayer = Robolectric.buildActivity(CartoonPlayerActivity.class, intent).setup();
		waitFor(() -> find(R.id.btn_share) != null);
		return sPlayer.get();
	}

	private static ActivityController<CartoonPlayerActivity> sPlayer;

	@After
	public void close() {
		if (sPlayer != null) {
			sPlayer.pause().stop().destroy();
			sPlayer = null;
		}
		closeMain();
	}

	private static View album(View v, String title) {
		if (v.getTag() instanceof _A && title.equals(((_A) v.getTag())._t)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = album(((ViewGroup) v).getChildAt(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown view with this id in any window. */
	static View find(int id) {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View v = g.getRootView(name).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** Waits until the text shows in any window and taps it (its nearest clickable parent). */
	static void tap(String text) throws Exception {
		waitFor(() -> shown(text) != null);
		shown(text).performClick();
	}

	private static View shown(String text) {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View v = withText(g.getRootView(name), text);
			while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static View withText(View v, String text) {
		if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
