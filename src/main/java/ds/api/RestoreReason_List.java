/*
 * Describes one restore record carried as one list item of the restore-reason message. The record
 * holds request and activity IDs, the backup set and share, type codes and a reason, protected and
 * native counts, start and end times, status figures, and account and box identity. getSize, Send
 * and Receive visit the same twenty-nine fields in one fixed order and pair each field with the
 * same kind of helper. A change to the order or helper in one method must be repeated in the other
 * two. Receive returns getSize over the values it just read.
 */
package ds.api;

import ds.api.abstractapi.DS_CommunicationApi;
import ds.api.abstractapi.DS_Communicator;
import ds.api.abstractapi.DS_Sendable;

import java.io.IOException;
import java.util.Date;

public class RestoreReason_List implements DS_Sendable {

	public long			AccountID;
	public long			ReqID;
	public long			ActivityID;
	/**
	 * All five strings in this class use the WString helpers with no width argument.
	 */
	public String		BackupSetName;
	public String		Share;
	public long			BackupType;
	public long			RestoreType;
	public long			LicenseType;
	public long			ReasonID;
	/**
	 * These seven counters, from here through NativeNumRestored, are the only fields moved with
	 * the DWORDLONG helpers; the remaining longs use the long helpers.
	 */
	public long			ProtNumTotal;
	public long			ProtSizeTotal;
	public long			ProtNumRestored;
	public long			ProtSizeRestored;
	public long			StreamSizeRestored;
	public long			NativeNumTotal;
	public long			NativeNumRestored;
	/**
	 * StartTime and EndTime are separated by BoxID on the wire, so BoxID sits between the two Date
	 * fields in every method.
	 */
	public Date			StartTime;
	public long			BoxID;
	public Date			EndTime;
	public long			Status;
	public long			Error;
	public long			Warnings;
	public long			Flags;
	/**
	 * CountryID, EmployeesID and IndustryID carry the same names as request filters in
	 * Api_RestoreReason.
	 */
	public long			CountryID;
	public long			EmployeesID;
	public long			IndustryID;
	/**
	 * Unlike the strings in the quota list items, the account and box strings here carry no width
	 * argument, so each is sized from its value alone.
	 */
	public String		AccountNum;
	public String		AccountName;
	public String		DSBoxNumber;

	@Override
	public int getSize() {
		// Sums per-field sizes from the current values. Receive returns this sum, so it must count
		// exactly the fields Receive reads.
		int addSize = 0;
		addSize += DS_CommunicationApi.getSize(AccountID);
		addSize += DS_CommunicationApi.getSize(ReqID);
		addSize += DS_CommunicationApi.getSize(ActivityID);
		addSize += DS_CommunicationApi.getWSize(BackupSetName);
		addSize += DS_CommunicationApi.getWSize(Share);
		addSize += DS_CommunicationApi.getSize(BackupType);
		addSize += DS_CommunicationApi.getSize(RestoreType);
		addSize += DS_CommunicationApi.getSize(LicenseType);
		addSize += DS_CommunicationApi.getSize(ReasonID);
		addSize += DS_CommunicationApi.getDWORDLONGSize(ProtNumTotal);
		addSize += DS_CommunicationApi.getDWORDLONGSize(ProtSizeTotal);
		addSize += DS_CommunicationApi.getDWORDLONGSize(ProtNumRestored);
		addSize += DS_CommunicationApi.getDWORDLONGSize(ProtSizeRestored);
		addSize += DS_CommunicationApi.getDWORDLONGSize(StreamSizeRestored);
		addSize += DS_CommunicationApi.getDWORDLONGSize(NativeNumTotal);
		addSize += DS_CommunicationApi.getDWORDLONGSize(NativeNumRestored);
		addSize += DS_CommunicationApi.getSize(StartTime);
		addSize += DS_CommunicationApi.getSize(BoxID);
		addSize += DS_CommunicationApi.getSize(EndTime);
		addSize += DS_CommunicationApi.getSize(Status);
		addSize += DS_CommunicationApi.getSize(Error);
		addSize += DS_CommunicationApi.getSize(Warnings);
		addSize += DS_CommunicationApi.getSize(Flags);
		addSize += DS_CommunicationApi.getSize(CountryID);
		addSize += DS_CommunicationApi.getSize(EmployeesID);
		addSize += DS_CommunicationApi.getSize(IndustryID);
		addSize += DS_CommunicationApi.getWSize(AccountNum);
		addSize += DS_CommunicationApi.getWSize(AccountName);
		addSize += DS_CommunicationApi.getWSize(DSBoxNumber);
		return addSize;
	}

	@Override
	public void Send(DS_Communicator com) throws IOException {
		// Writes in getSize order, starting with AccountID and ending with DSBoxNumber.
		DS_CommunicationApi.send_long(com, AccountID);
		DS_CommunicationApi.send_long(com, ReqID);
		DS_CommunicationApi.send_long(com, ActivityID);
		DS_CommunicationApi.send_WString(com, BackupSetName);
		DS_CommunicationApi.send_WString(com, Share);
		DS_CommunicationApi.send_long(com, BackupType);
		DS_CommunicationApi.send_long(com, RestoreType);
		DS_CommunicationApi.send_long(com, LicenseType);
		DS_CommunicationApi.send_long(com, ReasonID);
		DS_CommunicationApi.send_DWORDLONG(com, ProtNumTotal);
		DS_CommunicationApi.send_DWORDLONG(com, ProtSizeTotal);
		DS_CommunicationApi.send_DWORDLONG(com, ProtNumRestored);
		DS_CommunicationApi.send_DWORDLONG(com, ProtSizeRestored);
		DS_CommunicationApi.send_DWORDLONG(com, StreamSizeRestored);
		DS_CommunicationApi.send_DWORDLONG(com, NativeNumTotal);
		DS_CommunicationApi.send_DWORDLONG(com, NativeNumRestored);
		DS_CommunicationApi.send_Date(com, StartTime);
		DS_CommunicationApi.send_long(com, BoxID);
		DS_CommunicationApi.send_Date(com, EndTime);
		DS_CommunicationApi.send_long(com, Status);
		DS_CommunicationApi.send_long(com, Error);
		DS_CommunicationApi.send_long(com, Warnings);
		DS_CommunicationApi.send_long(com, Flags);
		DS_CommunicationApi.send_long(com, CountryID);
		DS_CommunicationApi.send_long(com, EmployeesID);
		DS_CommunicationApi.send_long(com, IndustryID);
		DS_CommunicationApi.send_WString(com, AccountNum);
		DS_CommunicationApi.send_WString(com, AccountName);
		DS_CommunicationApi.send_WString(com, DSBoxNumber);
	}

	@Override
	public int Receive(DS_Communicator com) throws IOException {
		// The order must match Send field for field, because a mismatch shifts every later value.
		// For example, swapping the ReqID and ActivityID reads would store each value in the other
		// field.
		AccountID = DS_CommunicationApi.receive_long(com);
		ReqID = DS_CommunicationApi.receive_long(com);
		ActivityID = DS_CommunicationApi.receive_long(com);
		BackupSetName = DS_CommunicationApi.receive_WString(com);
		Share = DS_CommunicationApi.receive_WString(com);
		BackupType = DS_CommunicationApi.receive_long(com);
		RestoreType = DS_CommunicationApi.receive_long(com);
		LicenseType = DS_CommunicationApi.receive_long(com);
		ReasonID = DS_CommunicationApi.receive_long(com);
		ProtNumTotal = DS_CommunicationApi.receive_DWORDLONG(com);
		ProtSizeTotal = DS_CommunicationApi.receive_DWORDLONG(com);
		ProtNumRestored = DS_CommunicationApi.receive_DWORDLONG(com);
		ProtSizeRestored = DS_CommunicationApi.receive_DWORDLONG(com);
		StreamSizeRestored = DS_CommunicationApi.receive_DWORDLONG(com);
		NativeNumTotal = DS_CommunicationApi.receive_DWORDLONG(com);
		NativeNumRestored = DS_CommunicationApi.receive_DWORDLONG(com);
		StartTime = DS_CommunicationApi.receive_Date(com);
		BoxID = DS_CommunicationApi.receive_long(com);
		EndTime = DS_CommunicationApi.receive_Date(com);
		Status = DS_CommunicationApi.receive_long(com);
		Error = DS_CommunicationApi.receive_long(com);
		Warnings = DS_CommunicationApi.receive_long(com);
		Flags = DS_CommunicationApi.receive_long(com);
		CountryID = DS_CommunicationApi.receive_long(com);
		EmployeesID = DS_CommunicationApi.receive_long(com);
		IndustryID = DS_CommunicationApi.receive_long(com);
		AccountNum = DS_CommunicationApi.receive_WString(com);
		AccountName = DS_CommunicationApi.receive_WString(com);
		DSBoxNumber = DS_CommunicationApi.receive_WString(com);
		return getSize();
	}

}
