/*
 * Checks search from the title bar against the stub catalogue. It covers hot words, suggestions
 * while typing, the result list and starting playback, the remembered history and its clearing,
 * and paging of results 30 at a time. Expected titles are always worked out from the catalogue
 * with cartoons, so the tests follow whatever albums the stub holds.
 */
package org.velreren.android.video.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.velreren.video.cartoon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.MainActivity;

import stubserver.Catalogue;
import stubserver.StubServer;

public class SearchTest extends AppTestBase {

	/** Titles of the catalogue's cartoons (category 4, the one the app searches in) that match. */
	private static List<String> cartoons(Predicate<String> match) {
		List<String> out = new ArrayList<String>();
		// The iteration order of albums.values() becomes the expected order. Assertions comparing
		// whole lists therefore rely on the app showing matches in that same order.
		for (Catalogue.Album a : StubServer.catalogue().albums.values()) {
			// The predicate is given the title in lower case, so callers write their patterns in
			// lower case.
			if (a.cid == 4 && match.test(a.title.toLowerCase())) {
				out.add(a.title);
			}
		}
		return out;
	}

	@Test
	public void titleBarSearchSuggestsFindsAndPlays() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		main.findViewById(R.id.titleSearch).performClick();
		// the search screen lists the hot words
		waitFor(() -> texts(main.findViewById(R.id.mainContainer)).containsAll(StubServer.catalogue().hotWords));
		EditText keyword = (EditText) main.findViewById(R.id.phoneSearchKeyword);
		keyword.performClick();
		keyword.setText("Pi");
		// The leading space makes " pi" match only a word starting with pi, at the start of the
		// title or after a space. "Pixel Panda" matches, but a title with pi inside a word does
		// not.
		List<String> pi = cartoons(t -> (" " + t).contains(" pi"));
		// This uses equals, not containsAll: the suggestions must be exactly these titles, in this
		// order.
		waitFor(() -> texts(main.findViewById(R.id.phoneSearchSuggest)).equals(pi));

		keyword.setText("Lantern");
		List<String> found = cartoons(t -> t.contains("lantern"));
		waitFor(() -> texts(main.findViewById(R.id.phoneSearchSuggest)).equals(found));
		main.findViewById(R.id.phoneSearchSubmit).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneSearchListUI
				&& texts(main.findViewById(R.id.mainContainer)).containsAll(found));
		// only cartoons: the film of the same name stays out
		assertEquals(found.size(), ((ListView) main.findViewById(R.id.phoneSearchResultListView)).getCount());

		ListView list = (ListView) main.findViewById(R.id.phoneSearchResultListView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		PlayExtraObject played = (PlayExtraObject) shadowOf(main).getNextStartedActivity()
				.getSerializableExtra("EXTRA_NAME_FORSTATISTICS");
		// The first result row starts the player with the album whose title is the first match.
		assertEquals(found.get(0), StubServer.catalogue().albums.get(played.getA()._id).title);
	}

	@Test
	public void searchedWordsAreRememberedUntilCleared() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		main.findViewById(R.id.titleSearch).performClick();
		EditText keyword = (EditText) main.findViewById(R.id.phoneSearchKeyword);
		keyword.performClick();
		keyword.setText("Dragon");
		waitFor(() -> texts(main.findViewById(R.id.phoneSearchSuggest)).size() > 0);
		main.findViewById(R.id.phoneSearchSubmit).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneSearchListUI);
		// a word typed over the searched one shows its own suggestions, and a cleared field the history alone
		android.view.View suggest = main.findViewById(R.id.phoneSearchSuggest);
		keyword.setText("Pi");
		List<String> pi = cartoons(t -> (" " + t).contains(" pi"));
		// isShown also requires the suggestion list to be visible over the result screen, not just
		// filled.
		waitFor(() -> texts(suggest).equals(pi) && suggest.isShown());

		// The flush button empties the field; tapping it then brings up the local history, which
		// still holds Dragon while the suggestions are hidden.
		main.findViewById(R.id.phoneSearchFlush).performClick();
		keyword.performClick();
		waitFor(() -> texts(main.findViewById(R.id.phoneSearchLocalHot)).contains("Dragon"));
		assertFalse(suggest.isShown());
		// Tapping the history area asks to clear it. Confirming leaves only the no-history text.
		main.findViewById(R.id.phoneLocalSearchLinearLayout).performClick();
		String ask = main.getString(R.string.dialog_clear_local_search);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ask.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String none = main.getString(R.string.phone_search_no_local_result);
		waitFor(() -> texts(main.findViewById(R.id.phoneSearchLocalHot)).equals(Arrays.asList(none)));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndANewSearchStartsAtPageOne() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		// more than a page of 30 holds an "e"; each search, the second one typed on the list screen, shows page 1, its end page 2
		List<String> e = cartoons(t -> t.contains("e"));
		main.findViewById(R.id.titleSearch).performClick();
		EditText keyword = (EditText) main.findViewById(R.id.phoneSearchKeyword);
		// The second pass types "E" on the list screen. Its list must again start at 30 rows,
		// which is page one, not the pages loaded before.
		for (String word : new String[] { "e", "E" }) {
			keyword.performClick();
			keyword.setText(word);
			int asked = StubServer.requests().size();
			// tapped again while the suggestions for the typed word are still on their way
			waitFor(() -> main.findViewById(R.id.phoneSearchSubmit).performClick()
					&& StubServer.requests().subList(asked, StubServer.requests().size()).contains("GET /api/iface33"));
			waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneSearchListUI
					&& ((ListView) main.findViewById(R.id.phoneSearchResultListView)).getCount() == 30);
			ListView list = (ListView) main.findViewById(R.id.phoneSearchResultListView);
			// scrolled to the end again until the list has laid the last row out
			waitFor(() -> {
				list.setSelection(list.getCount() - 1);
				return list.getCount() == e.size();
			});
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < list.getCount(); i++) {
				// Titles are read from the adapter's items rather than the row views, so rows that
				// were never laid out count too.
				shown.add(((hessian._A) list.getItemAtPosition(i))._t);
			}
			assertEquals(e, shown);
		}
	}
}
