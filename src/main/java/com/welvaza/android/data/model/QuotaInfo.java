package com.welvaza.android.data.model;

/**
 * One quota row as StorageQuota reads it. totalUnit: 1 MB, 2 GB, otherwise bytes.
 */
public class QuotaInfo {
	public int flag;
	public int method;
	public long total;
	public int totalUnit;
	public int warningLevel1;
	public int warningLevel2;
	public int warningLevel3;
	public int stopLevel;
	public long usage;
}
