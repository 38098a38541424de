package com.yq.mmya.util;

import android.os.Environment;

/**
 * External storage checks.
 */
public class FileUtils {

	/** True when external storage (the "SD card") is mounted and writable. */
	public static boolean isSdcardExist() {
		// Calling equals on the constant means a null state returns false instead of throwing.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
