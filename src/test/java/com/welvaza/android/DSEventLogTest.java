/*
 * Checks that DSEventLog turns event ids and arguments into message text, and reports its size,
 * category and type names.
 */
package com.welvaza.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DSEventLogTest {

	@Test
	public void messagesFromEventIds() {
		// With one string, some ids wrap it in fixed text, the upgrade id ignores it, and
		// ID_RESTORE_WARNING and an unknown id return it unchanged.
		assertEquals("Backup Error:disk full", DSEventLog.getMessage(DSEventLog.ID_BACKUP_ERROR, "disk full"));
		assertEquals("DB upgraded", DSEventLog.getMessage(DSEventLog.ID_DB_UPGRADE_INFO, "x"));
		assertEquals("CheckVersion Error:DS-Client version is low.The min requirement is 2.1.",
				DSEventLog.getMessage(DSEventLog.ID_CHECK_VERSION_DSCLIENT_ERROR, "2.1"));
		assertEquals("3 contacts failed", DSEventLog.getMessage(DSEventLog.ID_RESTORE_WARNING, "3 contacts failed"));
		assertEquals("other", DSEventLog.getMessage(1234, "other"));

		// With an array, the last count of files that matched goes in parentheses, and "0" leaves
		// that part out.
		assertEquals("5 file(s) restored(2 file(s) are the same with local).",
				DSEventLog.getMessage(DSEventLog.ID_COMMON_RESOTRED_RESULT_INFO, new String[] { "5", "2" }));
		assertEquals("5 file(s) restored.",
				DSEventLog.getMessage(DSEventLog.ID_COMMON_RESOTRED_RESULT_INFO, new String[] { "5", "0" }));
		assertEquals("10 file(s) backed up(4 files are the same with server).Total stored size is 3 MB.",
				DSEventLog.getMessage(DSEventLog.ID_COMMON_STORED_RESULT_INFO, new String[] { "10", "3 MB", "4" }));
		assertEquals("10 file(s) backed up.Total stored size is 3 MB.",
				DSEventLog.getMessage(DSEventLog.ID_COMMON_STORED_RESULT_INFO, new String[] { "10", "3 MB", "0" }));
		// An id with no array format gives an empty string.
		assertEquals("", DSEventLog.getMessage(DSEventLog.ID_BACKUP_ERROR, new String[] { "x" }));
	}

	@Test
	public void sizeAndNames() {
		DSEventLog log = new DSEventLog();
		log.EXText = "ab";
		assertEquals(202, log.getSize());
		// A new log's defaults give the "Application" category and the "Info" type name.
		assertEquals("Application", log.getCategoryName());
		assertEquals("Info", log.getTypeName());
		log.Type = DSEventLog.TYPE_WARNING;
		assertEquals("Warning", log.getTypeName());
		log.Type = DSEventLog.TYPE_ERROR;
		assertEquals("Error", log.getTypeName());
	}
}
