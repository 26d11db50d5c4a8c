/*
 * Drives LauncherActivity through its 13-page pager. The first twelve pages are tutorial pages:
 * each is inflated as it is shown, with a "Pag: n/12" counter and a finger hint on the first page
 * only. The blank last page stores first_time as false, starts DiscoverActivity and finishes. A
 * second launch reads that preference and goes straight to DiscoverActivity without building the
 * pager.
 */
package com.lanvatec.engelmotesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lanvatec.engelmotesync.comunication.DiscoverActivity;
import com.lanvatec.engelmotesync.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run tutorial, then straight to DiscoverActivity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void tutorialRunsOnceThenOpensDiscover() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ViewPager pager = (ViewPager) launcher.findViewById(R.id.pager);
		TextView counter = (TextView) launcher.findViewById(R.id.lblPageCounter);
		View finger = launcher.findViewById(R.id.img_finger);
		// The adapter has 13 pages while the counter shows 12, so the 13th page is not counted as
		// a tutorial page.
		assertEquals(13, pager.getAdapter().getCount());
		assertTrue(counter.getText().toString().endsWith(" 1/12"));
		assertEquals(View.VISIBLE, finger.getVisibility());

		// Every tutorial page inflates its layout as the user pages through them.
		for (int i = 0; i < 12; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			// setCurrentItem with smooth scrolling off, followed by an idle of the main looper,
			// lets the page fragment create its view before it is read.
			assertNotNull("page " + i, launcher.fragments[i].getView().findViewById(R.id.textView1));
			if (i > 0) {
				assertEquals("Pag: " + (i + 1) + "/12", counter.getText().toString());
				assertEquals(View.GONE, finger.getVisibility());
			}
		}
		TextView link = (TextView) launcher.fragments[11].getView().findViewById(R.id.lblLink);
		assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());

		// The blank 13th page ends the tutorial for good.
		pager.setCurrentItem(12, false);
		// The read uses a default of true, so false here can only come from a stored value.
		assertFalse(Preference.readBoolean(launcher, "first_time", true));
		assertEquals(DiscoverActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		LauncherActivity later = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertEquals(DiscoverActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertTrue(later.isFinishing());
		assertEquals(null, later.findViewById(R.id.pager));
	}
}
