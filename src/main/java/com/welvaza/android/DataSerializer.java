package com.welvaza.android;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.welvaza.android.utils.MD5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Backs up the rows of one content URI into a private data file and restores them. The file is
 * the format version (ACLVersion), then one section from saveData: the backed-up column names,
 * the row count, and per row (column index, value) pairs closed by -1.
 */
public abstract class DataSerializer {
	/** Column -> type code: 1 or 2 Integer, 3 Long, 4 byte[], absent or other String. */
	protected Hashtable<String, Integer> MAPPING = new Hashtable<String, Integer>();
	protected HashSet<String> DO_NOT_BACKUP = new HashSet<String>();
	/** One MD5 per data file written by backup. */
	public Vector<byte[]> Signatures = new Vector<byte[]>();
	/** MD5 of the uncompressed data of the last prepareBackup. */
	public byte[] Signature = null;
	/** The data file's format version; 1, the current one, keeps data15 as a blob. */
	public int ACLVersion = 1;
	/** 2 = the blob of prepareBackup and prepareRestore is zlib-compressed. */
	public int CompType = 2;

	abstract Uri getContentURI();

	abstract int getBackupItem();

	public abstract String getDataFilename();

	public String[] getDataFilesName() {
		return new String[] { getDataFilename() };
	}

	protected int getDataType(String col) {
		Integer type = MAPPING.get(col);
		return type == null ? 0 : type.intValue();
	}

	protected boolean shouldBackup(final String col) {
		return !DO_NOT_BACKUP.contains(col);
	}

	public boolean backup(ContextWrapper cw) {
		return backup(cw, null);
	}

	public boolean backup(ContextWrapper cw, String selection) {
		String filename = getDataFilename();
		try {
			MessageDigest md5 = new MD5Utils().getMD5();
			ObjectOutputStream os = new ObjectOutputStream(
					new DigestOutputStream(cw.openFileOutput(filename, Context.MODE_PRIVATE), md5));
			try {
				os.writeInt(ACLVersion);
				Cursor cur = cw.getContentResolver().query(getContentURI(), null, selection, null, null);
				try {
					saveData(cur, os);
				} finally {
					cur.close();
				}
			} finally {
				os.close();
			}
			Signatures.add(md5.digest());
			return true;
		} catch (Exception ex) {
			Log.e("DataSerializer", "Failed to backup data to " + filename, ex);
			return false;
		}
	}

	public boolean restore(ContextWrapper cw) throws Exception {
		Vector<ContentValues> v = new Vector<ContentValues>();
		ObjectInputStream is = new ObjectInputStream(cw.openFileInput(getDataFilename()));
		try {
			ACLVersion = is.readInt();
			readData(v, is);
		} finally {
			is.close();
		}
		clearExistingData(cw);
		restoreData(cw, v);
		return true;
	}

	protected void saveData(Cursor cur, ObjectOutputStream os) throws Exception {
		String[] names = cur.getColumnNames();
		Vector<Integer> kept = new Vector<Integer>();
		for (int i = 0; i < names.length; i++) {
			if (shouldBackup(names[i]))
				kept.add(i);
		}
		os.writeInt(kept.size());
		for (int col : kept)
			os.writeUTF(names[col]);
		os.writeInt(cur.getCount());
		while (cur.moveToNext()) {
			for (int i = 0; i < kept.size(); i++) {
				int col = kept.get(i);
				if (cur.isNull(col))
					continue;
				os.writeInt(i);
				switch (getDataType(names[col])) {
				case 1:
				case 2:
					os.writeObject(Integer.valueOf(cur.getInt(col)));
					break;
				case 3:
					os.writeObject(Long.valueOf(cur.getLong(col)));
					break;
				case 4:
					os.writeObject(cur.getBlob(col));
					break;
				default:
					os.writeObject(cur.getString(col));
					break;
				}
			}
			os.writeInt(-1);
		}
	}

	/**
	 * Reads one section written by saveData and stops at its end.
	 */
	protected void readData(Vector<ContentValues> v, ObjectInputStream is) throws Exception {
		String[] columns = new String[is.readInt()];
		int[] types = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = is.readUTF();
			types[i] = getDataType(columns[i]);
		}
		int rows = is.readInt();
		for (int r = 0; r < rows; r++)
			readRecord(v, columns, types, is);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void readRecord(Vector v, String[] columns, int[] types, ObjectInputStream is) throws Exception {
		v.add(readValues(columns, is));
	}

	/**
	 * Reads one row's (column index, value) pairs up to the closing -1.
	 */
	protected ContentValues readValues(String[] columns, ObjectInputStream is) throws Exception {
		ContentValues values = new ContentValues();
		while (true) {
			int i = is.readInt();
			if (i == -1)
				break;
			String col = columns[i];
			int type = getDataType(col);
			Object data = is.readObject();
			switch (type) {
			case 1:
			case 2:
				values.put(col, (Integer) data);
				break;
			case 3:
				values.put(col, (Long) data);
				break;
			case 4:
				values.put(col, (byte[]) data);
				break;
			default:
				values.put(col, (String) data);
				break;
			}
			if (AppSettings.DEBUG_DATASERIALIZER)
				Log.d("DataSerializer", col + "=" + data);
		}
		return values;
	}

	protected void clearExistingData(ContextWrapper cw) {
		int rows = cw.getContentResolver().delete(getContentURI(), null, null);
		Log.d("DataSerializer", "== Deleted " + rows + " rows @" + getContentURI());
	}

	protected void restoreData(ContextWrapper cw, Vector<ContentValues> v) throws Exception {
		Uri uri = getContentURI();
		for (ContentValues values : v) {
			cw.getContentResolver().insert(uri, values);
		}
	}

	/**
	 * The data file deflated; Signature gets the MD5 of the uncompressed bytes. Null on failure.
	 */
	public byte[] prepareBackup(ContextWrapper cw) {
		try {
			MessageDigest md5 = new MD5Utils().getMD5();
			ByteArrayOutputStream byteos = new ByteArrayOutputStream();
			OutputStream os = new DigestOutputStream(new DeflaterOutputStream(byteos), md5);
			InputStream is = cw.openFileInput(getDataFilename());
			try {
				copy(is, os);
			} finally {
				is.close();
			}
			os.close();
			Signature = md5.digest();
			return byteos.toByteArray();
		} catch (Exception ex) {
			Log.e("DataSerializer", "Failed to prepare backup", ex);
			return null;
		}
	}

	/**
	 * Writes the data file back from a prepareBackup blob, inflated when CompType is 2.
	 */
	public void prepareRestore(ContextWrapper cw, byte[] data) throws Exception {
		InputStream is = new ByteArrayInputStream(data);
		if (CompType == 2)
			is = new InflaterInputStream(is);
		OutputStream os = cw.openFileOutput(getDataFilename(), Context.MODE_PRIVATE);
		try {
			copy(is, os);
		} finally {
			os.close();
		}
	}

	private static void copy(InputStream is, OutputStream os) throws Exception {
		byte[] buf = new byte[32768];
		int n;
		while ((n = is.read(buf)) != -1)
			os.write(buf, 0, n);
	}
}
