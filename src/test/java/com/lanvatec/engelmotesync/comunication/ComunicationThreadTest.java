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
import com.lanvatec.engelpackets.DataPacket;
import com.lanvatec.engelpackets.IdentifierPacket;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** ComunicationThread's non-200 and unreadable answers, from a small server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ComunicationThreadTest {
	private HttpServer server;
	private volatile int status = 200;
	private volatile String body = "";
	private volatile boolean greet;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean hello = greet && ex.getRequestURI().getQuery().contains("IDENTIFY");
			byte[] out = (hello ? "Hello!" : body).getBytes("UTF-8");
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private IdentifierPacket identifier() {
		IdentifierPacket id = new IdentifierPacket();
		id.setIP("127.0.0.1");
		id.setPORT(server.getAddress().getPort() - 1);
		return id;
	}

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
		assertTrue(t.identify());
		body = "";
		assertNull(t.getInfo());
		body = "<html>Hello</html>";
		assertNull(t.getInfo());
		assertFalse(t.identify());
		status = 404;
		body = "Hello!";
		assertFalse(t.identify());
		assertNull(t.getInfo());
		assertFalse(t.doCommand("BUSCAR", "gatos"));
		assertFalse(t.uploadFile(file.getPath()));
		server.stop(0);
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
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), NetworkService.class), service.onBind(null));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EngelMote.class).putExtra("connect", identifier());
		EngelMote mote = Robolectric.buildActivity(EngelMote.class, intent).setup().get();
		// IDENTIFY succeeds and the input channel opens; the unreadable INFO then closes it.
		String channel = Box.await("INPUT connected").replace("INPUT connected", "INPUT closed");
		Box.await(channel);
		shadowOf(mote.getMainLooper()).idle();
		assertFalse(mote.itemNetstat.isSelected());
		assertEquals(mote.getString(R.string.txt_info_disconnected),
				((TextView) mote.findViewById(R.id.txt_click_for_info)).getText().toString());
	}
}
