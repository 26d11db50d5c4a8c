package com.lanvatec.engelmotesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Touchpad, keyboard and touch screen reach the box as input events. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
	private static final Pattern EVENT = Pattern.compile("EVENT (?:key \\d+ KEY_|click BTN_|touch (?:BTN_)?|move |misc )(\\S+) (\\S+)");

	/** The box's events up to its next sync, e.g. "LEFTSHIFT+ A+ A- LEFTSHIFT-" (+ down, - up, =value). */
	static String batch() throws Exception {
		StringBuilder b = new StringBuilder();
		for (String l; !(l = Box.await("EVENT ")).endsWith("EVENT sync");) {
			Matcher m = EVENT.matcher(l);
			assertTrue(l, m.find());
			String s = m.group(2);
			b.append(b.length() > 0 ? " " : "").append(m.group(1)).append(s.equals("down") ? "+" : s.equals("up") ? "-" : "=" + s);
		}
		return b.toString();
	}

	/** Dispatches one touch event to v and lets 20 ms (a frame) pass. */
	static void touch(View v, long down, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Test
	public void mouseKeyboardAndTouchReachTheBox() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<EngelMote> controller = Box.connect();
		EngelMote mote = controller.get();
		View window = mote.getWindow().getDecorView();

		// Hold, drag and lift on the touchpad press the button, move, and release it. Frames
		// run at their own time, so the menu animation a touch starts does not jump the clock.
		ShadowChoreographer.setPaused(true);
		long t = SystemClock.uptimeMillis();
		touch(window, t, MotionEvent.ACTION_DOWN, 200, 150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals("LEFT+", batch());
		touch(window, t, MotionEvent.ACTION_MOVE, 240, 170);
		assertEquals("REL_X=40 REL_Y=20", batch());
		touch(window, t, MotionEvent.ACTION_UP, 240, 170);
		assertEquals("LEFT-", batch());
		// A tap is one click, once the double-tap time has passed.
		t = SystemClock.uptimeMillis();
		touch(window, t, MotionEvent.ACTION_DOWN, 200, 150);
		touch(window, t, MotionEvent.ACTION_UP, 200, 150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals("LEFT+", batch());
		assertEquals("LEFT-", batch());
		ShadowChoreographer.setPaused(false);

		// The keyboard button shows the text box; each character typed is its US key, with
		// shift, and after the right-Alt key of its accent family; delete, enter, tab and Done.
		mote.findViewById(R.id.bt_menu_keyboard).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EngelEditText box = (EngelEditText) mote.findViewById(R.id.inputText);
		assertTrue(box.isShown());
		String[] keys = { "a", "A+ A-", "?", "LEFTSHIFT+ SLASH+ SLASH- LEFTSHIFT-",
				"è", "RIGHTALT+ GRAVE+ GRAVE- RIGHTALT- E+ E-", "\n", "ENTER+ ENTER-", "\t", "TAB+ TAB-" };
		for (int i = 0; i < keys.length; i += 2) {
			box.getText().append(keys[i]);
			assertEquals(keys[i], keys[i + 1], batch());
		}
		box.getText().delete(box.length() - 1, box.length());
		assertEquals("BACKSPACE+ BACKSPACE-", batch());
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("ENTER+ ENTER-", batch());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(box.isShown());

		// Down, move and up on the touch-screen fragment are absolute touches.
		View screen = mote.getFragmentManager().findFragmentByTag("FRAG" + EngelMote.TAB_TOUCH).getView();
		t = SystemClock.uptimeMillis();
		touch(screen, t, MotionEvent.ACTION_DOWN, 10, 20);
		assertEquals("ABS_X=10 ABS_Y=20 TOUCH+", batch());
		touch(screen, t, MotionEvent.ACTION_MOVE, 30, 40);
		assertEquals("ABS_X=30 ABS_Y=40", batch());
		touch(screen, t, MotionEvent.ACTION_UP, 30, 40);
		assertEquals("ABS_X=30 ABS_Y=40 TOUCH-", batch());
		controller.pause().stop().destroy();
	}
}
