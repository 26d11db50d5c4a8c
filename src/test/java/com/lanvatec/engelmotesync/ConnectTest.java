package com.lanvatec.engelmotesync;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 4: EngelMote connects to the box through NetworkService and shows its state. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	@Test
	public void connectsOpensInputAndShowsTheBoxState() throws Exception {
		ActivityController<EngelMote> controller = Box.connect();
		EngelMote mote = controller.get();
		Box.await("op=IDENTIFY");
		Box.await("INPUT connected");
		SeekBar bar = (SeekBar) mote.findViewById(R.id.engelVerticalBar1);
		assertEquals(15, bar.getMax());
		assertEquals(7, bar.getProgress());
		assertEquals(3, mote.stbApps.size());
		controller.pause().stop().destroy();
	}
}
