/*
 * Manages one file named QIYI_VV_FAIL that holds view records. A process-wide single instance
 * appends one line per record, reads the whole file back as UTF-8 text, and deletes the file. The
 * directory comes from the first getInstance call, and paths given in later calls have no effect.
 */
package org.velreren.android.coreplayer.vvstat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.velreren.android.corejar.debug.DebugLog;

public class VVFileOperator {
	private final static String TAG = VVFileOperator.class.getSimpleName();
	private static final String VV_NAME = "QIYI_VV_FAIL";
	private static final String SPLIT = "/";
	private static File vvFile;
	private static String abstractPath;

	private static VVFileOperator vvFileOperator;

	private VVFileOperator(String path) {
		vvFile = new File(path + SPLIT + VV_NAME);
	}

	public static VVFileOperator getInstance(String path) {
		if (vvFileOperator == null) {
			vvFileOperator = new VVFileOperator(path);
		}

		return vvFileOperator;
	}

	public String readVVFile() {

		FileInputStream fileInputStream = null;
		String vv = "";
		if (!existsVVFile()) {
			return "";
		}
		try {

			fileInputStream = new FileInputStream(vvFile);

			// The byte count from available() sizes the buffer that is filled by a single read.
			int len = fileInputStream.available();
			// 少于100字节时返回空串
			if (len >= 100) {
				byte[] b = new byte[len];
				fileInputStream.read(b);
				fileInputStream.close();
				vv = new String(b, "UTF-8");
			}

		} catch (FileNotFoundException e) {
			DebugLog.log(TAG, e.toString());
		} catch (UnsupportedEncodingException e) {
			DebugLog.log(TAG, e.toString());
		} catch (IOException e) {
			DebugLog.log(TAG, e.toString());
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					DebugLog.log(TAG, e.toString());
				}
			}
		}

		return vv;
	}

	public void creatVVFile(String vv) {
		FileOutputStream fileOutputStream = null;
		try {
			if (!existsVVFile()) {
				vvFile.createNewFile();
			}

			// Opened in append mode, so each call adds its line after the earlier records.
			fileOutputStream = new FileOutputStream(vvFile, true);

			fileOutputStream.write((vv + "\n").getBytes());
			fileOutputStream.close();
		} catch (Exception e) {
			DebugLog.log(TAG+"create",e.getMessage());
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					DebugLog.log(TAG, e.toString());
				}
			}
		}
	}

	private boolean existsVVFile() {
		// If no file is set yet, the File is built from abstractPath.
		if(vvFile == null){
			vvFile = new File(abstractPath+SPLIT+VV_NAME);
		}
		return vvFile.exists();
	}

	/**
	 * Returns false both when the file does not exist and when deletion fails.
	 */
	public boolean deleteVVFile() {
		if (existsVVFile()) {
			return vvFile.delete();
		}
		return false;
	}
}
