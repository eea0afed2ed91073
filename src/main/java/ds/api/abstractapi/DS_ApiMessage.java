package ds.api.abstractapi;

import java.io.IOException;
import java.util.Vector;

/**
 * A message to the server. Send and getSize cover the request, Receive the response, and
 * ReceiveRequest is the server's side of Send. A list travels as its count, then each item; the
 * items received are built by getNewListItem.
 */
public abstract class DS_ApiMessage implements DS_Sendable {
	public Vector<DS_Sendable> RequestList = new Vector<DS_Sendable>();
	public Vector<DS_Sendable> ResponseList = new Vector<DS_Sendable>();

	public abstract int getVersion();

	public abstract int getRequestNumber();

	public abstract int ReceiveRequest(DS_Communicator com) throws IOException;

	public abstract DS_Sendable getNewListItem();

	/**
	 * Returns the bytes written.
	 */
	public int SendList(DS_Communicator com, Vector<DS_Sendable> list) throws IOException {
		DS_CommunicationApi.send_int(com, list.size());
		int size = DS_CommunicationApi.getSize(list.size());
		for (DS_Sendable item : list) {
			item.Send(com);
			size += item.getSize();
		}
		return size;
	}

	/**
	 * Replaces the content of list with the items received; returns the bytes read.
	 */
	public int ReceiveList(DS_Communicator com, Vector<DS_Sendable> list) throws IOException {
		int count = DS_CommunicationApi.receive_int(com);
		int size = DS_CommunicationApi.getSize(count);
		list.clear();
		for (int i = 0; i < count; i++) {
			DS_Sendable item = getNewListItem();
			size += item.Receive(com);
			list.add(item);
		}
		return size;
	}
}
