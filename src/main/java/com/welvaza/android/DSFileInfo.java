/*
 * Plain data holder for one file entry, with database and catalog IDs, timestamps, optional ACL,
 * signature and IV bytes, name and path strings, and a selection flag for query results.
 */
package com.welvaza.android;

import java.util.Date;

public class DSFileInfo {
    public long DirID;      //对应DB的ID字段
    public int FileID;
    public int BackupType;
    public Date WriteTime;
    public Date ScanTime;
    public Date LastSeen;

    public byte[] AclData= null;
    public byte[] Signature= null;
    public byte[] EncIV= null;

    public String DirName;  //Catalog 目录树专用
    public String FileName;
    public String FileFullName;
    public String FilePath;
    public String FileDir;

    public boolean selected=false;//在查询结果中是否为选中(备份或者恢复)
}
