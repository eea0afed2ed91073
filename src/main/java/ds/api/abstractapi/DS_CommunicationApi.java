package ds.api.abstractapi;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * The wire layout, little-endian as a Windows server reads it: int 4 bytes, long and DWORDLONG 8,
 * boolean 1, Date 8 (milliseconds; null travels as 0 and comes back null). A WString is a 4-byte
 * count of UTF-16LE units, then the units (null as empty); a WString of length n is exactly n
 * units, NUL-padded, longer text cut to n-1 units. Each getSize is the byte count its send writes.
 */
public class DS_CommunicationApi {

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void write(DS_Communicator com, ByteBuffer buf) throws IOException {
		com.out.write(buf.array());
	}

	private static ByteBuffer read(DS_Communicator com, int size) throws IOException {
		ByteBuffer buf = buffer(size);
		com.in.readFully(buf.array());
		return buf;
	}

	public static void send_int(DS_Communicator com, int value) throws IOException {
		write(com, buffer(4).putInt(value));
	}

	public static int receive_int(DS_Communicator com) throws IOException {
		return read(com, 4).getInt();
	}

	public static void send_long(DS_Communicator com, long value) throws IOException {
		write(com, buffer(8).putLong(value));
	}

	public static long receive_long(DS_Communicator com) throws IOException {
		return read(com, 8).getLong();
	}

	/** Unsigned 64 bits, carried in a long. */
	public static void send_DWORDLONG(DS_Communicator com, long value) throws IOException {
		send_long(com, value);
	}

	public static long receive_DWORDLONG(DS_Communicator com) throws IOException {
		return receive_long(com);
	}

	public static void send_boolean(DS_Communicator com, boolean value) throws IOException {
		com.out.write(value ? 1 : 0);
	}

	public static boolean receive_boolean(DS_Communicator com) throws IOException {
		return com.in.readUnsignedByte() != 0;
	}

	public static void send_Date(DS_Communicator com, Date value) throws IOException {
		send_long(com, value == null ? 0 : value.getTime());
	}

	public static Date receive_Date(DS_Communicator com) throws IOException {
		long time = receive_long(com);
		return time == 0 ? null : new Date(time);
	}

	public static void send_WString(DS_Communicator com, String value) throws IOException {
		byte[] units = (value == null ? "" : value).getBytes(StandardCharsets.UTF_16LE);
		send_int(com, units.length / 2);
		com.out.write(units);
	}

	public static String receive_WString(DS_Communicator com) throws IOException {
		int count = receive_int(com);
		return new String(read(com, count * 2).array(), StandardCharsets.UTF_16LE);
	}

	public static void send_WString(DS_Communicator com, String value, int length) throws IOException {
		String text = value == null ? "" : value;
		if (text.length() > length - 1)
			text = text.substring(0, length - 1);
		ByteBuffer buf = buffer(length * 2);
		buf.put(text.getBytes(StandardCharsets.UTF_16LE));
		write(com, buf);
	}

	public static String receive_WString(DS_Communicator com, int length) throws IOException {
		String text = new String(read(com, length * 2).array(), StandardCharsets.UTF_16LE);
		int end = text.indexOf('\0');
		return end < 0 ? text : text.substring(0, end);
	}

	public static int getSize(int value) {
		return 4;
	}

	public static int getSize(long value) {
		return 8;
	}

	public static int getSize(boolean value) {
		return 1;
	}

	public static int getSize(Date value) {
		return 8;
	}

	public static int getDWORDLONGSize(long value) {
		return 8;
	}

	public static int getWSize(String value) {
		return 4 + (value == null ? 0 : value.length()) * 2;
	}

	public static int getWSize(String value, int length) {
		return length * 2;
	}
}
