/*
 * View and image helpers that each take the caller's context: inflating layouts, toasts, hiding
 * the keyboard, dip-to-pixel conversion, and turning resources or bytes into bitmaps.
 * resource2Bitmap falls back on resource2Drawable when decoding fails.
 */
package org.velreren.android.corejar.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UIUtils {

	public static View inflateView(Context context, int layoutId, ViewGroup root) {
		// With a non-null root the new view is attached to it and the root is returned; with null
		// the new view comes back unattached.
		return LayoutInflater.from(context).inflate(layoutId, root);
	}

	public static void toast(Context context, String text) {
		if (context != null && text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void toast(Context context, int resId) {
		if (context != null && resId != 0) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void hideSoftkeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so the keyboard is left as it
		// is.
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5, where truncation alone gives 4.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Drawable resource2Drawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	/**
	 * Decodes a bitmap resource; a drawable that is not a bitmap (e.g. a shape) is drawn into one.
	 */
	public static Bitmap resource2Bitmap(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			Drawable d = resource2Drawable(context, resId);
			// Drawables with no intrinsic size report -1, so each side is raised to at least 1
			// pixel, because createBitmap rejects sizes below 1.
			int w = Math.max(1, d.getIntrinsicWidth());
			int h = Math.max(1, d.getIntrinsicHeight());
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, w, h);
			d.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	/**
	 * Null when the bytes are not an image.
	 */
	public static Bitmap byteArray2ImgBitmap(Context context, byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
