package org.velreren.android.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.velreren.video.cartoon.R;
import com.velreren.video.cartoon.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, against the stubs/ server, and shows each screen: its texts
 * on the console and a picture in the build directory. Not part of the test run; see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		hostDownloadService();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(welcome, "welcome");
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		waitFor(() -> texts(main.findViewById(R.id.mainContainer)).size() > 1);
		// the posters come in on their own threads: two more seconds for them
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		show(main, "main");
	}

	/** Saves the screen's window with its popups, then each dialog over it, as PNG files. */
	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		int dialogs = 0;
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
			if (v == root || !v.isShown() || lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
				continue;
			}
			if (lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
				Rect at = new Rect();
				Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), lp.x, lp.y, at);
				canvas.save();
				canvas.translate(at.left, at.top);
				v.draw(canvas);
				canvas.restore();
			} else {
				System.out.println("   dialog over it: " + texts(v).toString().replace('\n', ' '));
				Bitmap dialog = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				v.draw(new Canvas(dialog));
				save(dialog, name + "-dialog" + ++dialogs);
			}
		}
		save(bitmap, name);
	}

	private static void save(Bitmap bitmap, String name) throws Exception {
		File file = new File(System.getProperty("build.dir", "target"), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file.getAbsolutePath());
	}
}
