/*
 * Tests the wire format of several API messages by passing them between two DS_Communicator ends
 * joined by a fresh loopback socket for each test. Each test fills a message and checks that
 * getSize() matches the bytes it really writes, counted by bytesSent on a throwaway connection. It
 * then sends the message, reads it into a new instance and compares every field, and request tests
 * also send a response back the other way.
 */
package ds.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ds.api.abstractapi.DS_Communicator;
import ds.api.abstractapi.DS_Sendable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Two ends of a connection on a loopback socket. */
public class ServerMessagesTest {
	private ServerSocket listener;
	private DS_Communicator client;
	private DS_Communicator server;

	@Before
	public void connect() throws IOException {
		listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// The client must connect before accept is called: the Socket constructor completes the
		// connection into the backlog of 1, so the accept below returns at once on this same
		// thread.
		client = new DS_Communicator(new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort()));
		server = new DS_Communicator(listener.accept());
	}

	@After
	public void close() throws IOException {
		client.close();
		server.close();
		listener.close();
	}

	/**
	 * A Consumer could not be used here, since its accept cannot throw the checked IOException
	 * that Send and SendList declare.
	 */
	private interface Sender {
		void send(DS_Communicator com) throws IOException;
	}

	/** The number of bytes a sender writes, counted on a connection of its own. */
	private static int bytesSent(Sender sender) throws IOException {
		try (ServerSocket l = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket out = new Socket(InetAddress.getLoopbackAddress(), l.getLocalPort());
				Socket in = l.accept()) {
			sender.send(new DS_Communicator(out));
			// Shutting down output ends the stream, so readAllBytes on the other side returns once
			// everything sent has arrived instead of waiting for more.
			out.shutdownOutput();
			return in.getInputStream().readAllBytes().length;
		}
	}

	@Test
	public void restoreReasonRequestCountAndList() throws IOException {
		Api_RestoreReason request = new Api_RestoreReason();
		request.reqBoxID = 7;
		request.reqFromTime = 1700000000;
		request.reqToTime = 1710000000;
		request.reqAccountID = -3;
		request.reqCountryID = 44;
		request.reqEmployeesID = 5;
		request.reqIndustryID = 6;
		request.reqAccountNum = "AC-1";
		// A non-ASCII letter gives a string whose encoded length can differ from its character
		// count, for the getSize check.
		request.reqDSBoxNumber = "Büro 12";
		request.reqOrderBy = 2;
		request.reqBackupType = 15;
		// The request is written twice: once to a scratch connection to count its bytes, then over
		// the fixture so the server end can read it.
		assertEquals(request.getSize(), bytesSent(request::Send));
		request.Send(client);
		Api_RestoreReason received = new Api_RestoreReason();
		assertEquals(request.getSize(), received.ReceiveRequest(server));
		assertEquals(7, received.reqBoxID);
		assertEquals(1700000000, received.reqFromTime);
		assertEquals(1710000000, received.reqToTime);
		assertEquals(-3, received.reqAccountID);
		assertEquals(44, received.reqCountryID);
		assertEquals(5, received.reqEmployeesID);
		assertEquals(6, received.reqIndustryID);
		assertEquals("AC-1", received.reqAccountNum);
		assertEquals("Büro 12", received.reqDSBoxNumber);
		assertEquals(2, received.reqOrderBy);
		assertEquals(15, received.reqBackupType);

		received.respCount = 3;
		received.SendResponse(server);
		assertEquals(8, request.Receive(client));
		assertEquals(3, request.respCount);

		for (int i = 0; i < 3; i++) {
			RestoreReason_List row = new RestoreReason_List();
			row.AccountID = i;
			row.BackupSetName = "set " + i;
			// 0xFFFFFFFF00 is 1099511627520, beyond 32 bits, so a value cut to an int would fail
			// the check below.
			row.ProtSizeTotal = 0xFFFFFFFF00L + i;
			row.NativeNumRestored = -1;
			row.StartTime = new Date(1700000000000L + i);
			// The first row has no end time, so the last assertion can check that a null Date
			// arrives as null.
			row.EndTime = i == 0 ? null : new Date(1700000005000L);
			row.BoxID = 100 + i;
			row.DSBoxNumber = "box" + i;
			received.ResponseList.add(row);
		}
		int sent = received.SendList(server, received.ResponseList);
		// SendList's return value is checked against the bytes it really writes.
		assertEquals(sent, bytesSent(com -> received.SendList(com, received.ResponseList)));
		assertEquals(sent, request.ReceiveList(client, request.ResponseList));
		assertEquals(3, request.ResponseList.size());
		for (int i = 0; i < 3; i++) {
			RestoreReason_List row = request.getResponseList(i);
			assertEquals(i, row.AccountID);
			assertEquals("set " + i, row.BackupSetName);
			assertEquals(0xFFFFFFFF00L + i, row.ProtSizeTotal);
			assertEquals(-1, row.NativeNumRestored);
			assertEquals(1700000000000L + i, row.StartTime.getTime());
			assertEquals(100 + i, row.BoxID);
			assertEquals("box" + i, row.DSBoxNumber);
			// Share is never set on the sent rows, yet it must arrive as an empty string.
			assertEquals("", row.Share);
		}
		assertNull(request.getResponseList(0).EndTime);
	}

	@Test
	public void restoreCapacity() throws IOException {
		Api_RestoreCapacity request = new Api_RestoreCapacity();
		// 2^32 + 5 = 4294967301 does not fit an int, so this checks that reqSize travels as 64
		// bits.
		request.reqSize = (1L << 32) + 5;
		assertEquals(request.getSize(), bytesSent(request::Send));
		request.Send(client);
		Api_RestoreCapacity received = new Api_RestoreCapacity();
		received.ReceiveRequest(server);
		assertEquals((1L << 32) + 5, received.reqSize);
		received.respRestoreFlag = true;
		received.SendResponse(server);
		assertEquals(1, request.Receive(client));
		assertTrue(request.respRestoreFlag);
		assertTrue(request.getNewListItem() instanceof RestoreCapacity_List);
	}

	/**
	 * Besides the size check, the byte count that Receive reports must equal getSize(), and the
	 * filled instance is returned for field checks.
	 */
	private <T extends DS_Sendable> T roundTrip(DS_Sendable row, T into) throws IOException {
		assertEquals(row.getSize(), bytesSent(row::Send));
		row.Send(client);
		assertEquals(row.getSize(), into.Receive(server));
		return into;
	}

	@Test
	public void quotaRowsWithFixedLengthStrings() throws IOException {
		// This local named client shadows the field, but roundTrip still sends over the field's
		// connection.
		ClientQuota_List client = new ClientQuota_List();
		client.BoxID = 9;
		client.DSBoxNumber = "BOX-0123456789";
		client.AccountName = "Acme";
		client.AccountNum = "12345";
		client.ClientQuota = 12;
		client.ClientQuotaUnit = 2;
		client.WarningLevel2 = 80;
		client.LastWarningTime = new Date(1700000000000L);
		client.StorageUsage = 3L << 30;
		client.LocalVDRUsed = 77;
		ClientQuota_List c = roundTrip(client, new ClientQuota_List());
		assertEquals(9, c.BoxID);
		// DSBoxNumber comes back cut to its first 11 characters, so the last three of
		// "BOX-0123456789" are lost.
		assertEquals("BOX-0123456", c.DSBoxNumber);
		assertEquals("Acme", c.AccountName);
		assertEquals("12345", c.AccountNum);
		assertEquals(12, c.ClientQuota);
		assertEquals(2, c.ClientQuotaUnit);
		assertEquals(80, c.WarningLevel2);
		assertEquals(new Date(1700000000000L), c.LastWarningTime);
		assertEquals(3L << 30, c.StorageUsage);
		assertEquals(77, c.LocalVDRUsed);

		CustomerQuota_List customer = new CustomerQuota_List();
		customer.AccountID = 4;
		customer.AccountNum = "ACCOUNT-NUMBER";
		// A null string is sent and must arrive as "".
		customer.AccountName = null;
		customer.BoxQuotaUnit = 1;
		customer.BoxStopLevel = 10;
		customer.StorageUsage = -2;
		CustomerQuota_List k = roundTrip(customer, new CustomerQuota_List());
		assertEquals(4, k.AccountID);
		// AccountNum keeps only 9 characters in this message.
		assertEquals("ACCOUNT-N", k.AccountNum);
		assertEquals("", k.AccountName);
		assertEquals(1, k.BoxQuotaUnit);
		assertEquals(10, k.BoxStopLevel);
		assertEquals(-2, k.StorageUsage);
		// LastWarningTime was never set and must still be null after the trip.
		assertNull(k.LastWarningTime);
	}
}
