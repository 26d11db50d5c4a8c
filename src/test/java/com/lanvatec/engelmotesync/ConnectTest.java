/*
 * Checks two ways EngelMote starts. With a box connected, the test waits for the identify exchange
 * and then the input connection before it reads the volume bar and the app list. With no box and
 * an unbindable NetworkService, the home button and the status icon must still respond, and the
 * status text falls back to the discovery hint.
 */
package com.lanvatec.engelmotesync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvatec.engelmotesync.comunication.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** EngelMote connects to the box through NetworkService and shows its state. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	@Test
	public void connectsOpensInputAndShowsTheBoxState() throws Exception {
		ActivityController<EngelMote> controller = Box.connect();
		EngelMote mote = controller.get();
		// The two awaits run in this order, so the identify request is seen before the input
		// channel reports itself connected.
		Box.await("op=IDENTIFY");
		Box.await("INPUT connected");
		SeekBar bar = (SeekBar) mote.findViewById(R.id.engelVerticalBar1);
		// The connected box is expected to have sent this state: a bar range of 0 to 15 at level
		// 7, and three apps.
		assertEquals(15, bar.getMax());
		assertEquals(7, bar.getProgress());
		assertEquals(3, mote.stbApps.size());
		controller.pause().stop().destroy();
	}

	@Test
	public void withNoBoxAndNoServiceHomeAndTheStatusIconStillAnswer() {
		Application app = RuntimeEnvironment.getApplication();
		// Started with no box given (no "connect" extra), and NetworkService not bound.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, NetworkService.class));
		EngelMote mote = Robolectric.buildActivity(EngelMote.class).setup().get();
		mote.findViewById(R.id.bt_menu_home).performClick();
		mote.itemNetstat.performClick();
		assertEquals(mote.getString(R.string.txt_info_discovery), ((TextView) mote.findViewById(R.id.txt_click_for_info)).getText().toString());
	}
}
