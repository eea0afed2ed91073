package ds.api;

import ds.api.abstractapi.DS_Communicator;
import ds.api.abstractapi.DS_Sendable;

import java.io.IOException;

/**
 * The list item of Api_RestoreCapacity. Neither of its operations carries a list, so it has no
 * fields.
 */
public class RestoreCapacity_List implements DS_Sendable {

	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public void Send(DS_Communicator com) throws IOException {
	}

	@Override
	public int Receive(DS_Communicator com) throws IOException {
		return getSize();
	}
}
