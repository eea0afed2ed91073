/*
 * Carries message 0x14A4, version 1, whose request is the single value reqSize and whose response
 * is the single boolean respRestoreFlag. Send and ReceiveRequest move reqSize with the DWORDLONG
 * helpers, and SendResponse and Receive move respRestoreFlag with the boolean helpers. Each pair
 * must use the same helper so that both ends read what the other wrote. getSize counts only the
 * request field.
 */
package ds.api;

import ds.api.abstractapi.DS_ApiMessage;
import ds.api.abstractapi.DS_CommunicationApi;
import ds.api.abstractapi.DS_Communicator;
import ds.api.abstractapi.DS_Operation;
import ds.api.abstractapi.DS_Sendable;

import java.io.IOException;

public class Api_RestoreCapacity extends DS_ApiMessage {

	@Override
	public int getVersion() {

		return API_MESSION_VER;
	}

	@Override
	public int getRequestNumber() {

		return API_MESSION_ID;
	}

	// Request
	public long                          reqSize;
	
	// Response
    public boolean                       respRestoreFlag;
	
	/**
	 * Reads only the response flag and returns that flag's size alone. It does not return getSize,
	 * which covers the request.
	 */
	@Override
	public int Receive(DS_Communicator com) throws IOException {
		int addSize = 0;
		respRestoreFlag = DS_CommunicationApi.receive_boolean(com);
		addSize += DS_CommunicationApi.getSize(respRestoreFlag);
		return addSize;
	}

	@Override
	public int ReceiveRequest(DS_Communicator com) throws IOException {
		// getSize is called after reqSize has been read, so the count it returns comes from the
		// received value.
		reqSize = DS_CommunicationApi.receive_DWORDLONG(com);
		return getSize();
	}

	@Override
	public int getSize() {
		int addSize = 0;
		addSize += DS_CommunicationApi.getDWORDLONGSize(reqSize);
		return addSize;
	}

	@Override
	public DS_Sendable getNewListItem() {
		return new RestoreCapacity_List();
	}

	@Override
	public void Send(DS_Communicator com) throws IOException {
		DS_CommunicationApi.send_DWORDLONG(com, reqSize);
	}

	public void SendResponse(DS_Communicator com) throws IOException {
		DS_CommunicationApi.send_boolean(com, respRestoreFlag);
	}
	
	/**
	 * Casts the inherited list entry, so an entry of any other type throws ClassCastException.
	 */
	public RestoreCapacity_List getResponseList(int index) {
		return (RestoreCapacity_List)ResponseList.get(index);
	}

	public RestoreCapacity_List getRequestList(int index) {
		return (RestoreCapacity_List)RequestList.get(index);
	}
	
	public static final int                           API_MESSION_ID          = 0x14A4; // 5284
	public static final int                           API_MESSION_VER         = 0x1;
	public static final DS_Operation                  R_ADD                   = new DS_Operation(0, true, false, false, false);
	public static final DS_Operation                  R_REQUEST               = new DS_Operation(1, false, true, false, false);
}
