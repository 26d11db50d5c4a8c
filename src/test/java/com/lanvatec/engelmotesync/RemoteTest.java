package com.lanvatec.engelmotesync;

import static com.lanvatec.engelmotesync.InputTest.batch;
import static com.lanvatec.engelmotesync.InputTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvatec.engelmotesync.utils.EngelVerticalBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Remote buttons, volume bar, portrait remote and media fragment. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

	/** Checks the box got key as a system button: press and release, each after its scan code. */
	private static void key(String key) throws Exception {
		assertEquals("MSC_SCAN=0x70028 " + key + "+", batch());
		assertEquals("MSC_SCAN=0x70028 " + key + "-", batch());
	}

	/** Clicks each view and checks the box got its key. */
	private static void press(View root, int[] ids, String... keys) throws Exception {
		for (int i = 0; i < ids.length; i++) {
			root.findViewById(ids[i]).performClick();
			key(keys[i]);
		}
	}

	/** A finger put on the volume bar at level and lifted there. */
	private static void touchBar(EngelVerticalBar bar, int level) {
		int track = bar.getHeight() - bar.getPaddingLeft() - bar.getPaddingRight();
		float y = bar.getHeight() - bar.getPaddingLeft() - track * level / (float) bar.getMax();
		long t = SystemClock.uptimeMillis();
		touch(bar, t, MotionEvent.ACTION_DOWN, 5, y);
		touch(bar, t, MotionEvent.ACTION_UP, 5, y);
	}

	private static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, MotionEvent.ACTION_DOWN, from, 40);
		touch(v, t, MotionEvent.ACTION_MOVE, (from + to) / 2, 40);
		touch(v, t, MotionEvent.ACTION_UP, to, 40);
	}

	@Test
	public void remoteVolumeMediaAndPortraitReachTheBox() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<EngelMote> controller = Box.connect();
		EngelMote mote = controller.get();
		View root = mote.findViewById(R.id.root);

		// The stand-in is an EN1008: its back, home, menu and recent-tasks keys, the media
		// keys, and shut down from the options menu. The volume INFO set sent nothing before them.
		assertTrue(mote.findViewById(R.id.bt_menu_recent_tasks).isShown());
		press(root, new int[] { R.id.bt_menu_back, R.id.bt_menu_home, R.id.bt_menu_menu, R.id.bt_menu_recent_tasks,
				R.id.bt_menu_next, R.id.bt_menu_prev, R.id.bt_menu_play },
				"BACK", "HOMEPAGE", "F1", "F17", "NEXTSONG", "PREVIOUSSONG", "PLAYPAUSE");
		shadowOf(mote).clickMenuItem(R.id.menuShutDown);
		assertEquals("POWER+ POWER-", batch());

		// Moving the bar from 7 to 9 sends two volume-up keys; the box's state set again by
		// code sends none, and a move back to 7 then sends two volume-down keys.
		EngelVerticalBar bar = (EngelVerticalBar) mote.findViewById(R.id.engelVerticalBar1);
		assertEquals(7, bar.getProgress());
		touchBar(bar, 9);
		assertEquals(9, bar.getProgress());
		key("VOLUMEUP");
		key("VOLUMEUP");
		final TextView tip = (TextView) mote.findViewById(R.id.txt_click_for_info);
		mote.itemNetstat.performClick();
		Box.idleUntil(() -> tip.getText().toString().equals(mote.getString(R.string.txt_info_request_state_good)));
		touchBar(bar, 7);
		key("VOLUMEDOWN");
		key("VOLUMEDOWN");

		// MediaMote hosted by EngelMote: its buttons, and its bar stepping from the stored level.
		MediaMote media = new MediaMote();
		mote.getFragmentManager().beginTransaction().add(R.id.root, media).commitNow();
		press(media.getView(), new int[] { R.id.media_bt_previous, R.id.media_bt_next, R.id.media_bt_pause, R.id.media_bt_play },
				"PREVIOUSSONG", "NEXTSONG", "PAUSE", "PLAY");
		SeekBar level = (SeekBar) media.getView().findViewById(R.id.media_bar_volume);
		assertEquals(7, level.getProgress());
		level.setProgress(6);
		key("VOLUMEDOWN");
		level.setProgress(7);
		key("VOLUMEUP");
		mote.getFragmentManager().beginTransaction().remove(media).commitNow();

		// Turned to portrait, a tap on OK is one enter key, then the arrows, back, home and
		// menu; a swipe from OK to the right opens all apps, one back closes them, one to the left
		// opens the favourites.
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		View portrait = mote.fragments[EngelMote.TAB_PORTRAIT].getView();
		assertTrue(portrait.isShown());
		View ok = portrait.findViewById(R.id.bt_portrait_arrow_center);
		long t = SystemClock.uptimeMillis();
		touch(ok, t, MotionEvent.ACTION_DOWN, 20, 20);
		touch(ok, t, MotionEvent.ACTION_UP, 20, 20);
		key("ENTER");
		press(portrait, new int[] { R.id.bt_portrait_arrow_up, R.id.bt_portrait_arrow_left, R.id.bt_portrait_arrow_right,
				R.id.bt_portrait_arrow_down, R.id.bt_portrait_back, R.id.bt_portrait_home, R.id.bt_portrait_menu },
				"UP", "LEFT", "RIGHT", "DOWN", "BACK", "HOMEPAGE", "F1");
		swipe(ok, 10, 200);
		assertTrue(mote.getFragmentManager().findFragmentByTag("list") instanceof AppList);
		swipe(ok, 200, 20);
		assertEquals(null, mote.getFragmentManager().findFragmentByTag("list"));
		swipe(ok, 200, 20);
		assertTrue(mote.getFragmentManager().findFragmentByTag("list") instanceof AppFavList);
		controller.pause().stop().destroy();
	}
}
