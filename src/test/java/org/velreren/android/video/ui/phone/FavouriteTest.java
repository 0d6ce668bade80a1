/*
 * Checks the favourites flow against the stub server. Long-pressing two home-page focus images
 * saves them, and pressing the first again only reports that it is already saved. The My tab then
 * lists the two newest first, and tapping the top row starts the player with that album.
 * ContinuePlayUtil then hands the player the other favourite as the next one to play.
 */
package org.velreren.android.video.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.playagent.ContinuePlayUtil;

import stubserver.Catalogue;
import stubserver.StubServer;

public class FavouriteTest extends AppTestBase {

	/**
	 * The recorded toasts are cleared first so that the wait passes only on a toast raised by this
	 * press. Two saves in a row show the same text, so a toast left over from the previous press
	 * would otherwise satisfy the wait at once.
	 */
	private static void longPress(MainActivity main, int id, int toast) throws Exception {
		ShadowToast.reset();
		main.findViewById(id).performLongClick();
		String text = main.getString(toast);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void longPressSavesAndTheListPlaysInOrder() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		// Waiting for image2's tag holds the long-presses back until the home page has filled the
		// focus images.
		waitFor(() -> main.findViewById(R.id.phone_index_focus_image2) != null
				&& main.findViewById(R.id.phone_index_focus_image2).getTag() != null);
		longPress(main, R.id.phone_index_focus_image1, R.string.toast_add_favor);
		longPress(main, R.id.phone_index_focus_image2, R.string.toast_add_favor);
		// a second time it is only told that it is saved already
		longPress(main, R.id.phone_index_focus_image1, R.string.toast_favor_added);

		main.findViewById(R.id.naviMy).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneMyFavorUI);
		ListView list = (ListView) main.findViewById(R.id.phoneFavorListView);
		waitFor(() -> list.getChildCount() == 2);
		Catalogue cat = StubServer.catalogue();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			shown.add(((TextView) list.getChildAt(i).findViewById(R.id.phoneAlbumTitle)).getText().toString());
		}
		// the newest first: the first two albums of the home page
		String first = cat.index.get(0).replace("*", "");
		String second = cat.index.get(1).replace("*", "");
		assertEquals(Arrays.asList(cat.albums.get(Integer.valueOf(second)).title, cat.albums.get(Integer.valueOf(first)).title), shown);

		list.performItemClick(list.getChildAt(0), 0, 0);
		PlayExtraObject played = (PlayExtraObject) shadowOf(main).getNextStartedActivity()
				.getSerializableExtra("EXTRA_NAME_FORSTATISTICS");
		assertEquals(Integer.parseInt(second), played.getA()._id);

		// at the end of the episode the player asks for the next favourite
		List<Message> next = new ArrayList<Message>();
		// Each message is copied because the looper recycles a Message once handleMessage returns.
		// Without the copy, its fields would be cleared before the test reads them.
		Handler player = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				next.add(Message.obtain(m));
			}
		};
		new ContinuePlayUtil().playNextFavorObject(played, player);
		waitFor(() -> !next.isEmpty());
		assertEquals(21057, next.get(0).arg1);
		// After the played album, which is the newest favourite, the next to play is the older one
		// saved first.
		assertEquals(Integer.parseInt(first), ((PlayExtraObject) next.get(0).obj).getA()._id);
	}
}
