/*
 * Carries message 0x14D4, version 5, whose request is a set of filter and ordering values and
 * whose response is a single respCount. Send writes the eleven request fields in one fixed order,
 * ReceiveRequest reads them in that order, and getSize sums their sizes in that order too. Adding,
 * removing or reordering a request field means changing all three methods together. SendResponse
 * and Receive carry only respCount. Three operations are declared with codes 0 to 2.
 */
package ds.api;

import ds.api.abstractapi.DS_ApiMessage;
import ds.api.abstractapi.DS_CommunicationApi;
import ds.api.abstractapi.DS_Communicator;
import ds.api.abstractapi.DS_Operation;
import ds.api.abstractapi.DS_Sendable;

import java.io.IOException;

public class Api_RestoreReason extends DS_ApiMessage {

	@Override
	public int getVersion() {

		return API_MESSION_VER;
	}

	@Override
	public int getRequestNumber() {

		return API_MESSION_ID;
	}

	// Request
    public long                    reqBoxID;
    public long                    reqFromTime;
    public long                    reqToTime;
    public long                    reqAccountID;
    public long                    reqCountryID;
    public long                    reqEmployeesID;
    public long                    reqIndustryID;
    /**
     * This string and reqDSBoxNumber go through the WString helpers with no width argument, and
     * getSize sizes them with getWSize on the value held when it runs.
     */
    public String                  reqAccountNum;
    public String                  reqDSBoxNumber;
    public long                    reqOrderBy;
	/**
	 * Last request field on the wire: Send, ReceiveRequest and getSize all end with it.
	 */
	public long 				   reqBackupType;
	
	// Response
    public long                    respCount;

	@Override
	public int Receive(DS_Communicator com) throws IOException {
		// Counts only respCount, so this result differs from getSize, which sums the request
		// fields.
		int addSize = 0;
		respCount = DS_CommunicationApi.receive_long(com);
		addSize += DS_CommunicationApi.getSize(respCount);
		return addSize;
	}

	@Override
	public int ReceiveRequest(DS_Communicator com) throws IOException {
	    reqBoxID = DS_CommunicationApi.receive_long(com);
	    reqFromTime = DS_CommunicationApi.receive_long(com);
	    reqToTime = DS_CommunicationApi.receive_long(com);
	    reqAccountID = DS_CommunicationApi.receive_long(com);
	    reqCountryID = DS_CommunicationApi.receive_long(com);
	    reqEmployeesID = DS_CommunicationApi.receive_long(com);
	    reqIndustryID = DS_CommunicationApi.receive_long(com);
	    reqAccountNum = DS_CommunicationApi.receive_WString(com);
	    reqDSBoxNumber = DS_CommunicationApi.receive_WString(com);
	    reqOrderBy = DS_CommunicationApi.receive_long(com);
		reqBackupType = DS_CommunicationApi.receive_long(com);
		// Computed from the fields just read, so the two string sizes come from the received text.
		return getSize();
	}

	@Override
	public int getSize() {
		int addSize = 0;
		addSize += DS_CommunicationApi.getSize(reqBoxID);
		addSize += DS_CommunicationApi.getSize(reqFromTime);
		addSize += DS_CommunicationApi.getSize(reqToTime);
		addSize += DS_CommunicationApi.getSize(reqAccountID);
		addSize += DS_CommunicationApi.getSize(reqCountryID);
		addSize += DS_CommunicationApi.getSize(reqEmployeesID);
		addSize += DS_CommunicationApi.getSize(reqIndustryID);
		addSize += DS_CommunicationApi.getWSize(reqAccountNum);
		addSize += DS_CommunicationApi.getWSize(reqDSBoxNumber);
		addSize += DS_CommunicationApi.getSize(reqOrderBy);
		addSize += DS_CommunicationApi.getSize(reqBackupType);
		return addSize;
	}

	@Override
	public DS_Sendable getNewListItem() {
		return new RestoreReason_List();
	}

	@Override
	public void Send(DS_Communicator com) throws IOException {
		DS_CommunicationApi.send_long(com, reqBoxID);
		DS_CommunicationApi.send_long(com, reqFromTime);
		DS_CommunicationApi.send_long(com, reqToTime);
		DS_CommunicationApi.send_long(com, reqAccountID);
		DS_CommunicationApi.send_long(com, reqCountryID);
		DS_CommunicationApi.send_long(com, reqEmployeesID);
		DS_CommunicationApi.send_long(com, reqIndustryID);
		DS_CommunicationApi.send_WString(com, reqAccountNum);
		DS_CommunicationApi.send_WString(com, reqDSBoxNumber);
		DS_CommunicationApi.send_long(com, reqOrderBy);
		DS_CommunicationApi.send_long(com, reqBackupType);
	}

	/**
	 * Pairs with Receive, since both use the long helpers for respCount, so the two sides must
	 * stay matched.
	 */
	public void SendResponse(DS_Communicator com) throws IOException {
		DS_CommunicationApi.send_long(com, respCount);
	}
	
	public RestoreReason_List getResponseList(int index) {
		return (RestoreReason_List)ResponseList.get(index);
	}

	public RestoreReason_List getRequestList(int index) {
		return (RestoreReason_List)RequestList.get(index);
	}
	
	public static final int                           API_MESSION_ID          = 0x14D4; // 5332
	public static final int                           API_MESSION_VER         = 0x5;
	
	/**
	 * Each operation has a distinct code (0, 1 and 2), and the four boolean flags differ per
	 * operation and are passed exactly as written.
	 */
	public static final DS_Operation	R_UPDATEREASONS	= new DS_Operation(0, true, false, true, false);
	public static final DS_Operation	R_LISTREASONS	= new DS_Operation(1, true, false, false, true);
	public static final DS_Operation	R_SHOWCOUNT		= new DS_Operation(2, true, true, false, false);
}
