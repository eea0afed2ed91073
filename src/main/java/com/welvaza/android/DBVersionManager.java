/*
 * Brings the app database schema up to a requested version by running numbered SQL scripts stored
 * as raw resources. upgrade gets the recorded version from the DB_VERSION config entry through
 * initCurrentVersion. For each missing step N, in rising order, it runs the resource dbpatchN
 * through upgradeDB, then saves the last version reached with setVersion. The database is opened
 * only when a step is pending and is closed on each return path once opened. Failures are reported
 * through AppSettings.ERROR_MESSAGE rather than thrown.
 */
package com.welvaza.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DBVersionManager {
	/**
	 * Last version fully applied. It is raised after each successful patch, so setVersion records
	 * partial progress.
	 */
	private int			m_CurrentVersion;
	private Context		m_Context = null;
	/**
	 * Opened lazily in upgrade through DBHelper, only when a patch is pending.
	 */
	private SQLiteDatabase	m_DB;
	private static final String DB_PATCH_FILE_FORMAT = "dbpatch%d";
	
	public DBVersionManager(Context context) {
		m_CurrentVersion = 0;
		m_Context	= context;
	}
	
	/**
	 * With recorded version 2 and i32SupportedVersion 5, it runs dbpatch3, dbpatch4 and dbpatch5.
	 * If dbpatch4 is missing or fails, the loop stops with m_CurrentVersion at 3 and saves 3, so a
	 * later call starts again at dbpatch4. An exception is logged and no version is saved.
	 */
	public void upgrade(int i32SupportedVersion) {
		try {
			m_CurrentVersion = initCurrentVersion();
			int version = m_CurrentVersion;
			
			//If no database version is recorded, force a full backup.
			if(version < 1)
				AppSettings.forceBackup = true;
			 
			// Cleared first so a message left from an earlier run is not taken as a failure of
			// this one.
			AppSettings.ERROR_MESSAGE = "";
			if (version < i32SupportedVersion) {
				if(m_DB == null) {
					DBHelper helper	= new DBHelper(m_Context);
					m_DB		 	= helper.getWritableDatabase();
				}

				Log.w(this.getClass().getSimpleName(), "Upgrating database from version " + version + " to " + i32SupportedVersion);
                int id = 0; 
                for (int i=version; i < i32SupportedVersion; i++) {
	                // first, look up the patch resource
	            	String patchName = String.format(DB_PATCH_FILE_FORMAT, i+1);
	                // getIdentifier returns 0 when no raw resource of that name exists under this
	                // class's package name.
	                id = m_Context.getResources().getIdentifier(patchName, "raw", this.getClass().getPackage().getName());
	                if (id == 0) {
	                	AppSettings.ERROR_MESSAGE = " Error occurs when database upgrating to version " + (i+1)+ ": Database upgrating file " + patchName + " does not exist.";
	            		Log.e(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[2].getMethodName() + "() " + AppSettings.ERROR_MESSAGE);
	            		setVersion();
	            		m_DB.close();
	            		return;
	                }
	                // Synchronously, read the SQL statements and execute them, separated with semi-colons
	                if (!upgradeDB(m_Context, m_DB, id)) {
	                	AppSettings.ERROR_MESSAGE = " Error occurs when database upgrating to version " + (i+1)+ ":" + AppSettings.ERROR_MESSAGE;
	                    Log.e(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[2].getMethodName() + "() " + AppSettings.ERROR_MESSAGE);
	                    setVersion();
	                    m_DB.close();
	                    return;
	                }
	                m_CurrentVersion	= i + 1;
	            }
                AppSettings.addLogs(5, DSEventLog.ID_DB_UPGRADE_INFO);
                Log.d(this.getClass().getSimpleName(), "Database upgrate finish.");
                setVersion();
                m_DB.close();
			}
		} catch (Exception ex) {
			Log.e(this.getClass().getSimpleName(), "Database upgrate failure due to " + ex.toString());
            if (m_DB != null) {
            	m_DB.close();
                return;
            }
		}
	}
	
	/**
	 * Lines starting with -- are skipped, and other lines are appended with a trailing space. A
	 * line starting with ; runs the buffer and starts a new one; any text after the ; on that line
	 * is not appended, and text after the last such line is never run. Returns true only if the
	 * whole resource was read without an exception; otherwise ERROR_MESSAGE holds the exception
	 * text.
	 */
	private boolean upgradeDB(Context ct, SQLiteDatabase db, int id){
        BufferedReader br = null;
        boolean flag = false;
        try {
            // load rawText resource
            br = new BufferedReader(new InputStreamReader(ct.getResources().openRawResource(id), "UTF8"));
            // read an entire line
            String line = ""; 
            // Buffer for the sql-statement
            StringBuilder sqlStmt = new StringBuilder();
            // while not end of file
            while ((line = br.readLine()) != null) {                
                // Ignore comment lines
                if (line.startsWith("--")) {
                    continue;
                }
                if (!line.startsWith(";"))
                    sqlStmt.append(line).append(" ");
                // a line starting with ';' ends the statement
                if (line.startsWith(";")) {
                    db.execSQL(sqlStmt.toString());
                    Log.d(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[2].getMethodName() + "() " + sqlStmt.toString());
                    sqlStmt = new StringBuilder("");
                }
            }
            flag = true;
        } catch (Exception ex) {
        	AppSettings.ERROR_MESSAGE = ex.toString();
            Log.e(this.getClass().getSimpleName(), ex.getStackTrace()[2].getMethodName() + "() " + ex.toString());
        } finally {
            try {
                if (br != null)
                	br.close();
            } catch (Exception ex) {
            	AppSettings.ERROR_MESSAGE = " ERROR while closing the input stream!";
                Log.e(this.getClass().getSimpleName(), ex.getStackTrace()[2].getMethodName() + "() ERROR while closing the input stream!");
            }
        }
        return flag;
    }

	public int getVersion() {
		
		return m_CurrentVersion;
	}
	
	/**
	 * An empty config value gives 0. Any exception, such as a non-numeric value, is logged and
	 * also gives 0, which upgrade treats as no recorded version.
	 */
	public int initCurrentVersion()
	{
		String strVersion = "";
		try {
			strVersion = AppSettings.getConfigInfo("DB_VERSION");
			if(strVersion.length() == 0)
				m_CurrentVersion = 0;
			else
				m_CurrentVersion = Integer.parseInt(strVersion);
		}
		catch (Exception ex) {
			Log.e("DBVersionManage", "Current DB Version get error:" + ex.toString());
			m_CurrentVersion = 0;
		}		
		return m_CurrentVersion;
	}

	/**
	 * Persists m_CurrentVersion, so it is called only after that field holds the last successfully
	 * applied patch.
	 */
	public void setVersion() {
		AppSettings.updateConfigInfoByName("DB_VERSION", Integer.toString(m_CurrentVersion));
    }
}
