package ds.api.abstractapi;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One end of the connection to the server, over a socket's input and output streams.
 */
public class DS_Communicator {
	private final Socket socket;
	final DataInputStream in;
	final OutputStream out;

	public DS_Communicator(Socket socket) throws IOException {
		this.socket = socket;
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = socket.getOutputStream();
	}

	public void close() throws IOException {
		socket.close();
	}
}
