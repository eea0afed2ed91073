/*
 * Inflates a zlib file into a new file through a 32 KB buffer. Try-with-resources closes both
 * streams even when reading fails.
 */
package com.welvaza.android.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

public class CompressUtils {
	/**
	 * Inflates the zlib (Deflater) file src into dst: compress type 2.
	 */
	public static void decompressFile(String src, String dst) throws IOException {
		try (InputStream is = new InflaterInputStream(new FileInputStream(src));
				OutputStream os = new FileOutputStream(dst)) {
			byte[] buf = new byte[32768];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
		}
	}
}
