package com.welvaza.android;

public class DSSystemGenInfo {
    public int FileID;          // 临时使用
    public int GenerationID;    // 保留
    public long FileSize;       // 文件大小(字节)
    public int FileAttr;        // 文件属性
    /**
     * WriteDate is a 64-bit FileTime, while BackupTime and AchiveTime are 32-bit Unix times, so
     * each needs its own conversion.
     */
    public long WriteDate;      // 文件最后修改日期(FileTime)
    public int BackupTime;      // 文件备份日期(UnixTime)
    public int AchiveTime;      // 文件归档期限(UnixTime)
    public int AchiveID;
    public int FormatFlags;     // 备份文件格式及压缩方法标志
    public int BackupOptions;   // 备份时的选项标志: BT_VERSION_XXX
    public long StreamSize;     // 存储数据量大小(字节)
    /**
     * Nothing here keeps AclLen equal to AclData.length.
     */
    public int AclLen;          // AclData 长度
    public byte[] AclData=null;        // ACL 数据
    /**
     * FileName holds raw UTF-8 bytes.
     */
    public byte[] FileName=null;       // 文件名: UTF8
    public byte[] DataSignature=null;  // 数据签名
    public byte[] EncryptionIV=null;   // 加密参数

}
