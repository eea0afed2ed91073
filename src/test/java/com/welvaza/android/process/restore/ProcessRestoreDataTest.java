/*
 * Restores files through ProcessImageRestoreData and ProcessMusicRestoreData into external storage
 * and checks the written bytes, the MediaStoreStub entries and the refusal of names that leave
 * their folder. Each restore follows one order: initRestore, writeData in two pieces,
 * finishRestore. Compress type 0 is given plain bytes and type 2 zlib-deflated ones; either way
 * the file must end up holding DATA.
 */
package com.welvaza.android.process.restore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.welvaza.android.DSFileInfo;
import com.welvaza.android.ImagesData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import systemproviders.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class ProcessRestoreDataTest {
	/**
	 * Any bytes serve; nothing decodes them as an image.
	 */
	private static final byte[] DATA = "not really an image, but bytes to restore".getBytes();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void mediaStore() {
		// Registers the stub under the MediaStore authority so lookups and inserts made during
		// restore reach it.
		Robolectric.buildContentProvider(MediaStoreStub.class).create(MediaStore.AUTHORITY);
	}

	private static DSFileInfo file(String dir, String name) {
		DSFileInfo info = new DSFileInfo();
		info.DirName = dir;
		info.FileName = name;
		return info;
	}

	private static byte[] zlib(byte[] data) throws IOException {
		// DeflaterOutputStream with its default Deflater writes the zlib format, header and
		// checksum included.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(out);
		deflater.write(data);
		deflater.close();
		return out.toByteArray();
	}

	private void restore(ProcessRestoreData process, int compressType, byte[] data) throws Exception {
		process.initRestore(app, true, compressType);
		// Two writes split at byte 10, so the output must join pieces correctly across calls, also
		// in the middle of compressed input.
		process.writeData(data, 0, 10);
		process.writeData(data, 10, data.length - 10);
		process.finishRestore(app);
	}

	@Test
	public void imagesPlainAndCompressed() throws Exception {
		ImagesData images = new ImagesData();
		// The target is the storage root plus DirName plus FileName.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		String plain = new File(dir, "a.png").getPath();
		String packed = new File(dir, "b.jpg").getPath();
		// The image is not in the media store before restore.
		assertFalse(images.isImageExists(app, plain));

		restore(new ProcessImageRestoreData(file("DCIM/Camera", "a.png")), 0, DATA);
		restore(new ProcessImageRestoreData(file("DCIM/Camera", "b.jpg")), 2, zlib(DATA));
		assertArrayEquals(DATA, Files.readAllBytes(new File(plain).toPath()));
		assertArrayEquals(DATA, Files.readAllBytes(new File(packed).toPath()));
		// isImageExists now finds both paths, so restore registered them.
		assertTrue(images.isImageExists(app, plain));
		assertTrue(images.isImageExists(app, packed));
	}

	@Test
	public void musicGoesToTheAudioStore() throws Exception {
		restore(new ProcessMusicRestoreData(file("Music", "03 Track.wma")), 2, zlib(DATA));
		String path = new File(Environment.getExternalStorageDirectory(), "Music/03 Track.wma").getPath();
		assertArrayEquals(DATA, Files.readAllBytes(new File(path).toPath()));
		// The file is registered as audio, and not found as an image.
		Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		assertEquals(1, c.getCount());
		c.close();
		assertFalse(new ImagesData().isImageExists(app, path));
	}

	@Test
	public void namesLeavingTheFolderAreRefused() throws Exception {
		// "Pictures/../evil.png" resolves to the storage root, outside Pictures.
		File outside = new File(Environment.getExternalStorageDirectory(), "evil.png");
		for (int compressType : new int[] { 0, 2 }) {
			try {
				// Both compress types must throw IOException; type 0 is also given the deflated
				// bytes, as only the name is under test.
				restore(new ProcessImageRestoreData(file("Pictures", "../evil.png")), compressType, zlib(DATA));
				fail("restored outside its folder");
			} catch (IOException expected) {
			}
			// Nothing may be left at the resolved path, not even a partial file.
			assertFalse(outside.exists());
		}
	}
}
