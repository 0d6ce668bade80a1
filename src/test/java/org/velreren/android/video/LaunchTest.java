package org.velreren.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.velreren.video.cartoon.R;
import com.velreren.video.cartoon.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Catalogue;
import stubserver.StubServer;

public class LaunchTest extends AppTestBase {

	@Test
	public void launchShowsTheHomeAlbumsOfTheServer() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		waitFor(() -> texts(main.findViewById(R.id.mainContainer)).size() >= 14);
		List<String> shown = texts(main.findViewById(R.id.mainContainer));
		Catalogue cat = StubServer.catalogue();
		for (String id : cat.index) {
			String title = cat.albums.get(Integer.parseInt(id.replace("*", ""))).title;
			assertTrue(title + " in " + shown, shown.contains(title));
		}
	}

	@Test
	public void withoutNetworkTheSplashOffersTheCachedIndexOrExit() throws Exception {
		setNetwork(-1);
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// no index in the database yet: the positive button says exit, and still enters the main screen
		assertEquals(w.getString(com.velreren.video.cartoon.R.string.dialog_exit),
				dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}
}
