/*
 * Computes a storage quota summary once, at construction: a usage percentage, a display text and a
 * level status. The record from AppSettings.getQuotaInfo(1) is used when its 0x100 flag bit is
 * set. Otherwise the record for 2 supplies total, method and levels if its bit 1 is set. With
 * neither bit set, total stays 0.
 */
package com.welvaza.android.data.model;

import com.welvaza.android.AppSettings;
import com.welvaza.android.Utils;

public class StorageQuota {
	private int percentage;
	private String text;
	/**
	 * 0 is normal, 1 means at or above the lowest enabled warning level, and 2 means at or past
	 * the stop level.
	 */
	private int levelStatus;
	
	public StorageQuota(){
		percentage = 0;
		text = "";
		levelStatus = 0;
		loadQuotaInfo();
	}

	private void loadQuotaInfo() {
		int method = 0;
		long usage = 0;
		long total = 0;
		
		// Starts at 100 and only drops to the smallest enabled warning level, so with no levels
		// enabled the warning shows at 100 percent.
		int warningLevel = 100;
		boolean bStopLevel = false;
		
		QuotaInfo cQuota = AppSettings.getQuotaInfo(1);
		usage = cQuota.usage;
		
		// client quota is set; otherwise the customer quota is used
		if((cQuota.flag & 0x100) != 0){
			method = cQuota.method;
			total = cQuota.total;
			// unit 1 = MB, unit 2 = GB
			switch (cQuota.totalUnit) {
			case 1:
				total *= (1024*1024);
				break;
			case 2:
				total *= (1024*1024*1024);
				break;
			default:
				break;
			}
			
			if((cQuota.flag & 0x200) != 0){
				warningLevel = Math.min(warningLevel, cQuota.warningLevel1);
			}
			
			if((cQuota.flag & 0x400) != 0){
				warningLevel = Math.min(warningLevel, cQuota.warningLevel2);
			}
			
			if((cQuota.flag & 0x800) != 0){
				warningLevel = Math.min(warningLevel, cQuota.warningLevel3);
			}
			
			// The stop level is a percentage above the total: stopLevel 10 with a total of 1000
			// stops at usage 1100.
			if(usage >= (100+cQuota.stopLevel)*total/100){
				bStopLevel = true;
			}
			else {
				bStopLevel = false;
			}
		}
		else {
			QuotaInfo devQuota = AppSettings.getQuotaInfo(2);
			if((devQuota.flag & 1) != 0){
				method = devQuota.method;
				long devTotal = devQuota.total;
				switch (devQuota.totalUnit) {
				case 1:
					devTotal *= (1024*1024);
					break;
				case 2:
					devTotal *= (1024*1024*1024);
					break;
				default:
					break;
				}
				
				// remaining customer space plus what this client already uses
				total = devTotal - devQuota.usage;
				if(total < 0){
					total = 0;
				}
				
				// Example: devTotal 10 GB, devQuota.usage 8 GB and a client usage of 3 GB give 3 +
				// 2 = 5 GB.
				total = usage + total;
				
				if((devQuota.flag & 0x8) != 0){
					warningLevel = Math.min(warningLevel, devQuota.warningLevel1);
				}
				
				if((devQuota.flag & 0x10) != 0){
					warningLevel = Math.min(warningLevel, devQuota.warningLevel2);
				}
				
				if((devQuota.flag & 0x20) != 0){
					warningLevel = Math.min(warningLevel, devQuota.warningLevel3);
				}
				
				if(devQuota.usage >= (100+devQuota.stopLevel)*devTotal/100){
					bStopLevel = true;
				}
				else {
					bStopLevel = false;
				}
			}
		}
		
		// A zero total with some usage still shows 5 percent, which also avoids dividing by zero.
		if(total  == 0){
			if(usage > 0){
				percentage = 5;
			}
			else {
				percentage = 0;
			}
		}
		else {
			// Example: usage 250 of a total of 1000 gives 25, and usage over the total gives more
			// than 100.
			percentage = (int) (100 * usage / total);
		}
		
		text += Utils.getSizeString(usage);
		
		if(total != 0){
			text += " of total " + Utils.getSizeString(total);
		}
		
		switch (method) {
		case 0:
			text += " protected";
			break;
		case 1:
			text += " stored";
			break;
		case 2:
			text += " native";
			break;
		default:
			break;
		}
		
		text += " in Cloud";
		
		if(bStopLevel){
			levelStatus = 2;
		}
		else {
			if(percentage >= warningLevel){
				levelStatus = 1;
			}
			else {
				levelStatus = 0;
			}
		}
	}

	public int percentage() {
		return percentage;
	}

	public String quotaText() {
		return text;
	}

	public int levelStatus() {
		return levelStatus;
	}	
}
