/*
 * Exercises ContactsData backup, restore, delete and file packing against ContactsProviderStub,
 * which setup fills before each test with a "Friends" group and two raw contacts. Ann has a phone,
 * an email and membership in that group; Bob has a phone and membership in group 99, which is
 * never created. Each test backs up, changes the device, then restores or deletes, and reads the
 * result back through liveData and liveContacts. The static AppSettings.RestoreContactMode selects
 * mode 1 or the default 0 and is put back to 0 after use.
 */
package com.welvaza.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import systemproviders.ContactsProviderStub;

@RunWith(RobolectricTestRunner.class)
public class ContactsDataTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = app.getContentResolver();
	/**
	 * Id of the "Friends" group; BACKUP expects 1 in Ann's membership row, the id this first group
	 * gets from the stub.
	 */
	private long friends;

	@Before
	public void deviceWithTwoContacts() {
		AppSettings.init(app);
		// Registers the stub under the contacts authority; this has to come before the inserts
		// below, which the resolver routes to it.
		Robolectric.buildContentProvider(ContactsProviderStub.class).create(ContactsContract.AUTHORITY);
		ContentValues group = new ContentValues();
		group.put(Groups.TITLE, "Friends");
		friends = ContentUris.parseId(cr.insert(Groups.CONTENT_URI, group));
		long ann = contact("Ann");
		data(ann, Phone.CONTENT_ITEM_TYPE, "555-0101");
		data(ann, Email.CONTENT_ITEM_TYPE, "ann@example.com");
		data(ann, GroupMembership.CONTENT_ITEM_TYPE, Long.toString(friends));
		long bob = contact("Bob");
		data(bob, Phone.CONTENT_ITEM_TYPE, "555-0202");
		// Group 99 is never inserted, so restores can be checked for what they do with a
		// membership whose group is missing.
		data(bob, GroupMembership.CONTENT_ITEM_TYPE, "99");
	}

	private long contact(String name) {
		ContentValues v = new ContentValues();
		v.put(RawContacts.DISPLAY_NAME_PRIMARY, name);
		// The new raw contact's id is the last segment of the returned row URI, and data rows
		// attach to it.
		return ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, v));
	}

	private void data(long rawId, String mimeType, String data1) {
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, rawId);
		v.put(Data.MIMETYPE, mimeType);
		// Only DATA1 is set, which is also the only data column liveData reads.
		v.put(Data.DATA1, data1);
		cr.insert(Data.CONTENT_URI, v);
	}

	/** "name:mimetype:data1" of every data row of a live raw contact, sorted. */
	private List<String> liveData() {
		List<String> rows = new ArrayList<String>();
		Cursor c = cr.query(Data.CONTENT_URI, null, null, null, null);
		while (c.moveToNext()) {
			// A data row counts only if its raw contact has deleted=0, so rows of contacts merely
			// marked deleted drop out; the mime type keeps only what follows the last slash, so
			// "vnd.android.cursor.item/phone_v2" becomes "phone_v2".
			Cursor raw = cr.query(RawContacts.CONTENT_URI, null, "_id=? AND deleted=0",
					new String[] { c.getString(c.getColumnIndex(Data.RAW_CONTACT_ID)) }, null);
			if (raw.moveToFirst())
				rows.add(raw.getString(raw.getColumnIndex("display_name")) + ":"
						+ c.getString(c.getColumnIndex(Data.MIMETYPE)).replaceAll(".*/", "") + ":"
						+ c.getString(c.getColumnIndex(Data.DATA1)));
			raw.close();
		}
		c.close();
		// Sorting makes the comparison independent of the order the provider returns rows.
		Collections.sort(rows);
		return rows;
	}

	private int liveContacts() {
		// Raw contacts that are only marked stay in the table with deleted=1 and are not counted
		// here.
		Cursor c = cr.query(RawContacts.CONTENT_URI, null, "deleted=0", null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Already in the sorted order liveData returns; Bob's group-99 membership is absent.
	 */
	private static final List<String> BACKUP = List.of("Ann:email_v2:ann@example.com",
			"Ann:group_membership:1", "Ann:phone_v2:555-0101", "Bob:phone_v2:555-0202");

	@Test
	public void deleteModeRestoreLeavesOnlyTheBackup() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };
		ContentValues photo = new ContentValues();
		photo.put(Data.RAW_CONTACT_ID, 1);
		photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		photo.put(Photo.PHOTO, png);
		cr.insert(Data.CONTENT_URI, photo);
		ContactsData contacts = new ContactsData();
		assertTrue(contacts.backup(app));
		// Two signatures, matching the two raw contacts in the backup.
		assertEquals(2, contacts.Signatures.size());
		// Carl exists only on the device, added after the backup.
		data(contact("Carl"), Phone.CONTENT_ITEM_TYPE, "555-0303");

		AppSettings.RestoreContactMode = 1;
		// The finally puts the static mode back even if restore throws, so later tests run in mode
		// 0.
		try {
			assertTrue(new ContactsData().restore(app));
		} finally {
			AppSettings.RestoreContactMode = 0;
		}
		// Two live raw contacts: Carl is gone, and Ann and Bob are there once each.
		assertEquals(2, liveContacts());
		Cursor c = cr.query(Data.CONTENT_URI, null, Data.MIMETYPE + "=?", new String[] { Photo.CONTENT_ITEM_TYPE }, null);
		assertTrue(c.moveToFirst());
		assertArrayEquals(png, c.getBlob(c.getColumnIndex(Photo.PHOTO)));
		c.close();
		// The photo row has no DATA1, so it is removed before liveData would list it as a null
		// entry and break the match with BACKUP.
		cr.delete(Data.CONTENT_URI, Data.MIMETYPE + "=?", new String[] { Photo.CONTENT_ITEM_TYPE });
		// Bob's membership of group 99, which the device lacks, is dropped.
		assertEquals(BACKUP, liveData());
	}

	@Test
	public void updateModeMergesByNameWithoutDuplicates() throws Exception {
		// a raw contact with no display name, sorted after Ann and Bob, is skipped
		contact(null);
		ContactsData contacts = new ContactsData();
		assertTrue(contacts.backup(app));

		// onto the device that made the backup
		assertTrue(new ContactsData().restore(app));
		// Three live raw contacts: Ann, Bob and the nameless one, which was not backed up but is
		// still on the device.
		assertEquals(3, liveContacts());
		// The nameless contact has no data rows, so liveData shows Ann's and Bob's rows once each,
		// plus the group-99 row setup wrote.
		List<String> withMissingGroup = new ArrayList<String>(BACKUP);
		withMissingGroup.add("Bob:group_membership:99");
		Collections.sort(withMissingGroup);
		assertEquals(withMissingGroup, liveData());

		// onto a device whose Ann has another id and only her phone
		contacts.deletePermanent(app);
		assertEquals(0, liveContacts());
		contact("Zed");
		// This Ann matches the backup's by name but has a new id; her phone equals the backup's,
		// so a merge must not add a second copy.
		data(contact("Ann"), Phone.CONTENT_ITEM_TYPE, "555-0101");
		assertTrue(new ContactsData().restore(app));
		// Three: Zed, the new Ann and a recreated Bob; Zed has no data, so liveData still equals
		// BACKUP, with no duplicate phone and no group-99 row.
		assertEquals(3, liveContacts());
		assertEquals(BACKUP, liveData());
	}

	@Test
	public void deleteMarksAndClearDeletedDataPurges() throws Exception {
		ContactsData contacts = new ContactsData();
		// delete only marks: the live count is 0 while both rows stay in the table until
		// clearDeletedData removes them.
		assertTrue(contacts.delete(app));
		assertEquals(0, liveContacts());
		Cursor c = cr.query(RawContacts.CONTENT_URI, null, null, null, null);
		assertEquals(2, c.getCount());
		c.close();
		contacts.clearDeletedData(app);
		c = cr.query(RawContacts.CONTENT_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void blobGivesBackBothFilesAndBackupCopies() throws Exception {
		StringBuilder note = new StringBuilder();
		for (int i = 0; note.length() < 40000; i++)
			note.append(i).append(' ');
		data(1, Note.CONTENT_ITEM_TYPE, note.toString());
		// The first pass keeps the long note so contr.data exceeds 32768 bytes; the second deletes
		// it first so the file stays under that size, and both must survive the round trip.
		for (boolean large : new boolean[] { true, false }) {
			if (!large)
				cr.delete(Data.CONTENT_URI, Data.MIMETYPE + "=?", new String[] { Note.CONTENT_ITEM_TYPE });
			ContactsData contacts = new ContactsData();
			assertTrue(contacts.backup(app));
			byte[] contr = Files.readAllBytes(app.getFileStreamPath("contr.data").toPath());
			byte[] rawct = Files.readAllBytes(app.getFileStreamPath("rawct.data").toPath());
			assertEquals(large, contr.length > 32768);
			byte[] blob = contacts.prepareBackup(app);
			// Deleting both files before prepareRestore makes the later reads prove the files were
			// rebuilt from the blob alone.
			app.deleteFile("contr.data");
			app.deleteFile("rawct.data");
			new ContactsData().prepareRestore(app, blob);
			assertArrayEquals(contr, Files.readAllBytes(app.getFileStreamPath("contr.data").toPath()));
			assertArrayEquals(rawct, Files.readAllBytes(app.getFileStreamPath("rawct.data").toPath()));
		}
		ContactsData contacts = new ContactsData();
		// writeBackupFile followed by writeRestorFile on the same instance must reproduce
		// contr.data unchanged.
		contacts.writeBackupFile(app);
		byte[] saved = Files.readAllBytes(app.getFileStreamPath("contr.data").toPath());
		app.deleteFile("contr.data");
		contacts.writeRestorFile(app);
		assertArrayEquals(saved, Files.readAllBytes(app.getFileStreamPath("contr.data").toPath()));
	}
}
