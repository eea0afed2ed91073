package com.welvaza.android;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {
	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };

	/**
	 * A byte count as readable text with at most one decimal, e.g. "512 B", "1.5 MB", "3 GB".
	 */
	public static String getSizeString(long size) {
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
		return format.format(value) + " " + SIZE_UNITS[unit];
	}

	/**
	 * The folder on the device's external storage for a backed-up DirName, ending with "/".
	 */
	public static String getDeviceDir(String dirName) {
		return new File(Environment.getExternalStorageDirectory(), dirName).getPath() + "/";
	}

	public static boolean createDeviceDir(String path) {
		return new File(path).mkdirs();
	}
}
