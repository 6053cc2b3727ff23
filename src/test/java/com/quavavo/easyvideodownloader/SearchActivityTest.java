package com.quavavo.easyvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private Search_Activity activity;

	@Before
	public void open() throws Exception {
		activity = (Search_Activity) StartApp.launch();
	}

	/** Runs the main looper, as the app's worker threads go on, until done holds. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.call());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void launcherOpensSearchScreen() {
		assertTrue(activity.findViewById(R.id.edit_seach).isShown());
		assertTrue(activity.findViewById(R.id.searchButtonLayout).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
	}
}
