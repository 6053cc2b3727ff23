/*
 * Checks the yes/no dialog that LazyAdapter.Aleart_Wallpaper opens on the launcher activity: No
 * must leave progressBar null, while Yes must make progressBar the latest dialog and then see it
 * stop showing once the work ends.
 */
package com.quavavo.easyvideodownloader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LazyAdapterTest {

	@Test
	public void confirmationYesShowsSpinnerUntilTheWorkIsPostedNoShowsNone() throws Exception {
		final LazyAdapter adapter = new LazyAdapter(StartApp.launch(), new ArrayList<String>(), new ArrayList<String>());
		adapter.Aleart_Wallpaper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Click effects are posted, so the main looper is run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(adapter.progressBar);

		adapter.Aleart_Wallpaper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(adapter.progressBar, ShadowDialog.getLatestDialog());
		// waitFor idles the looper while the worker runs, and fails if the spinner never goes.
		SearchActivityTest.waitFor(() -> !adapter.progressBar.isShowing());
	}
}
