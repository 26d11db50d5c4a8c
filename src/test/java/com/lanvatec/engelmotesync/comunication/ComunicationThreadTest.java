/*
 * Checks how ComunicationThread handles answers from a small HTTP server on loopback, and how
 * NetworkService behaves when a second connect arrives during a pending key send. startServer runs
 * before each test and answers every request with the current status and body. The fields it reads
 * are volatile because the tests change them from the test thread while the server's own threads
 * read them. badAnswersGiveNullOrFalse walks the same thread through a series of body and status
 * changes. The other two tests drive the service through the shared Box harness and wait for its
 * log lines.
 */
package com.lanvatec.engelmotesync.comunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.lanvatec.engelmotesync.Box;
import com.lanvatec.engelmotesync.EngelMote;
import com.lanvatec.engelmotesync.R;
import com.lanvatec.engelmotesync.network.InputDevice;
import com.lanvatec.engelpackets.CommandPacket;
import com.lanvatec.engelpackets.DataPacket;
import com.lanvatec.engelpackets.EngelInputPacket;
import com.lanvatec.engelpackets.IdentifierPacket;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/**
 * ComunicationThread's non-200 and unreadable answers, from a small server on loopback, and
 * NetworkService connected again while an input send is still queued.
 */
@RunWith(RobolectricTestRunner.class)
public class ComunicationThreadTest {
	private HttpServer server;
	/**
	 * HTTP status of every answer, read by the server handler at each request, so a test can
	 * switch it between calls.
	 */
	private volatile int status = 200;
	/**
	 * Body returned for every request, unless greet overrides it for IDENTIFY.
	 */
	private volatile String body = "";
	/**
	 * When set, IDENTIFY queries get "Hello!" while every other request still gets body, so
	 * identification can succeed while the other answers stay unreadable.
	 */
	private volatile boolean greet;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; identifier() reads it back from getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Matches on the query string, so the operation has to travel as a query parameter for
			// greet to apply.
			boolean hello = greet && ex.getRequestURI().getQuery().contains("IDENTIFY");
			byte[] out = (hello ? "Hello!" : body).getBytes("UTF-8");
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			// Closing the exchange ends the response so the client's read can finish.
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops at once; badAnswersGiveNullOrFalse also stops the server itself
		// before this runs.
		server.stop(0);
	}

	private IdentifierPacket identifier() {
		IdentifierPacket id = new IdentifierPacket();
		id.setIP("127.0.0.1");
		// Carries one less than the server's port; identify() reaching this server in the first
		// test shows the thread adds one to the stored port.
		id.setPORT(server.getAddress().getPort() - 1);
		return id;
	}

	/**
	 * Callback that ignores every report, for tests that only look at return values.
	 */
	private static final NetworkInterface NONE = new NetworkInterface() {
		public void onRequestDone(DataPacket packet) {
		}

		public void onConnectToServer(boolean valid) {
		}
	};

	@Test
	public void badAnswersGiveNullOrFalse() throws Exception {
		ComunicationThread t = new ComunicationThread(RuntimeEnvironment.getApplication(), NONE, identifier());
		File file = File.createTempFile("pic", ".jpg");
		body = "Hello!\n";
		// A trailing newline after "Hello!" still counts as a valid greeting.
		assertTrue(t.identify());
		body = "";
		assertNull(t.getInfo());
		body = "<html>Hello</html>";
		assertNull(t.getInfo());
		// With status 200, an HTML body is neither a greeting nor readable info.
		assertFalse(t.identify());
		status = 404;
		body = "Hello!";
		// A 404 fails even when the body is exactly the expected greeting, so the status is
		// checked as well as the text.
		assertFalse(t.identify());
		assertNull(t.getInfo());
		assertFalse(t.doCommand("BUSCAR", "gatos"));
		assertFalse(t.uploadFile(file.getPath()));
		// A refused upload leaves the sending toast, not the sent one.
		t.setCommand("FILE", new DataPacket(new CommandPacket(file.getPath(), "FILE")));
		t.run();
		// Runs the toasts that run() posted to the main looper, so the latest one can be read.
		ShadowLooper.idleMainLooper();
		assertEquals("Enviando...", ShadowToast.getTextOfLatestToast());
		server.stop(0);
		// With the server gone the connection itself fails, and the same false and null results
		// come back.
		assertFalse(t.identify());
		assertNull(t.getInfo());
		file.delete();
	}

	@Test
	public void unreadableInfoShowsTheActivityDisconnected() throws Exception {
		Box.start();
		Box.clear();
		greet = true;
		body = "{not json";
		NetworkService service = Robolectric.setupService(NetworkService.class);
		// Binding NetworkService by its component name now returns this service's binder, so the
		// activity talks to the instance set up above.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), NetworkService.class), service.onBind(null));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EngelMote.class).putExtra("connect", identifier());
		EngelMote mote = Robolectric.buildActivity(EngelMote.class, intent).setup().get();
		// IDENTIFY succeeds and the input channel opens; the unreadable INFO then closes it.
		String channel = Box.await("INPUT connected").replace("INPUT connected", "INPUT closed");
		Box.await(channel);
		// The disconnected state is posted to the activity's looper, so it has to run before the
		// view checks.
		shadowOf(mote.getMainLooper()).idle();
		// The network-status menu item stays unselected after the failed INFO.
		assertFalse(mote.itemNetstat.isSelected());
		assertEquals(mote.getString(R.string.txt_info_disconnected),
				((TextView) mote.findViewById(R.id.txt_click_for_info)).getText().toString());
	}

	@Test
	public void aSecondConnectKeepsTheNewInputChannel() throws Exception {
		Box.start();
		Box.clear();
		NetworkService service = Robolectric.setupService(NetworkService.class);
		Intent connect = new Intent().putExtra("action", NetworkService.CONNECT).putExtra("connect", Box.identifier());
		service.onStartCommand(connect, 0, 1);
		Box.await("INPUT connected");
		// A key send still waiting on the input thread (the box slow to take it) when the box
		// answers a new connect.
		final CountDownLatch slow = new CountDownLatch(1);
		// Replaces the service's input connection with one whose button sends block on the latch,
		// keeping the first send pending on the input thread.
		service.conn = new InputDevice() {
			public int sendSystemButton(int code) {
				try {
					slow.await();
				} catch (InterruptedException e) {
				}
				return super.sendSystemButton(code);
			}
		};
		// Queues a key send with code 172, which blocks inside the replaced sendSystemButton.
		service.sendCommand(new EngelInputPacket(0, 2, 172, 0, 0));
		service.onStartCommand(connect, 0, 2);
		Box.await("op=IDENTIFY");
		// Gives the second connect time to progress while the old send is still held.
		Thread.sleep(300);
		// Releases the old send, which then finishes on the old channel after the new one has
		// started.
		slow.countDown();
		// The box harness reports the input channel that the second connect opened.
		Box.await("INPUT connected");
		// The close of the old channel must not end the new one.
		service.sendCommand(new EngelInputPacket(0, 2, 158, 0, 0));
		Box.await("KEY_BACK up");
	}
}
