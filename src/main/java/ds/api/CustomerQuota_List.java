/*
 * Describes one per-account quota record carried as one list item. The record holds the customer
 * quota with its warning and stop levels, a second set of box-level quota settings, the last
 * warning, storage usage and local VDR figures. getSize, Send and Receive each walk the same
 * twenty-three fields in one fixed order with matching helpers. Changing the order or the helper
 * in just one of them shifts every following field. Receive fills the fields and returns getSize
 * computed from what it read.
 */
package ds.api;

import ds.api.abstractapi.DS_CommunicationApi;
import ds.api.abstractapi.DS_Communicator;
import ds.api.abstractapi.DS_Sendable;

import java.io.IOException;
import java.util.Date;

public class CustomerQuota_List implements DS_Sendable {

	public long     AccountID;
    /**
     * Carried with a width of 10 in getSize, Send and Receive, which is the same width
     * ClientQuota_List uses for its AccountNum.
     */
    public String   AccountNum;
    /**
     * Uses width 50, passed identically to the size, send and receive helpers, whereas
     * ClientQuota_List passes no width for its own AccountName.
     */
    public String   AccountName;
    public long     Flag;
    public long     CustomerQuota;
    public int      CustomerQuotaUnit;
    public long     Method;
    public int      WarningLevel1;
    public int      WarningLevel2;
    public int      WarningLevel3;
    public int      StopBackupLevel;
    /**
     * The box-level group mirrors the customer-level group above in type and order: a long amount,
     * an int unit, a long method, three int warning levels and an int stop level.
     */
    public long     BoxQuota;
    public int      BoxQuotaUnit;
    public long     BoxMethod;
    public int      BoxWarningLevel1;
    public int      BoxWarningLevel2;
    public int      BoxWarningLevel3;
    public int      BoxStopLevel;
    /**
     * Follows the box group, so a reader that skips or adds one box field would read
     * LastWarningLevel from the wrong position.
     */
    public int      LastWarningLevel;
    /**
     * Moved with the Date helpers and sized with getSize on the Date value itself.
     */
    public Date     LastWarningTime;
    /**
     * The only field in this class moved with the DWORDLONG helpers; the other long fields use the
     * long helpers.
     */
    public long     StorageUsage;
    public long     LocalVDRQuota;
    public long     LocalVDRUsed;
	
	@Override
	public int getSize() {
		int SendReceivedDataSize = 0;
		SendReceivedDataSize += DS_CommunicationApi.getSize(AccountID);
		SendReceivedDataSize += DS_CommunicationApi.getWSize(AccountNum, 10);
		SendReceivedDataSize += DS_CommunicationApi.getWSize(AccountName, 50);
		SendReceivedDataSize += DS_CommunicationApi.getSize(Flag);
		SendReceivedDataSize += DS_CommunicationApi.getSize(CustomerQuota);
		SendReceivedDataSize += DS_CommunicationApi.getSize(CustomerQuotaUnit);
		SendReceivedDataSize += DS_CommunicationApi.getSize(Method);
		SendReceivedDataSize += DS_CommunicationApi.getSize(WarningLevel1);
		SendReceivedDataSize += DS_CommunicationApi.getSize(WarningLevel2);
		SendReceivedDataSize += DS_CommunicationApi.getSize(WarningLevel3);
		SendReceivedDataSize += DS_CommunicationApi.getSize(StopBackupLevel);
		SendReceivedDataSize += DS_CommunicationApi.getSize(BoxQuota);
		SendReceivedDataSize += DS_CommunicationApi.getSize(BoxQuotaUnit);
		SendReceivedDataSize += DS_CommunicationApi.getSize(BoxMethod);
		SendReceivedDataSize += DS_CommunicationApi.getSize(BoxWarningLevel1);
		SendReceivedDataSize += DS_CommunicationApi.getSize(BoxWarningLevel2);
		SendReceivedDataSize += DS_CommunicationApi.getSize(BoxWarningLevel3);
		SendReceivedDataSize += DS_CommunicationApi.getSize(BoxStopLevel);
		SendReceivedDataSize += DS_CommunicationApi.getSize(LastWarningLevel);
		SendReceivedDataSize += DS_CommunicationApi.getSize(LastWarningTime);
		SendReceivedDataSize += DS_CommunicationApi.getDWORDLONGSize(StorageUsage);
		SendReceivedDataSize += DS_CommunicationApi.getSize(LocalVDRQuota);
		SendReceivedDataSize += DS_CommunicationApi.getSize(LocalVDRUsed);
		return SendReceivedDataSize;
	}

	@Override
	public void Send(DS_Communicator com) throws IOException {
		DS_CommunicationApi.send_long(com, AccountID);
		DS_CommunicationApi.send_WString(com, AccountNum, 10);
		DS_CommunicationApi.send_WString(com, AccountName, 50);
		DS_CommunicationApi.send_long(com, Flag);
		DS_CommunicationApi.send_long(com, CustomerQuota);
		DS_CommunicationApi.send_int(com, CustomerQuotaUnit);
		DS_CommunicationApi.send_long(com, Method);
		DS_CommunicationApi.send_int(com, WarningLevel1);
		DS_CommunicationApi.send_int(com, WarningLevel2);
		DS_CommunicationApi.send_int(com, WarningLevel3);
		DS_CommunicationApi.send_int(com, StopBackupLevel);
		DS_CommunicationApi.send_long(com, BoxQuota);
		DS_CommunicationApi.send_int(com, BoxQuotaUnit);
		DS_CommunicationApi.send_long(com, BoxMethod);
		DS_CommunicationApi.send_int(com, BoxWarningLevel1);
		DS_CommunicationApi.send_int(com, BoxWarningLevel2);
		DS_CommunicationApi.send_int(com, BoxWarningLevel3);
		DS_CommunicationApi.send_int(com, BoxStopLevel);
		DS_CommunicationApi.send_int(com, LastWarningLevel);
		DS_CommunicationApi.send_Date(com, LastWarningTime);
		DS_CommunicationApi.send_DWORDLONG(com, StorageUsage);
		DS_CommunicationApi.send_long(com, LocalVDRQuota);
		DS_CommunicationApi.send_long(com, LocalVDRUsed);
	}

	/**
	 * Reads in the order Send writes, then returns getSize over the new values rather than a
	 * running count.
	 */
	@Override
	public int Receive(DS_Communicator com) throws IOException {
		AccountID = DS_CommunicationApi.receive_long(com);
		AccountNum = DS_CommunicationApi.receive_WString(com, 10);
		AccountName = DS_CommunicationApi.receive_WString(com, 50);
		Flag = DS_CommunicationApi.receive_long(com);
		CustomerQuota = DS_CommunicationApi.receive_long(com);
		CustomerQuotaUnit = DS_CommunicationApi.receive_int(com);
		Method = DS_CommunicationApi.receive_long(com);
		WarningLevel1 = DS_CommunicationApi.receive_int(com);
		WarningLevel2 = DS_CommunicationApi.receive_int(com);
		WarningLevel3 = DS_CommunicationApi.receive_int(com);
		StopBackupLevel = DS_CommunicationApi.receive_int(com);
		BoxQuota = DS_CommunicationApi.receive_long(com);
		BoxQuotaUnit = DS_CommunicationApi.receive_int(com);
		BoxMethod = DS_CommunicationApi.receive_long(com);
		BoxWarningLevel1 = DS_CommunicationApi.receive_int(com);
		BoxWarningLevel2 = DS_CommunicationApi.receive_int(com);
		BoxWarningLevel3 = DS_CommunicationApi.receive_int(com);
		BoxStopLevel = DS_CommunicationApi.receive_int(com);
		LastWarningLevel = DS_CommunicationApi.receive_int(com);
		LastWarningTime = DS_CommunicationApi.receive_Date(com);
		StorageUsage = DS_CommunicationApi.receive_DWORDLONG(com);
		LocalVDRQuota = DS_CommunicationApi.receive_long(com);
		LocalVDRUsed = DS_CommunicationApi.receive_long(com);
		return getSize();
	}
}
