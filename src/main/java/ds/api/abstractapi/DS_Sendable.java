package ds.api.abstractapi;

import java.io.IOException;

/**
 * Something that travels to or from the server: getSize is the number of bytes Send writes and
 * Receive reads.
 */
public interface DS_Sendable {
	int getSize();

	void Send(DS_Communicator com) throws IOException;

	int Receive(DS_Communicator com) throws IOException;
}
