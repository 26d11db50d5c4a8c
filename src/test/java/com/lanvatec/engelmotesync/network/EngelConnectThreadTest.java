/*
 * Tests EngelConnectThread against a loopback ServerSocket that speaks Java object streams like
 * the box's server. The callback turns each event into an entry in the reports queue, and next()
 * waits up to 10 seconds for the next one, so the test thread can check events from the connection
 * thread in order. connect() starts a thread, accepts its socket and reads the first packet, and
 * every test calls it first; send() writes a packet back. close() shuts both sockets and waits for
 * the thread so no thread outlives its test. Timeouts on the sockets and the queue make a broken
 * exchange fail instead of hang.
 */
package com.lanvatec.engelmotesync.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.provider.Settings;

import com.lanvatec.engelpackets.EngelAck;
import com.lanvatec.engelpackets.EngelConnectPacket;
import com.lanvatec.engelpackets.EngelDiscoveryPacket;
import com.lanvatec.engelpackets.EngelEnum;
import com.lanvatec.engelpackets.EngelMotePacket;
import com.lanvatec.engelpackets.EngelNetPacket;
import com.lanvatec.engelpackets.EngelType;
import com.lanvatec.engelpackets.Payload;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** EngelConnectThread against a loopback server playing the box's Java server. */
@RunWith(RobolectricTestRunner.class)
public class EngelConnectThreadTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Events from the callback in arrival order: "accept " plus the port, a packet's id, or
	 * "reject", "lost" or "version".
	 */
	private final BlockingQueue<Object> reports = new LinkedBlockingQueue<Object>();
	private final EngelConnectThread.EngelConnectInterface callback = new EngelConnectThread.EngelConnectInterface() {
		public void onConnectionStablished(int port) {
			reports.add("accept " + port);
		}
		public void onPacketReceived(EngelNetPacket packet) {
			reports.add(packet.getId());
		}
		public void onConnectionReject() {
			reports.add("reject");
		}
		public void onConnectionLost() {
			reports.add("lost");
		}
		public void onDifferentVersionNumber() {
			reports.add("version");
		}
	};
	private ServerSocket server;
	private Socket box;
	private ObjectOutputStream out;
	private ObjectInputStream in;
	private EngelConnectThread thread;

	/** Starts the thread towards the server (it adds 1 to the port) and returns the request read. */
	private EngelMotePacket connect() throws Exception {
		// Backlog of 1 on an ephemeral port, enough for the one thread that connects.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// A thread that never connects makes accept fail after 10 seconds.
		server.setSoTimeout(10000);
		// Passes one below the server port, since the thread adds one.
		thread = new EngelConnectThread(app, callback, "127.0.0.1", server.getLocalPort() - 1);
		thread.start();
		box = server.accept();
		box.setSoTimeout(10000);
		out = new ObjectOutputStream(box.getOutputStream());
		// The ObjectInputStream constructor blocks until it reads the other side's stream header,
		// so ours is flushed first and the thread can open its input while this side then reads
		// the thread's header.
		out.flush();
		in = new ObjectInputStream(box.getInputStream());
		return (EngelMotePacket) in.readObject();
	}

	private void send(EngelType header, Payload payload) throws Exception {
		out.writeObject(new EngelMotePacket(header, payload));
		out.flush();
	}

	private Object next() throws Exception {
		// Returns null when no event arrives within 10 seconds, so a missing event fails the
		// assertEquals that follows.
		return reports.poll(10, TimeUnit.SECONDS);
	}

	@After
	public void close() throws Exception {
		if (box != null)
			box.close();
		if (server != null)
			server.close();
		if (thread != null)
			thread.join(10000);
	}

	@Test
	public void requestsConnectionAndReportsAcceptAndPackets() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// The request reports only the model code, as the expected "EN1008" shows.
		ShadowBuild.setModel("EngelDroid EN1008");
		EngelMotePacket request = connect();
		// The thread's first packet is a DISCOVERY request carrying the device id and model.
		assertEquals(EngelType.DISCOVERY, request.getHeader());
		EngelConnectPacket connect = (EngelConnectPacket) request.getPayload();
		assertEquals("a1b2", connect.getDevId());
		assertEquals("EN1008", connect.getDevInfo());

		send(EngelType.DISCOVERY, new EngelDiscoveryPacket(EngelAck.ENGEL_ACCEPT, 0, 49500));
		// An accept reports the port from the discovery answer, here 49500.
		assertEquals("accept 49500", next());
		send(EngelType.CONNECTION, new EngelNetPacket("box", EngelEnum.STATE, null));
		assertEquals("box", next());
		thread.sendPacketToJavaServer(new EngelMotePacket(EngelType.CONNECTION,
				new EngelNetPacket("mote", EngelEnum.COMMAND, null)));
		// Packets the thread sends reach the server through the same object stream.
		assertEquals("mote", ((EngelNetPacket) ((EngelMotePacket) in.readObject()).getPayload()).getId());
	}

	@Test
	public void rejectOrNoServerEndsTheConnection() throws Exception {
		connect();
		send(EngelType.DISCOVERY, new EngelDiscoveryPacket(EngelAck.ENGEL_REJECT, 0, 0));
		assertEquals("reject", next());
		// A reject is followed by lost, and the thread closes its socket, so the server reads end
		// of stream (-1).
		assertEquals("lost", next());
		assertEquals(-1, box.getInputStream().read());

		int closed = server.getLocalPort();
		server.close();
		thread = new EngelConnectThread(app, callback, "127.0.0.1", closed - 1);
		thread.start();
		// With nothing listening the thread reports lost without any reject.
		assertEquals("lost", next());
	}

	@Test
	public void lostOnlyWithoutAnyPacketWithin12sOfAnAck() throws Exception {
		connect();
		send(EngelType.DISCOVERY, new EngelDiscoveryPacket(EngelAck.ENGEL_ACCEPT, 0, 49500));
		next();
		EngelMotePacket ack = new EngelMotePacket(EngelType.CONNECTION, new EngelNetPacket("ack", EngelEnum.STATE, null));
		thread.sendACKToServer(ack);
		in.readObject();
		send(EngelType.CONNECTION, new EngelNetPacket("reply", EngelEnum.STATE, null));
		assertEquals("reply", next());
		// A packet came back after the ACK, so letting 12 seconds pass does not report lost.
		ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
		assertNull(reports.poll(200, TimeUnit.MILLISECONDS));

		thread.sendACKToServer(ack);
		in.readObject();
		// No reply after this second ACK; at 11 seconds still nothing is reported.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		assertNull(reports.poll(200, TimeUnit.MILLISECONDS));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The 12th second without a packet since the ACK reports lost and closes the socket.
		assertEquals("lost", next());
		assertEquals(-1, box.getInputStream().read());
	}
}
