/*
 * Backs up and restores the device's contacts through the ContactsContract provider in two passes:
 * raw contact rows first (file rawct.data), then data rows (file contr.data). The
 * handleRawContacts flag selects the pass, and getContentURI, getSelection and getDataFilename all
 * read it. During restore, the raw pass records in contactsMapping each backed-up raw contact id
 * against the Uri of the device row it was written to, and the data pass uses that map to attach
 * each data row to its new parent, so the raw pass must run first. AppSettings.RestoreContactMode
 * picks the restore style: mode 1 wipes all contacts and inserts everything, while any other value
 * merges by display name, updating matching rows and inserting the rest. prepareBackup packs both
 * files into one deflated byte stream with 4-byte length prefixes and computes an MD5 digest over
 * it, and prepareRestore splits such a stream back into the two files.
 */
package com.welvaza.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.welvaza.android.utils.MD5Utils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * State in handleRawContacts, ops and contactsMapping carries over from one call to the next, so
 * the raw pass and the data pass of one restore must run on the same instance, in that order.
 */
public class ContactsData extends DataSerializer
{
    /**
     * Refreshed on every call to updateRawContactForUMode and read by modifyRawContact to decide
     * whether a row's account can be kept; it stays null until that method has run once.
     */
    private Account[] accountList;
    /**
     * True means the raw contacts table, the rawct.data file and the deleted=0 selection; false
     * means the data table and contr.data. backup and restore set it before each pass, and it is
     * left false once both passes have run.
     */
    private boolean handleRawContacts;  //handle the raw contacts
    /**
     * Pending provider batch. Both restore modes give the data pass a fresh list,
     * updateContactDataForUMode appends to it, and delete appends two deletes to whatever it
     * already holds before applying it.
     */
    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

    /**
     * In update mode the batch is applied after every 50th restorable data row (the 50th, 100th,
     * and so on), which bounds the size of each applyBatch call; the remainder goes in one final
     * batch.
     */
    private int BATCH_RECORDS_NUMS = 50;
    /**
     * Maps the backed-up raw contact _ID (as a String) to the Uri of the raw contact row inserted
     * or updated on this device. restore clears it, the raw pass fills it, and the data pass reads
     * it; a data row whose old id is missing here is not restored.
     */
    private Hashtable<String, Uri> contactsMapping = new Hashtable<String, Uri>();
    /**
     * MIME types that update mode treats as one row per raw contact: a matching row is updated in
     * place instead of a new row being added beside it.
     */
    ArrayList<String> SINGLEITEMS = new ArrayList<String>();

    /**
     * Data rows with this MIME type have an empty DATA1 replaced by a single space before they are
     * written.
     */
    private String MIME_TYPE_CUSTOM = "vnd.com.google.cursor.item/contact_user_defined_field";
    /**
     * Fixed at false, so writer stays null and the batch-dump branches in restoreDataUMode are
     * skipped; when true, writer is opened on a file named log in external storage.
     */
    private boolean debugMe = false;    
    private Writer writer = null; 

    /**
     * Fills the inherited MAPPING table and the SINGLEITEMS list. Both are instance state, so each
     * new instance starts from this same set.
     */
    public ContactsData() 
    {
        // Each column name goes into the inherited MAPPING table with an integer code; restoreData
        // removes data15 again for this instance when ACLVersion is below 1.
        MAPPING.put("custom_ringtone", 0);
        MAPPING.put("last_time_contacted", 2);
        MAPPING.put("send_to_voicemail", 2);
        MAPPING.put("starred", 2);
        MAPPING.put("times_contacted", 2);
        MAPPING.put("contact_presence", 1);
        MAPPING.put("contact_status", 0);
        MAPPING.put("contact_status_icon", 1);
        MAPPING.put("contact_status_label", 1);
        MAPPING.put("contact_status_res_package", 0);
        MAPPING.put("contact_status_ts", 1);
        MAPPING.put("display_name", 0);
        MAPPING.put("has_phone_number", 2);
        MAPPING.put("in_visible_group", 0);
        MAPPING.put("lookup", 0);
        MAPPING.put("photo_id", 2);
        MAPPING.put("data15", 4);
        MAPPING.put("phonetic_name", 0);
        MAPPING.put("phonetic_name_style", 0);
        MAPPING.put("sort_key_alt", 0);
        MAPPING.put("sort_key", 0);
        MAPPING.put("display_name_alt", 0);
        MAPPING.put("display_name_source", 0);

        // updateContactDataForUMode checks membership in this list through isSingleItem, ignoring
        // case.
        SINGLEITEMS.add("vnd.android.cursor.item/nickname");
        SINGLEITEMS.add("vnd.android.cursor.item/note");
        SINGLEITEMS.add("vnd.android.cursor.item/organization");
        SINGLEITEMS.add("vnd.android.cursor.item/name");
        SINGLEITEMS.add("vnd.android.cursor.item/photo");
        
        //for debug info output
        if( debugMe ) {
        	// Any failure to open the log file is swallowed, and writer then stays null.
        	try {
        		File logfile = new File(
        				Environment.getExternalStorageDirectory(), "log");
        		writer = new BufferedWriter(new FileWriter(logfile));
        	} catch(Exception e) {   
        	}
        }
    }

    /**
     * Raw contacts table during the raw pass, generic data table during the data pass.
     */
    @Override    
    public Uri getContentURI() 
    {
        return (handleRawContacts ? RawContacts.CONTENT_URI
            : Data.CONTENT_URI);
    }

    /**
     * Only the raw pass filters, so raw contacts already marked deleted are left out; the data
     * pass gets an empty selection.
     */
    public String getSelection() 
    {
        return (handleRawContacts ? "deleted=0 " 
            : "");
    }

    private String getCDataFilename() {
        return "contr.data";
    }

    private String getRawContactsFilename() {
        return "rawct.data";
    }

    /**
     * Both working files, raw contacts first.
     */
    @Override
    public String[] getDataFilesName() {
        return new String[] { getRawContactsFilename(), getCDataFilename() };
    }

    /**
     * The file the current pass reads or writes, chosen by handleRawContacts.
     */
    @Override
    public String getDataFilename() {
        return (handleRawContacts ? getRawContactsFilename()
            : getCDataFilename());
    }

    @Override
    public int getBackupItem() {
        return 3;
    }
    
    /**
     * Left empty: mode 1 wipes existing contacts through delete() inside restore instead.
     */
    @Override
    protected void clearExistingData(ContextWrapper cw) {
    }

    /**
     * Runs the raw pass, then the data pass only if the raw pass succeeded, so a false result
     * means at least one pass failed.
     */
    @Override
    public boolean backup(ContextWrapper cw)
    {
        handleRawContacts = true;
        String selection = getSelection();
        // The raw pass hands its deleted=0 selection to the two-argument overload; the data pass
        // uses the one-argument form.
        boolean ret = super.backup(cw, selection);
        if( ret ) 
        {
            handleRawContacts = false;
            ret = super.backup(cw);
        }
        
        return ret;
    }

    @Override
    public boolean restore(ContextWrapper cw)throws Exception
    {
        // Stays true if both passes succeed; a false from either pass is returned after the sync
        // settings are put back.
        boolean ret = true;

        boolean[] accSyncStatus = null;
        Account[] accounts = null;
        try
        {
            //turn off automatic sync while restoring
    		accounts = AccountManager.get(cw.getBaseContext()).getAccounts();
            // Saved flags are indexed in the same order as accounts, and every loop below walks
            // accounts in that order, so idx lines up with the right account.
            accSyncStatus = new boolean[accounts.length];
            
            int idx = 0;
            for (Account account : accounts)
            {
                    accSyncStatus[idx] = ContentResolver.getSyncAutomatically( account, ContactsContract.AUTHORITY);
                    ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, false );
                    idx++;
                    
            }            
	    
           // delete either returns true or throws, and a throw lands in the catch below, which
           // puts the sync flags back before rethrowing.
           if ( AppSettings.RestoreContactMode == 1 )
           {
        	   if( !delete(cw) ) //delete all contacts db
        		   return false;
           }
           
            // Ids mapped by an earlier restore are dropped so their Uris cannot be reused for this
            // data.
            contactsMapping.clear();
                
            handleRawContacts = true;
            //restore the raw contacts first
         
            ret = super.restore(cw);
         
            // The data pass needs the mapping the raw pass built, so it is skipped when the raw
            // pass fails.
            if( ret ) {  //then restore contacts records
                handleRawContacts = false;
                ret = super.restore(cw);
            }
        }
	    catch (Exception ex)
	    {
	    	// When getAccounts itself failed, no flags were changed and there is nothing to put
	    	// back.
	    	if(accSyncStatus != null && accounts != null)
	        {
                int idx = 0;
                for (Account account : accounts)
                {
                        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, accSyncStatus[idx] );
                        idx++;
                }
	        }
	    	
	    	// Rethrows the original exception after the flags are put back.
	    	throw ex;
	    }
        
        //put back the original sync settings
        int idx = 0;
        // On the normal path each account's automatic sync flag goes back to the value saved
        // before the restore.
        for (Account account : accounts)
        {
             ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, accSyncStatus[idx] );
             idx++;
        }
        
        return ret;
    }

    /**
     * Receives the rows of the current pass's file as ContentValues and dispatches on the restore
     * mode; errors are logged and rethrown unchanged.
     */
    @Override    
    protected void restoreData(ContextWrapper cw, Vector<ContentValues> v) throws Exception 
    {
        //data15 is only restored as a blob for newer ACL versions
        if(this.ACLVersion<1)
        {
            // Photo DATA15 is written as a blob only when ACLVersion is above 0, matching the
            // checks in both restore modes; for older versions the column is removed from MAPPING.
            MAPPING.remove("data15");
        }
         
        try {
            if(AppSettings.RestoreContactMode == 1)
                restoreDataDMode(cw, v);
            else
                restoreDataUMode(cw, v);
        } catch (Exception e) {
            Log.e("restoreData",e.toString());
            throw e;
        }
    }
    
    /**
     * Insert-everything restore, used after mode 1 has wiped the contacts. The raw pass inserts
     * each kept raw contact at once and records old id to new Uri; the data pass queues one insert
     * per data row and applies all of them in a single batch at the end.
     */
    protected void restoreDataDMode(ContextWrapper cw, Vector<ContentValues> v)throws Exception
    {
        // Group ids are loaded only in the data pass; the raw pass does not use them.
        ArrayList<Long> arrGroupsId = new ArrayList<Long>();
        try
        {
            //keep the old contact id as key, and create the map for old and new contact id 
            if( !handleRawContacts ) 
            {
            	// delete() left its two delete operations in ops, and starting a new list keeps
            	// them from running again in this batch.
            	ops = new ArrayList<ContentProviderOperation>(); //a new list
            	
            	//view all groups
	            arrGroupsId = getContactsGroupData(cw);
            }

            for( int i = 0; i < v.size(); i++ )
            {
                ContentValues values = v.elementAt(i);
    			if( handleRawContacts ) {
    				// the first restore, don't restore the deleted items
    				String deleted = (String) values.get(ContactsContract.RawContacts.DELETED);
	                if( !deleted.equalsIgnoreCase("1") ) {
	                	// The old _ID is read before it is removed because it becomes the mapping
	                	// key.
	                	String id = (String)values.get(RawContacts._ID);
	                	// The provider assigns a new _ID and CONTACT_ID, and the SYNC1..SYNC4 and
	                	// SOURCE_ID columns are for sync adapters, so these, along with the other
	                	// listed columns, are stripped from the row before insert.
	                	values.remove(RawContacts._ID);
	                	values.remove(RawContacts.SOURCE_ID);
	                	values.remove(RawContacts.SYNC1);
	                	values.remove(RawContacts.SYNC2);
	                	values.remove(RawContacts.SYNC3);
	                	values.remove(RawContacts.SYNC4);
	                	values.remove(RawContacts.CONTACT_ID);
	                	values.remove("display_name_reverse");
	                	values.remove("account_type_and_data_set");
	                	values.remove(RawContacts.RAW_CONTACT_IS_USER_PROFILE);
	                	
	                	// Inserted one at a time so that each new row's Uri is known at once. A
	                	// null Uri from a failed insert would make Hashtable.put throw and abort
	                	// the restore.
	                	Uri uri = cw.getContentResolver().insert( getContentURI(), values );
	    				if( AppSettings.DEBUG_DATASERIALIZER )
	    					Log.d("ContactsData", "Inserted data " + values.toString() + " @" + getContentURI() );    				
	    				
	    				contactsMapping.put(id, uri);  // map the newly added raw id with the old id
	    				if( AppSettings.DEBUG_DATASERIALIZER )
	    					Log.d("ContactsData", "Building contacts map: " + id + "=" + uri);
	                }
                }
                else {
                	// Rows with no RAW_CONTACT_ID, or whose old id was not mapped (such as those
                	// of skipped deleted raw contacts), are dropped without logging.
                	String cid = (String)values.get(ContactsContract.Data.RAW_CONTACT_ID);
                	if( cid != null ) {
	                	Uri mappedUri = contactsMapping.get(cid);  // get the newly added raw contact id
	                	if( mappedUri != null ) {
	                		
	                		// Group membership rows store the group row id in DATA1; a row is
	                		// skipped when that id is not among the device's non-deleted groups or
	                		// does not parse as a number.
	                		String mimeType = (String)values.get(ContactsContract.Contacts.Data.MIMETYPE);
	                		//if it is group member, check whether its group exist or not
	                		if(mimeType.equalsIgnoreCase(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE))
	                		{
		                		try
		                		{
		                			String strGroupId = (String)values.get(ContactsContract.Contacts.Data.DATA1);
		                			// For example, "12" with device groups [3, 12] is kept, while
		                			// "abc" throws NumberFormatException and the row is skipped.
		                			long groupid = Long.parseLong(strGroupId);
		                			// groupid is autoboxed to Long, so indexOf compares by value
		                			// against the Long elements.
		                			int iIndex = arrGroupsId.indexOf(groupid);
		                			if( iIndex < 0)
		                			{
		                				//group don't exist, ignore this group member data
		                				continue;
		                			}
		                		}
		                		catch (Exception e)
		                		{
		                			//just in case the group id is not correct
		                			continue;
		                		}
	                		}
	                		// Takes the trailing number of the Uri, for example 57 from
	                		// .../raw_contacts/57.
	                		long mappedId = ContentUris.parseId( mappedUri );
		                	// Only the columns in keys plus the new RAW_CONTACT_ID are copied;
		                	// every other column of the backed-up row is left behind.
		                	ContentValues newValues = new ContentValues();
		                	newValues.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, mappedId);
		                	String[] keys = new String[] { Contacts.Data.MIMETYPE,
		                			Contacts.Data.IS_PRIMARY,
		                			Contacts.Data.DATA1,
		                			Contacts.Data.DATA2,
		                			Contacts.Data.DATA3,
		                			Contacts.Data.DATA4,
		                			Contacts.Data.DATA5,
		                			Contacts.Data.DATA6,
		                			Contacts.Data.DATA7,
		                			Contacts.Data.DATA8,
		                			Contacts.Data.DATA9,
		                			Contacts.Data.DATA10,
		                			Contacts.Data.DATA11,
		                			Contacts.Data.DATA12,
		                			Contacts.Data.DATA13,
		                			Contacts.Data.DATA14,
		                			Contacts.Data.DATA15
		                	};

		                	// Index 2 is DATA1. Every value is stored as its string form, except a
		                	// photo's DATA15 (index 16), which is kept as a blob as in update mode.
		                	for( int j = 0; j < keys.length; j++ ) {
								// Null columns are not put into newValues, so they are not
								// written.
								if( values.get(keys[j]) != null ) {
	
									//an empty data1 of a custom field is replaced by a space
									if(mimeType.equalsIgnoreCase(MIME_TYPE_CUSTOM) && j == 2)
									{
										// The space is put back into values so that the toString
										// copy below picks it up.
										if(((String)values.get(keys[j])).length() == 0)
											values.put(keys[j], " "); //just append space char            								
									}
									
									//photo data is kept as a blob
									if(j==16 && mimeType.equalsIgnoreCase(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE) && ACLVersion > 0)
										newValues.put(keys[j], (byte[])values.get(keys[j]));
									else
										newValues.put(keys[j], values.get(keys[j]).toString());
								}
		                	}
		                	
		                	// Queued, not applied: the whole data pass goes to the provider in the
		                	// single applyBatch below.
		                	ops.add( ContentProviderOperation.newInsert(Data.CONTENT_URI)
		                			.withValues(newValues).build() );  
		                	
		    				if( AppSettings.DEBUG_DATASERIALIZER )
		    					Log.d("ContactsData", "Inserted data " + newValues.toString() + " @" + getContentURI() );
	                	}
                	}
                }
            }
            
            // Only the data pass has queued operations; raw rows were already inserted one by one.
            if (!handleRawContacts) {
                // One batch for every data row: if any operation fails, applyBatch throws, and the
                // error is logged and rethrown.
                cw.getContentResolver().applyBatch( ContactsContract.AUTHORITY, ops);
            }
            
        }
        catch (Exception ex) 
        {
            // Logs and rethrows, so restoreData and restore see the same exception.
            Log.e("Restore data error:",ex.toString());
            throw ex;
        } 
    }
    
    /**
     * Merge restore. The raw pass sorts rows by display name, groups consecutive rows whose names
     * match (case ignored) and hands each group to updateRawContactForUMode. The data pass remaps
     * each row's raw contact id and queues an update or insert through updateContactDataForUMode,
     * applying the batch every 50 rows and once more at the end.
     */
    protected void restoreDataUMode(ContextWrapper cw, Vector<ContentValues> v)throws Exception
    {
        
        try 
        {
        	// Filled only in the data pass, for the group membership check.
        	ArrayList<Long> arrGroupsId = new ArrayList<Long>();
            if (handleRawContacts) //restore Contact
            {
                //sort the vector based display name
                Collections.sort(v, new Comparator<ContentValues>(){
                  // Orders by display name when both rows have one, and otherwise treats the names
                  // as equal. Ties are broken by comparing _ID as strings, so "10" sorts before
                  // "9".
                  public int compare(ContentValues a, ContentValues b) {
                       int rtn = 0;
                       if( a.get(ContactsContract.Contacts.DISPLAY_NAME) != null && b.get(ContactsContract.Contacts.DISPLAY_NAME) != null )
                    	   rtn = ((String) a.get(ContactsContract.Contacts.DISPLAY_NAME)).compareTo((String) b.get(ContactsContract.Contacts.DISPLAY_NAME));
                       if(rtn == 0)
                       {
                           if(a.get(ContactsContract.RawContacts._ID) != null && b.get(ContactsContract.RawContacts._ID) != null)
                               rtn = ((String) a.get(ContactsContract.RawContacts._ID)).compareTo((String) b.get(ContactsContract.RawContacts._ID));
                       }
                       
                       return rtn;
                  }
                });
            }
            else //contacts
            {
                //sort the data records by id
                Collections.sort(v, new Comparator<ContentValues>(){
                  // Rows are ordered by their _ID string when both carry a RAW_CONTACT_ID;
                  // otherwise they compare as equal.
                  public int compare(ContentValues a, ContentValues b) {
                       int rtn = 0; 
                       if(a.get(ContactsContract.Data.RAW_CONTACT_ID) != null && b.get(ContactsContract.Data.RAW_CONTACT_ID) != null)
                       {
                           rtn = ((String) a.get(ContactsContract.RawContacts._ID)).compareTo((String) b.get(ContactsContract.RawContacts._ID));
                       }
                       
                       return rtn;
                  }
                });
                
                //init operations batch array
                ops = new ArrayList<ContentProviderOperation>(); //a new list
				
                //view all groups
                arrGroupsId = getContactsGroupData(cw);
            }
            
            // Adds up the failures returned by updateRawContactForUMode for each name group.
            int iRawErrorNums = 0;  //how many raw contacts failed to restore
            // Counts data rows lacking a display name or MIME type.
            int iDataErrorNums = 0;  //how many contact data records failed to restore
            // Holds the current run of raw contacts that share one display name.
            Vector<ContentValues> vCurName = new Vector<ContentValues>();
            String preDisplayName = "";
            // Counts queued data rows and drives the flush every BATCH_RECORDS_NUMS rows.
            int k=0; 
            for(int i = 0; i < v.size(); i++)
            {
                ContentValues values = v.elementAt(i);
                if(handleRawContacts)
                {
                    String deleted = (String)values.get(RawContacts.DELETED);
                    // Deleted raw contacts are skipped, as in the insert-everything mode.
                    if(deleted.equalsIgnoreCase("1")) {
                        continue;  //ignore the deleted contact
                    }
                    
                    // Raw contacts with no name are never restored in this mode, and their data
                    // rows later hit the "Ignored data" branch because no mapping exists.
                    String displayName = (String) values.get(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY);
                    if(displayName == null || displayName.length() == 0)
                    {
                        continue;//skip contacts without a display name
                    }
                    // For example, names Ann, ann, Bob give groups {Ann, ann} and {Bob}. If row 0
                    // was skipped, the first kept row reaches the else branch with an empty
                    // vCurName, and flushing that empty group returns 0.
                    if( i != 0)
                    {
                        if(preDisplayName.equalsIgnoreCase(displayName))
                        {
                            vCurName.add(values);                                 
                        }
                        else
                        {
                            //just input vCurName which include different display_name
                            iRawErrorNums += updateRawContactForUMode(cw, vCurName);
                            // updateRawContactForUMode removes rows from the vector it is given,
                            // and clearing here drops any left over.
                            vCurName.clear();
                            vCurName.add(values);
                        }
                    }
                    else
                    {
                        vCurName.add(values);
                    }
                    // Updated only for kept rows, since skipped rows continue before this line.
                    preDisplayName = displayName;
                }
                else //contact data 
                {
                    // Data rows of raw contacts that were neither updated nor inserted in the raw
                    // pass have no mapping and are logged below as ignored.
                    String cid = (String)values.get(ContactsContract.Data.RAW_CONTACT_ID);
                    if( cid != null ) 
                    {
                        Uri mappedUri = contactsMapping.get(cid);  // get the newly added raw contact id
                        if( mappedUri != null ) 
                        {                   
                            String mimeType = (String)values.get(ContactsContract.Contacts.Data.MIMETYPE);
                            //if it is group member, check whether its group exist or not
                            if(mimeType.equalsIgnoreCase(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE))
                            {
                                try
                                {
                                    // A group id that does not parse or is not among the device's
                                    // non-deleted groups makes the row skip.
                                    long groupid = Long.parseLong((String)values.get(ContactsContract.Contacts.Data.DATA1));
                                    int iIndex = arrGroupsId.indexOf(groupid);
                                    if( iIndex < 0)
                                    {
                                        //group don't exist, ignore this group member data
                                        continue;
                                    }
                                }
                                catch (Exception e)
                                {
                                    //just in case the group id is not correct
                                    continue;
                                }
                            }

                            // The new raw contact id, taken from the trailing number of the mapped
                            // Uri.
                            long mappedId = ContentUris.parseId( mappedUri );
                            ContentValues newValues = new ContentValues();
                            String[] keys = new String[] { 
                                    Contacts.Data.MIMETYPE,
                                    Contacts.Data.IS_PRIMARY,
                                    Contacts.Data.DATA1,
                                    Contacts.Data.DATA2,
                                    Contacts.Data.DATA3,
                                    Contacts.Data.DATA4,
                                    Contacts.Data.DATA5,
                                    Contacts.Data.DATA6,
                                    Contacts.Data.DATA7,
                                    Contacts.Data.DATA8,
                                    Contacts.Data.DATA9,
                                    Contacts.Data.DATA10,
                                    Contacts.Data.DATA11,
                                    Contacts.Data.DATA12,
                                    Contacts.Data.DATA13,
                                    Contacts.Data.DATA14,
                                    Contacts.Data.DATA15};

                            // Same column copy as in insert-everything mode: nulls are left out,
                            // and DATA15 of a photo stays a byte array only when ACLVersion is
                            // above 0.
                            for( int j = 0; j < keys.length; j++ ) 
                            {
                                if( values.get(keys[j]) != null)
                                {
                                    //an empty data1 of a custom field is replaced by a space
                                    if(mimeType.equalsIgnoreCase(MIME_TYPE_CUSTOM) && j == 2)
                                    {
                                        // The space is written back into values so that the copy
                                        // below uses it.
                                        if(((String)values.get(keys[j])).length() == 0)
                                            values.put(keys[j], " "); //just append space char                                                   
                                    }
                                    
                                    //photo data is kept as a blob
                                    if(j==16 && mimeType.equalsIgnoreCase(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE) 
                                    && values.get(keys[j])!=null && ACLVersion > 0)
                                    {
                                        newValues.put(keys[j], (byte[])values.get(keys[j]));
                                    }
                                    else
                                    {
                                        newValues.put(keys[j], values.get(keys[j]).toString());
                                    }
                                }
                            }
                            
                            // Points the row at the device's raw contact rather than the backed-up
                            // one.
                            newValues.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, mappedId);


                            // The MIME type and display name are read from the backed-up data row;
                            // the name is used to match existing device rows.
                            String type = (String)values.get(ContactsContract.Contacts.Data.MIMETYPE);
                            String key = (String) values.get(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY);
                            boolean bCanRestore = true;
                            
                            // The non-short-circuit & evaluates both sides, but the truth value is
                            // the same as with &&: a row lacking either value is counted as an
                            // error.
                            if(!(type!=null & key!=null))
                            {
                                bCanRestore = false;
                            }
                            
                            if(bCanRestore)
                            {
                                // Queues into ops without checking the boolean result, so a
                                // failure is only logged inside that method.
                                updateContactDataForUMode(cw, mappedId, key, type, newValues);
                                k++;
                                // For example, at k equals 50 or 100 the batch is applied and then
                                // replaced, so operations already sent are not sent again.
                                if(k%BATCH_RECORDS_NUMS == 0)
                                {
                                     // This code is for debug only. if we want to see all the contacts information before running batch
                                    if (debugMe ) {
                    				    // writer is non-null only when debugMe opened the log
                    				    // file.
                    				    writer.append(ops.toString()+"\n");
                    			    }
                                                                       
                                    cw.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                                    ops = new ArrayList<ContentProviderOperation>(); 

                                }
                                    
                            }
                            else {
                                // Counted toward the warning reported after the loop.
                                iDataErrorNums++;                    
                            }
                            
                            if(AppSettings.DEBUG_DATASERIALIZER)
                            {                               
                                    Log.d("ContactsData", "Inserted data " + newValues.toString() + " @" + getContentURI() );
                            }
                        }
                        else
                        {
                            // A data row whose raw contact has no mapping is logged and skipped.
                            Log.e("ContactsData","Ignored data " + values.toString());
                        }
                    }
                }
            }
            
            // The last group has no following name change to flush it, so it is flushed here,
            // whatever the final element of v was.
            if(handleRawContacts)
            {
                iRawErrorNums += updateRawContactForUMode(cw, vCurName);
            }
            
            // The remaining fewer-than-50 operations are applied here, even when the list is
            // empty.
            if(!handleRawContacts)
            {
                if (debugMe ) {
                    // The log file is closed here, after the last dump.
                    writer.append(ops.toString()+"\n");
                    writer.close();
                }
                cw.getContentResolver().applyBatch( ContactsContract.AUTHORITY, ops);
            }
            
            // The total is v.size(), which includes skipped rows; for example, "3 out of 120
            // Contact data failed…".
            if(iDataErrorNums > 0)
            {
                String errorMsg = String.valueOf(iDataErrorNums)
                    + " out of " + v.size() 
                    + " Contact data failed to restore for name or type data is null";
                Log.e("ContactsData",errorMsg);
                AppSettings.addErrLogs(DSEventLog.ID_RESTORE_WARNING, errorMsg );
            }   
            
            // Adds up failures over all name groups and reports them as one warning.
            if(iRawErrorNums > 0)
            {
                String errorMsg = String.valueOf(iRawErrorNums)
                    + " out of " + v.size() 
                    +" Raw Contact data failed to restore.";
                Log.e("ContactsData",errorMsg);
                AppSettings.addErrLogs(DSEventLog.ID_RESTORE_WARNING, errorMsg );
            }
        } 
        catch (Exception ex) 
        {
            Log.e("ContactsData", "Failed to restore data to uri", ex );
            throw ex;
        } 
    }

    /**
     * Builds, for contr.data and then rawct.data, a 4-byte length followed by the file's bytes,
     * all deflated into one array. The MD5 covers the uncompressed stream because
     * DigestOutputStream sits in front of the deflater. It stores the digest in Signature and
     * returns null after logging on any error.
     */
    @Override
    public byte[] prepareBackup(ContextWrapper cw) 
    {
        try 
        {
            // 32 KB copy buffer, reused for both files.
            byte[] buf = new byte[32768];
            //To calculate MD5 of the uncompressed data
            //1. Create the instance of MessageDigest class.
            MessageDigest md5 = new MD5Utils().getMD5();
            
            // bbSize writes into bufSize, in big-endian order by default; for example, a length of
            // 1000 becomes 00 00 03 E8.
            byte[] bufSize = new byte[4];
            ByteBuffer bbSize = ByteBuffer.wrap(bufSize,0, bufSize.length);

            // The order matters: prepareRestore writes the first segment to contr.data and the
            // rest to rawct.data.
            String[] arrFileNames = { getCDataFilename(), getRawContactsFilename() };

            Deflater deflater = new Deflater();
            ByteArrayOutputStream byteos = new ByteArrayOutputStream();
            DeflaterOutputStream defos = new DeflaterOutputStream(byteos, deflater);
            //2. compute the message digest while writing
            DigestOutputStream digos = new DigestOutputStream(defos, md5);

            // The length is cast to int, so it is written as 4 bytes, and the file's bytes follow
            // it directly.
            for( int i = 0; i < arrFileNames.length; i++ ) {
                /*
                * store the data size to 4 byte array
                */
                int size = (int) cw.getFileStreamPath(arrFileNames[i]).length();//check the file length,
                //the file size is stored in 4 bytes
                bbSize.putInt(size);

                // The prefix passes through the digest too, so the MD5 covers lengths and contents
                // alike.
                digos.write(bufSize, 0, bufSize.length);//write data length

                //clear the buffer for the next time using
                bbSize.clear();
                // arrange and compress the file
                InputStream is = cw.openFileInput(arrFileNames[i]);

                // Copies in chunks of up to 32 KB until read returns -1.
                for(;;) 
                {
                    int iRead = is.read(buf);
                    if( iRead == -1 )
                        break;

                     digos.write(buf, 0, iRead);//write data
                }
                // Closing each input before opening the next leaves one file open at a time.
                is.close();
            }

            // Complete the message digest computation
            digos.close();
            // Closing the stream chain finished the deflate output into byteos. A Deflater
            // supplied by the caller is not ended by DeflaterOutputStream.close, so it is ended
            // here to release its native memory.
            deflater.end();
            // get the result
            Signature = md5.digest();//write signature(MD5 hash)

            // Called only after the close above, so the array holds the complete compressed
            // stream.
            return byteos.toByteArray();
        } 
        catch (Exception ex) 
        {
            Log.e("ContactsData", "Failed to prepare backup", ex );
            return null;
        }
    }

    /**
     * Reverses prepareBackup: it inflates when CompType is 2, reads the leading 4-byte length,
     * writes that many bytes to contr.data, skips the second 4-byte prefix without reading it, and
     * writes everything after it to rawct.data. Both outputs are closed and the error rethrown on
     * failure.
     */
    @Override
    public void prepareRestore(ContextWrapper cw, byte[] data) throws Exception
    {
        // Both files are opened in private mode before parsing, which empties any earlier copies.
        FileOutputStream os1 = cw.openFileOutput(getCDataFilename(), ContextWrapper.MODE_PRIVATE );
        FileOutputStream os2 = cw.openFileOutput(getRawContactsFilename(), ContextWrapper.MODE_PRIVATE );
        byte[] buf = new byte[32768];
        try 
        {
            ByteArrayInputStream byteis = new ByteArrayInputStream(data);
            InputStream is = byteis;
            // Only when CompType is 2 is the input inflated; otherwise the bytes are taken as they
            // are.
            if (CompType == 2) 
            {
                Inflater ifl = new Inflater();
                is = new InflaterInputStream(byteis, ifl);
            }

            // lRead is the running total of bytes read; fileSize is the length of the first file;
            // bNextFile turns true once that file is complete; iGetSizeLen counts how many bytes
            // of the second prefix are already consumed, and bNeedGetSize says the rest falls at
            // the start of the next chunk.
            int iCurRead = 0;
            long lRead=0L;
            int iGetSizeLen = 0;
            int iTimes = 0;
            final int iSizeLen = 4;
            long fileSize = 0;
            boolean bNeedGetSize = false;

            boolean bNextFile = false;
                    // go through the file
                    while ((iCurRead = is.read(buf)) != -1)
                    {
                        // The first length is taken from the first chunk, so that chunk must hold
                        // at least 4 bytes.
                        iTimes++;
                        lRead += iCurRead;
                        
                        int iBeginRead = 0;
                        //data size - 4 bytes
                        if(iTimes==1)
                        {
                            ByteBuffer byteBuffer = ByteBuffer.wrap(buf);                    
                            // Big-endian getInt matches the putInt used by prepareBackup.
                            fileSize = byteBuffer.getInt(); 
                            iBeginRead = iSizeLen;                           
                        }

                        if(!bNextFile)
                        {
                            // While the data bytes read so far (lRead - 4) are fewer than
                            // fileSize, the whole chunk after any header belongs to contr.data;
                            // for example, fileSize 100 and a first chunk of 60 writes buf[4..60).
                            if (fileSize > (lRead - iSizeLen)) 
                            {  
                                os1.write(buf, iBeginRead, iCurRead-iBeginRead);
                            }
                            else
                            {
                                // Counts how many bytes of this chunk lie past the end of
                                // contr.data. For example, with fileSize 100 and two 60-byte
                                // chunks, lRead is 120, so 16 bytes are past the end; 44 go to
                                // contr.data (56 + 44 = 100), and rawct.data gets 12 bytes from
                                // offset 48.
                                int iNextFBufSize = (int)(lRead - iSizeLen - fileSize);
                                int iLastBufSize = iCurRead - iNextFBufSize;
                                //write rest buffer
                                os1.write(buf, iBeginRead, iLastBufSize-iBeginRead);
                                //done the contr.data file
                                os1.close();
                                bNextFile = true;//the next file

                                // For a single 130-byte chunk with fileSize 100: 26 bytes are past
                                // the end, contr.data gets buf[4..104), the prefix buf[104..108)
                                // is skipped, and rawct.data gets the last 22 bytes.
                                if(iNextFBufSize > iSizeLen)
                                {
                                    os2.write(buf, iLastBufSize+iSizeLen, iNextFBufSize-iSizeLen);
                                    iGetSizeLen = iSizeLen;
                                    bNeedGetSize = false;
                                }
                                else
                                {
                                    // The second prefix is split across chunks; for example, 3
                                    // bytes past the end means the next chunk skips 1 byte.
                                    // Exactly 4 bytes past the end also lands here and skips 0
                                    // bytes.
                                    iGetSizeLen = iNextFBufSize;
                                    bNeedGetSize = true;
                                }
                            }
                        }
                        else
                        {
                            //get next file;
                            if(bNeedGetSize)
                            {
                                // Skips the part of the second length prefix that was not yet
                                // consumed, then writes the rest of the chunk.
                                os2.write(buf, iSizeLen-iGetSizeLen, iCurRead-(iSizeLen-iGetSizeLen));
                                iGetSizeLen = iSizeLen;
                                bNeedGetSize = false;
                            }
                            else
                            {
                                // Once the prefix is consumed, every further byte belongs to
                                // rawct.data.
                                os2.write(buf, 0, iCurRead);
                            }
                        }
                    }

            // os1 may already have been closed mid-stream; closing a FileOutputStream a second
            // time has no effect.
            if (os2 != null) 
            {
                os2.close();
            }

            if (os1 != null) 
            {
                os1.close();
            }
        } 
        catch (Exception ex) 
        {
            Log.e("ContactsData", "Failed to prepare restore", ex );
            // Both outputs are closed before rethrowing, so the files are not left open.
            if (os2 != null) 
            {
                os2.close();
            }

            if (os1 != null) 
            {
                os1.close();
            }
            throw ex;
        }
    }
    
    //return how many times data failed to restore
    public int updateRawContactForUMode(ContextWrapper cw, Vector<ContentValues> v) throws Exception
    {
		// Kept in the field so that modifyRawContact can check each row's account against the
		// device's accounts.
		accountList = AccountManager.get(cw.getApplicationContext()).getAccounts();
        try
        {
            int iErrorNums = 0;

            Uri uri = RawContacts.CONTENT_URI;           
            //get Contact Name;
            String key = null;
            
            if(v.size()>0)
            {
                // The first row's name stands for the group, since sorting and grouping put equal
                // names together.
                key = (String)v.get(0).get(Contacts.DISPLAY_NAME);
            }
            
            if(key != null)
            {
                //firstly, check if there is a record with this key, if not, insert a new record
                String selection =  ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY+"=?";
                
                // Only _ID is needed, to build each device row's Uri.
                Cursor cur = cw.getContentResolver().query(uri, new String[] { RawContacts._ID }, selection,  new String[] { key }, null);
                
                if (cur != null && cur.getCount() > 0)
                {
                	Vector<ContentValues> vRemoved = new Vector<ContentValues>();
                    for( int i = 0; i < cur.getCount(); i++ )
                    {
                      cur.moveToPosition(i);
                      String rawid = cur.getString(0);
                      
                      for(ContentValues values : v)
                      {
                          String backupID = (String)values.get(RawContacts._ID);
                          // Ids are compared as strings, ignoring case.
                          if(backupID.equalsIgnoreCase(rawid))
                          {
                              //udpate the contact
                              Uri curUri = ContentUris.withAppendedId( uri, Long.parseLong( rawid ) );
                              // Each failed update adds one to the error count.
                              if(!modifyRawContact(cw, values, curUri))
                                  iErrorNums++;
                              // Matched rows leave the pairing below whether or not their update
                              // succeeded.
                              vRemoved.add(values);
                          }
                      }
                      
                      // The rows written above leave v, so the loop below does not write them again.
                      v.removeAll(vRemoved);

                    }
                    
                    vRemoved.clear();

                    //if receive more then on contacts; in v, and there is less contacts on database
                    cur.moveToFirst();
                    // Only rows whose update succeeds are removed, so rows whose update failed
                    // stay in v for the insert loop below.
                    for(ContentValues values : v)
                    {
                        String rawid = cur.getString(0);    
                        Uri curUri = ContentUris.withAppendedId( uri, Long.parseLong( rawid ) );
                        if(!modifyRawContact(cw, values, curUri ))
                            iErrorNums++;
                        else
                        {
                            vRemoved.add(values);//update successfully
                        }

                        // Stops pairing once the device rows run out; the unpaired backup rows are
                        // inserted below.
                        if (!cur.moveToNext())
                            break;
                    }
                    
                    v.removeAll(vRemoved);
                }
                
                // Closed after the pairing loop and before the inserts that follow.
                cur.close();

                //add new one
                for(ContentValues values1 : v)
                {
                    // A null Uri makes modifyRawContact insert a new raw contact.
                    if(!modifyRawContact(cw, values1, null ))
                        iErrorNums++;
                }
                return iErrorNums;
            }

            //without a name none of the contacts can be restored
            return v.size();
        }
        catch (Exception ex)
        {
            // Logs and rethrows to restoreDataUMode.
            Log.e("Update Raw data",ex.toString());
            throw ex;
        }
    }
    
    /**
     * Mutates values in place: it strips the listed columns, drops the account when this device
     * lacks it, and drops STARRED unless it is non-zero. It then updates the row at uri, or
     * inserts when uri is null, and on success maps the old _ID to the row's Uri. Returns whether
     * the write took effect.
     */
    private boolean modifyRawContact(ContextWrapper cw, ContentValues values, Uri uri) 
    {
            // Read before removal because it becomes the contactsMapping key.
            String id = (String)values.get(RawContacts._ID);
            
            values.remove(RawContacts._ID);
            values.remove(RawContacts.SOURCE_ID);
            values.remove(RawContacts.CONTACT_ID);
            values.remove(RawContacts.VERSION);
            values.remove(RawContacts.SYNC1);
            values.remove(RawContacts.SYNC2);
            values.remove(RawContacts.SYNC3);
            values.remove(RawContacts.SYNC4);
            values.remove("display_name_reverse");
            values.remove("account_type_and_data_set");
            values.remove(RawContacts.RAW_CONTACT_IS_USER_PROFILE);
            values.remove("last_time_modified");
            values.remove("creation_time");
			
			//keep the account only if it exists on this device
			boolean isAccountExist = false;
			// accountList must already be filled, which updateRawContactForUMode does before
			// calling here; a match needs both name and type to be equal.
			for(int j=0; j<accountList.length; j++)
			{
				if(accountList[j].name.equals(values.get(RawContacts.ACCOUNT_NAME)) && accountList[j].type.equals(values.get(RawContacts.ACCOUNT_TYPE)))
				{
					isAccountExist = true;
					break;
				}
			}
			
			if(!isAccountExist)
			{
				// Without a matching account both columns are removed, so the row is written with
				// no account columns.
				values.remove(RawContacts.ACCOUNT_NAME);
				values.remove(RawContacts.ACCOUNT_TYPE);
			}
            
            if(values.get(RawContacts.STARRED) != null)
            {
                // For example, 1 is written; 0 is removed, so an update never clears a star the
                // device row already has.
                int starred = ((Integer)values.get(RawContacts.STARRED)).intValue();
                if(starred == 0)
                    values.remove(RawContacts.STARRED);            
            }
            else
                values.remove(RawContacts.STARRED);
            // A non-null uri means update; null means insert.
            boolean success = uri != null;
            if (success) 
            {
                // update returns the number of rows changed, so 0 means the row was not written,
                // for example because it no longer exists.
                int ret = cw.getContentResolver().update( uri, values, null, null );
                success = ret != 0;
                if( !success )
                {
                    Log.e("ContactsData", "(modifyRawContact) failed to update " + values.toString() );
                }
                else {
                	//add this piont back to the list
                	contactsMapping.put(id, uri);
                }
            }
            else
            {
                // The inserted row's Uri becomes the mapping target for this raw contact's data
                // rows.
                Uri newUri =  cw.getContentResolver().insert( RawContacts.CONTENT_URI,values);
                success = newUri != null;
                if( !success )
                {
                    Log.e("ContactsData", "(modifyRawContact) failed to insert " + values.toString() );
                }
                else {                    
                    contactsMapping.put(id, newUri);
                    if(AppSettings.DEBUG_DATASERIALIZER)
                        Log.d("ContactsData", "Building contacts map: " + id + "=" + newUri);
                }
                
            }
            return success;
    }

    /**
     * Queues one operation into ops without applying it. For multi-row types it looks for a data
     * row with the same display name, raw contact and every column value, and queues an insert
     * only when none exists. For single-row types it matches on name, raw contact and MIME type,
     * then queues an update of the first match or else an insert. Returns false only when an
     * exception was caught.
     */
    public boolean updateContactDataForUMode(ContextWrapper cw, long rawid ,String key, String type, ContentValues newValues)
    {
        Cursor cur = null;
        boolean retValue = true;
        try 
        {
            Uri uri = Data.CONTENT_URI;
            String selection =  ContactsContract.Contacts.DISPLAY_NAME + "=? AND " + 
            ContactsContract.Data.RAW_CONTACT_ID  + "=?" ;
            // Holds the selection arguments in the same order as the ? placeholders.
            ArrayList<String> arg = new ArrayList<String>();
            
            arg.add(key);
            arg.add(Long.toString(rawid));
            
            if(!this.isSingleItem(type))
            {
		    	// Each column of newValues adds a "column=?" clause holding its string value, so
		    	// only a row equal in every copied column counts as already present.
		    	for(Map.Entry<String, Object> entry : newValues.valueSet())
	            {
	                String curKey = entry.getKey();
	                String curValue = entry.getValue().toString();
	                selection = selection + " AND " + curKey + "=?"; 
	                arg.add(curValue);                                  
	            }
		    	
            	// All columns are fetched, but only the number of rows found is used.
            	cur = cw.getContentResolver().query(uri, null, selection, arg.toArray(new String[0]), null);
            	
                // A null or empty cursor means no identical row exists, so a new one is queued.
                if ( cur == null || cur.getCount() == 0)
                {
                    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).
                            withValues(newValues).build());
                }
                else
                {
                    // An exact duplicate is skipped, and nothing is queued for it.
                    Log.e("ContactsData", "Ignored data " + newValues.toString() );
                }
            }
            else
            {
                // Single-row types ignore the column values and match on the MIME type alone.
                selection = selection + " AND " + ContactsContract.Data.MIMETYPE + "=?" ;
                arg.add(type);
            	cur = cw.getContentResolver().query(uri, null, selection, arg.toArray(new String[0]), null);
            	
                if ( cur != null && cur.getCount() > 0)
                {
                    cur.moveToFirst();
                    // Only the first matching row is updated; any further matches are left as they
                    // are.
                    int idIndex = cur.getColumnIndex( Data._ID );
                    String dataid = cur.getString(idIndex);
                    ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                            .withSelection(Data._ID + "=?", new String[]{dataid})
                            .withValues(newValues)
                            .build());
                }
                else
                {
                    // No existing row of this type, so one is inserted.
                    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).
                            withValues(newValues).build());
                }
            }
        } 
        catch (Exception ex) 
        {
            // The exception is logged and turned into a false result instead of being thrown.
            Log.e("Update ContactsData", "Failed to restore data to uri", ex );
            retValue = false;
        } 
        finally
        {            
            // The cursor is closed on every path, including after an exception.
            if(cur != null) {
                cur.close();
            }
        }
        
        return retValue;
    }
    
    /**
     * Returns true when type equals an entry of SINGLEITEMS, ignoring case; a null type gives
     * false.
     */
    private boolean isSingleItem(String type)
    {
        boolean bSingle = false;
        
        for(int i=0; i<SINGLEITEMS.size(); i++)
        {
            if(SINGLEITEMS.get(i).equalsIgnoreCase(type))
            {
                bSingle = true;
                break;
            }
        }
        
        return bSingle;
    }

    /**
     * Deletes all contacts data including both raw contact and contact data
     * records. Returns true if deleted successfully; a failure is rethrown.
     */
    public boolean delete(ContextWrapper cw) throws Exception
    {
        // Both deletes are appended to ops, so anything already queued runs in the same batch, and
        // the list is not cleared afterwards. Without the sync-adapter flag the provider marks raw
        // contacts as deleted rather than removing them, which is why the passes skip deleted=1
        // rows.
        ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI).build());
        try {
            cw.getContentResolver().applyBatch( ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception ex) {
            Log.e("DataSerializer", "Failed to delete data ", ex );
            throw ex;
        } 
    }
    
    //delete All data including sync data
    public boolean deletePermanent(ContextWrapper cw)
    {
        // Each table is deleted twice: first normally, then with CALLER_IS_SYNCADAPTER=true, which
        // removes rows outright, including those the first call only marked deleted. It always
        // returns true, and provider exceptions propagate.
        Uri uri = Data.CONTENT_URI;
        cw.getContentResolver().delete(uri, null, null);
        Uri permanentDeletionUri = uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,"true").build();   
        cw.getContentResolver().delete(permanentDeletionUri, null, null); 
        Log.d("ContactsData", "== Deleted all data @" + uri );
        //delete RawContact
        uri = RawContacts.CONTENT_URI;
        cw.getContentResolver().delete(uri, null, null);
        
        permanentDeletionUri = uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,"true").build();   
        cw.getContentResolver().delete(permanentDeletionUri, null, null); 
        Log.d("ContactsData", "== Deleted all data @" + uri );
        return true;
    }

    public boolean clearDeletedData(ContextWrapper cw)
    {
        //delete all data records, especially has been deleted raw contact data
        Uri uri = Data.CONTENT_URI;
        // Runs only the sync-adapter deletes, with no selection, and skips the ordinary delete
        // that deletePermanent issues first; it always returns true.
        Uri permanentDeletionUri = uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,"true").build();   
        cw.getContentResolver().delete(permanentDeletionUri, null, null); 
        Log.d("ContactsData", "== Deleted all data @" + uri );
        //delete already deleted RawContact
        uri = RawContacts.CONTENT_URI;
        permanentDeletionUri = uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,"true").build();   
        cw.getContentResolver().delete(permanentDeletionUri, null, null); 
        Log.d("ContactsData", "== Deleted all data @" + uri );
        
        return true;    
    }

    /**
     * Logs every row of the groups table; errors are logged and swallowed.
     */
    public void getContactsAllGroupData(ContextWrapper cw)
    {
        //retrive data from db
                
        try
        {
            Uri uri = ContactsContract.Groups.CONTENT_URI;
            Log.d("Contact data", "============Contract group data============");
            getDBData(cw, uri);
        }catch(Exception e)
        {
            Log.e("Contact","Context error:" + e.toString());
        }
        
    }
    
    /**
     * Returns the ids of non-deleted groups, which both restore modes use to drop membership rows
     * that point at missing groups. A null cursor gives an empty list, and query errors are logged
     * and rethrown.
     */
    public ArrayList<Long> getContactsGroupData(ContextWrapper cw) throws Exception
    {
        //retrive data from db
        ArrayList<Long> groupsId = new ArrayList<Long>();
        try
        {
            Uri uri = ContactsContract.Groups.CONTENT_URI;
            
            String selection = "deleted=0 ";
            Cursor cur = cw.getContentResolver().query(uri, null, selection,  null, null);
            if (cur == null )
            {
                return groupsId; 
            }
            
            if( cur.getCount() > 0)
            {
                int idIndex = cur.getColumnIndex( ContactsContract.Groups._ID );
                
                // moveToNext starts from before the first row, so every row is visited.
                while (cur.moveToNext()) 
                {
                    long groupid = cur.getLong(idIndex);
                    groupsId.add(Long.valueOf(groupid));
                }
            }
            cur.close();
            
            return groupsId;
        }
        catch (Exception ex)
        {
            Log.e("Contact","Context error:" + ex.toString());
            throw ex;
        }
        
    }

    /**
     * Logs all data rows, then the non-deleted raw contacts; errors are only logged.
     */
    public void getContactsData(ContextWrapper cw)
    {
        //retrive data from db
                
        try
        {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            Log.d("Contact data", "============Contract data============");
            getDBData(cw, uri);
            
            uri = ContactsContract.RawContacts.CONTENT_URI;
            String selection = "deleted=0";
            Log.d("Contact data", "============Contract Raw data============");
            getDBData(cw, selection, uri);
        }catch(Exception e)
        {
            Log.e("Contact data","Context error:" + e.toString());
        }
        
    }

    /**
     * id is placed into the selection text as it is, so it must be a plain number string.
     */
    public void getContactsData(ContextWrapper cw,String id)
    {
        //retrive data from db       
        try
        {
            String selection = "_id=" + id;
            Uri uri = ContactsContract.Data.CONTENT_URI;
            Log.d("Contact data", "contact id:" + id + "============Contract data============");
            getDBData(cw, selection, uri);
        }catch(Exception e)
        {
            Log.e("Contact data","Context error:" + e.toString());
        }
        
    }

    /**
     * Logs the data rows matching a caller-supplied selection; errors are only logged.
     */
    public void getContactsDataWhere(ContextWrapper cw, String selection)
    {
        //retrive data from db       
        try
        {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            getDBData(cw, selection, uri);
        }catch(Exception e)
        {
            Log.e("Contact data","Context error:" + e.toString());
        }
        
    }

    
    /**
     * Logs every data row and every raw contact, including deleted ones.
     */
    public void getAllContactsData(ContextWrapper cw)
    {
        //retrive data from db
        try
        {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            Log.d("Contact data", "============Contract data============");
            getDBData(cw, uri);
            
            uri = ContactsContract.RawContacts.CONTENT_URI;
            Log.d("Contact data", "============Contract Raw data============");
            getDBData(cw, uri);
        }
        catch(Exception e)
        {
            Log.e("Contact","Context error:" + e.toString());
        }
        
    }
    
    /**
     * Logs every column of every row as a string, numbering records from 1, and closes the cursor
     * afterwards.
     */
    public void getDBData(ContextWrapper cw, String selection, Uri uri)
    {
        //retrive data from db
        String TAG = "ContactsData";

        Cursor c = cw.getContentResolver().query(uri, null, selection, null, null);
        String[] columns = c.getColumnNames();
        int k=0;        
        if(columns != null && c.getCount() > 0) 
        {
            while (c.moveToNext()) 
            {
                k++;
                Log.d("DB data", "------------------Record--------------" + k);
                for (int i = 0; i < columns.length; i++) 
                {
                    String data = c.getString(i);
                    Log.i(TAG,"getDBData(), columns = " + columns[i] + " data=" + data);
                }
            }
        }   
        
        c.close();
        Log.i(TAG,"getDBData() data end");
    }

    /**
     * Same as the overload above, but with no selection.
     */
    public void getDBData(ContextWrapper cw, Uri uri)
    {
        String TAG = "ContactsData";

        Cursor c = cw.getContentResolver().query(uri, null, null, null, null);
        String[] columns = c.getColumnNames();
        if(columns != null && c.getCount() > 0) 
        {
            int k=0;
            while (c.moveToNext()) 
            {
                k++;
                
                Log.d("DB data", "------------------Record--------------" + k);
                for (int i = 0; i < columns.length; i++) 
                {
                    String data = c.getString(i);
                    Log.i(TAG,"getDBData(), columns = " + columns[i] + " data=" + data);
                }
            }
        }
        c.close();
        Log.i(TAG,"getDBData() data end");
    }

    /**
     * The path under getFilesDir() is where openFileOutput placed the file in prepareRestore.
     */
    public void readContactFile(ContextWrapper cw)
    {
        String localFilePath = cw.getFilesDir() + "/" + this.getCDataFilename();
        
        readFileData(cw, localFilePath);
        
    }
    /**
     * Same as readContactFile, but for the raw contacts working file.
     */
    public void readRawFile(ContextWrapper cw)
    {
        String localFilePath = cw.getFilesDir() + "/" + this.getRawContactsFilename();
        
        readFileData(cw, localFilePath);
        
    }

    /**
     * Reads the copy that writeBackupFile made.
     */
    public void readContactBackupFile(ContextWrapper cw)
    {
        String localFilePath = cw.getFilesDir() + "/contr_backup.data";
        
        readFileData(cw, localFilePath);
        
    }
    public void readRawBackupFile(ContextWrapper cw)
    {
        String localFilePath = cw.getFilesDir() + "/rawct_backup.data";
        
        readFileData(cw, localFilePath);
        
    }

    
    /**
     * Reads the file to its end in 32 KB chunks without keeping the bytes; any error, such as a
     * missing file, is only logged.
     */
    public void readFileData(ContextWrapper cw, String fileName)
    {
        try
        {
            File file = new File(fileName);
            FileInputStream fis = new FileInputStream(file);

            while (true) 
            {
                byte[] data = new byte[32768];
                int ret = fis.read(data);
                if (ret == -1) 
                {
                    // EOF
                    break;
                }
            }
            fis.close();
        }
        catch(Exception e)
        {
            Log.e("read file",e.toString());
        }
    }

    /**
     * Copies both working files to the contr_backup.data and rawct_backup.data copies in the same
     * directory.
     */
    public void writeBackupFile(ContextWrapper cw)
    {
        String oriFile = cw.getFilesDir() + "/" + this.getCDataFilename();
        String destFile = cw.getFilesDir() + "/contr_backup.data";      
        writeFile(cw, oriFile, destFile);

        oriFile = cw.getFilesDir() + "/" + this.getRawContactsFilename();
        destFile = cw.getFilesDir() + "/rawct_backup.data";      
        writeFile(cw, oriFile, destFile);
    
    }

    /**
     * The reverse of writeBackupFile: the backup copies overwrite the working files.
     */
    public void writeRestorFile(ContextWrapper cw)
    {
        String destFile = cw.getFilesDir() + "/" + this.getCDataFilename();
        String oriFile = cw.getFilesDir() + "/contr_backup.data";     
        writeFile(cw, oriFile, destFile);

        destFile = cw.getFilesDir() + "/" + this.getRawContactsFilename();
        oriFile = cw.getFilesDir() + "/rawct_backup.data";     
        writeFile(cw, oriFile, destFile);
    
    }
    
    /**
     * Copies oriName into destName, overwriting it. Errors are logged and the copy is dropped;
     * nothing is thrown.
     */
    public void writeFile(ContextWrapper cw, String oriName, String destName)
    {
        try
        {
            File file2 = new File(destName);
            // The destination is opened before the source, so a missing source still leaves an
            // empty destination file behind.
            FileOutputStream out = new FileOutputStream(file2);
            File file = new File(oriName);
            FileInputStream fis = new FileInputStream(file);

            while (true) 
            {
                byte[] data = new byte[32768];
                int iBytesRead = fis.read(data);
                if (iBytesRead == -1) 
                {
                    // EOF
                    break;
                }
                
                // Writes only the bytes actually read, which can be fewer than 32 KB on the last
                // chunk.
                out.write(data, 0, iBytesRead);
                out.flush();
            }
            fis.close();
            out.close();
        }
        catch(Exception e)
        {
            Log.e("write file",e.toString());
        }
    }
}
