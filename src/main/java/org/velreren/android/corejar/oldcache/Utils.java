package org.velreren.android.corejar.oldcache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.cert.CertificateFactory;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * File and bitmap helpers of the old cache code.
 */
public class Utils {
	private static final String LOG_CLASS_NAME = "oldcache.Utils";

	/**
	 * The public key of the certificate the app is signed with, as hex of its encoded form; "" when
	 * it cannot be read.
	 */
	@SuppressWarnings("deprecation")
	public static String getPublicKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			byte[] key = CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(info.signatures[0].toByteArray()))
					.getPublicKey().getEncoded();
			StringBuilder sb = new StringBuilder(key.length * 2);
			for (byte b : key) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			DebugLog.log(LOG_CLASS_NAME, "getPublicKey: " + e);
			return "";
		}
	}

	/**
	 * The cache directory (on the SD card when mounted, else internal) or its sub directory, with
	 * a trailing separator so a file name can be appended directly.
	 */
	public static String getDiskCachePath(Context context, String subDir) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = StringUtils.isEmpty(subDir) ? base : new File(base, subDir);
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * Draws the drawable into a new bitmap of its own size (1x1 at least), so the result may be
	 * recycled without touching the drawable.
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * JPEG bytes of the bitmap at this quality (0-100); the bitmap is recycled afterwards when
	 * needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, int quality, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * A new bitmap scaled to about newWidth x newHeight; never the source itself.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) (newWidth / width), (float) (newHeight / height));
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
		return bitmap == bgimage ? bgimage.copy(bgimage.getConfig(), false) : bitmap;
	}
}
