/*
 * Drives NotificationHelper through one download under id 7 and reads each state back from
 * Robolectric's notification manager: an ongoing notification at 0%, a progress update, completion
 * with the auto-cancel flag, then removal.
 */
package com.quavavo.easyvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

	@Test
	public void notificationGoesFromProgressToCompleteToCleared() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		NotificationHelper helper = new NotificationHelper(context, "Clip");

		helper.createNotification(7);
		Notification notification = manager.getNotification(7);
		assertEquals("Clip", shadowOf(notification).getContentTitle());
		assertEquals("0% complete", shadowOf(notification).getContentText());
		// The whole flags field is compared, so no flag other than ongoing may be set while
		// progress shows.
		assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags);

		helper.progressUpdate(42);
		assertEquals("42% complete", shadowOf(manager.getNotification(7)).getContentText());

		helper.completed();
		assertEquals("Download Complete", shadowOf(manager.getNotification(7)).getContentText());
		// After completion the ongoing flag must be gone and only auto-cancel set, so a tap on the
		// finished notification dismisses it.
		assertEquals(Notification.FLAG_AUTO_CANCEL, manager.getNotification(7).flags);

		helper.clearNotification();
		assertNull(manager.getNotification(7));
	}
}
