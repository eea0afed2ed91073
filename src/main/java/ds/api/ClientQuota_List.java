/*
 * Describes one per-box quota record that travels as one list item. The record holds account
 * identity, a quota amount and unit, warning and stop levels, the last warning, storage usage and
 * local VDR figures. getSize, Send and Receive walk the same eighteen fields in the same order
 * with matching helpers. A field added or moved in one method must be changed in all three, or
 * every later field is read out of place. Receive fills the fields and then returns getSize
 * computed from them.
 */
package ds.api;

import ds.api.abstractapi.DS_CommunicationApi;
import ds.api.abstractapi.DS_Communicator;
import ds.api.abstractapi.DS_Sendable;

import java.io.IOException;
import java.util.Date;

public class ClientQuota_List implements DS_Sendable {


	public long     BoxID;
    /**
     * Sized, sent and received with a width of 12 in all three methods, and the same number must
     * be used in each place.
     */
    public String   DSBoxNumber;
    public long     AccountID;
    /**
     * Unlike DSBoxNumber and AccountNum, no width is passed for this string in any of the three
     * methods.
     */
    public String   AccountName;
    public String   AccountNum;
    public long     Flag;
    public long     ClientQuota;
    /**
     * Moved with the int helpers, while the quota amount above uses the long helpers. The helper
     * chosen for each field must match across getSize, Send and Receive.
     */
    public int      ClientQuotaUnit;
    public long     Method;
    public int      WarningLevel1;
    public int      WarningLevel2;
    public int      WarningLevel3;
    public int      StopBackupLevel;
    public int      LastWarningLevel;
    public Date     LastWarningTime;
    /**
     * Uses the DWORDLONG helpers rather than the long helpers used by the neighbouring long
     * fields, and that pairing must hold in all three methods.
     */
    public long     StorageUsage;
    public long     LocalVDRQuota;
    public long     LocalVDRUsed;
	
	/**
	 * Sums per-field sizes from the current values, so the string and date fields count what they
	 * hold at the moment of the call.
	 */
	@Override
	public int getSize() {
		int SendReceivedDataSize = 0;
		SendReceivedDataSize += DS_CommunicationApi.getSize(BoxID);
		SendReceivedDataSize += DS_CommunicationApi.getWSize(DSBoxNumber, 12);
		SendReceivedDataSize += DS_CommunicationApi.getSize(AccountID);
		SendReceivedDataSize += DS_CommunicationApi.getWSize(AccountName);
		SendReceivedDataSize += DS_CommunicationApi.getWSize(AccountNum, 10);
		SendReceivedDataSize += DS_CommunicationApi.getSize(Flag);
		SendReceivedDataSize += DS_CommunicationApi.getSize(ClientQuota);
		SendReceivedDataSize += DS_CommunicationApi.getSize(ClientQuotaUnit);
		SendReceivedDataSize += DS_CommunicationApi.getSize(Method);
		SendReceivedDataSize += DS_CommunicationApi.getSize(WarningLevel1);
		SendReceivedDataSize += DS_CommunicationApi.getSize(WarningLevel2);
		SendReceivedDataSize += DS_CommunicationApi.getSize(WarningLevel3);
		SendReceivedDataSize += DS_CommunicationApi.getSize(StopBackupLevel);
		SendReceivedDataSize += DS_CommunicationApi.getSize(LastWarningLevel);
		SendReceivedDataSize += DS_CommunicationApi.getSize(LastWarningTime);
		SendReceivedDataSize += DS_CommunicationApi.getDWORDLONGSize(StorageUsage);
		SendReceivedDataSize += DS_CommunicationApi.getSize(LocalVDRQuota);
		SendReceivedDataSize += DS_CommunicationApi.getSize(LocalVDRUsed);
		return SendReceivedDataSize;
	}

	@Override
	public void Send(DS_Communicator com) throws IOException {
		DS_CommunicationApi.send_long(com, BoxID);
		DS_CommunicationApi.send_WString(com, DSBoxNumber, 12);
		DS_CommunicationApi.send_long(com, AccountID);
		DS_CommunicationApi.send_WString(com, AccountName);
		DS_CommunicationApi.send_WString(com, AccountNum, 10);
		DS_CommunicationApi.send_long(com, Flag);
		DS_CommunicationApi.send_long(com, ClientQuota);
		DS_CommunicationApi.send_int(com, ClientQuotaUnit);
		DS_CommunicationApi.send_long(com, Method);
		DS_CommunicationApi.send_int(com, WarningLevel1);
		DS_CommunicationApi.send_int(com, WarningLevel2);
		DS_CommunicationApi.send_int(com, WarningLevel3);
		DS_CommunicationApi.send_int(com, StopBackupLevel);
		DS_CommunicationApi.send_int(com, LastWarningLevel);
		DS_CommunicationApi.send_Date(com, LastWarningTime);
		DS_CommunicationApi.send_DWORDLONG(com, StorageUsage);
		DS_CommunicationApi.send_long(com, LocalVDRQuota);
		DS_CommunicationApi.send_long(com, LocalVDRUsed);
	}

	@Override
	public int Receive(DS_Communicator com) throws IOException {
		BoxID = DS_CommunicationApi.receive_long(com);
		DSBoxNumber = DS_CommunicationApi.receive_WString(com, 12);
		AccountID = DS_CommunicationApi.receive_long(com);
		AccountName = DS_CommunicationApi.receive_WString(com);
		AccountNum = DS_CommunicationApi.receive_WString(com, 10);
		Flag = DS_CommunicationApi.receive_long(com);
		ClientQuota = DS_CommunicationApi.receive_long(com);
		ClientQuotaUnit = DS_CommunicationApi.receive_int(com);
		Method = DS_CommunicationApi.receive_long(com);
		WarningLevel1 = DS_CommunicationApi.receive_int(com);
		WarningLevel2 = DS_CommunicationApi.receive_int(com);
		WarningLevel3 = DS_CommunicationApi.receive_int(com);
		StopBackupLevel = DS_CommunicationApi.receive_int(com);
		LastWarningLevel = DS_CommunicationApi.receive_int(com);
		LastWarningTime = DS_CommunicationApi.receive_Date(com);
		StorageUsage = DS_CommunicationApi.receive_DWORDLONG(com);
		LocalVDRQuota = DS_CommunicationApi.receive_long(com);
		LocalVDRUsed = DS_CommunicationApi.receive_long(com);
		return getSize();
	}
}
