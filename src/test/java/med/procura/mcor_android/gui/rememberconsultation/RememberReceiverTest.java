/*
 * Covers what happens when a reminder alarm fires: a notification is posted, and tapping it opens
 * the matching screen with a popup. Each test first schedules a reminder through the screen
 * helpers from the other test classes, then fires the first alarm that the shadow alarm manager
 * holds. fire() clears earlier notifications, so every call sees only the one posted by that
 * firing. tap() replays the notification's content intent to check the screen it opens and the
 * popup's message.
 */
package med.procura.mcor_android.gui.rememberconsultation;

import static med.procura.mcor_android.gui.ActivityRemindConsultationTest.alarms;
import static med.procura.mcor_android.gui.ActivityRemindConsultationTest.daysAhead;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import med.procura.mcor_android.HomeScreen;
import med.procura.mcor_android.R;
import med.procura.mcor_android.gui.ActivityRemindConsultation;
import med.procura.mcor_android.gui.ActivityRemindConsultationTest;
import med.procura.mcor_android.gui.ActivityRemindMedicine;
import med.procura.mcor_android.gui.ActivityRemindMedicineTest;
import med.procura.mcor_android.gui.remembermedicine.MedicineReminder;
import med.procura.mcor_android.util.LimitedDataList;

@RunWith(RobolectricTestRunner.class)
public class RememberReceiverTest {

	private NotificationManager manager;
	private ShadowNotificationManager notifications;

	@Before
	public void reset() throws Exception {
		HomeScreen.restartStores();
		// The real manager is kept for cancelAll, and its shadow is used to count and read the
		// posted notifications.
		manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
	}

	/** Fires the first scheduled alarm and returns the one notification it posts. */
	private Notification fire() {
		// Without this, notifications from earlier firings would remain and the size check would
		// count them too.
		manager.cancelAll();
		alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notifications.size());
		return notifications.getAllNotifications().get(0);
	}

	/** Taps the notification and returns the message of the popup that the screen shows. */
	private String tap(Notification notification, Class<? extends Activity> screen) {
		// The intent saved in the content PendingIntent is the one a tap would send, and it must
		// target the given screen.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		Robolectric.buildActivity(screen, opened).setup();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void consultationAlarmPostsNotificationThatOpensThePopup() {
		ActivityRemindConsultation screen = HomeScreen.open(R.id.imgButton_remindConsultation, ActivityRemindConsultation.class);
		ActivityRemindConsultationTest.enter(screen, "Dra. Helena", daysAhead(5, 14, 30));

		Notification notification = fire();
		String message = "Consulta com Dra. Helena em 2 dias.";
		assertEquals(message, shadowOf(notification).getContentText().toString());
		assertEquals(message, tap(notification, ActivityRemindConsultation.class));
	}

	@Test
	public void medicineAlarmCountsDownItsDosesThenStops() {
		ActivityRemindMedicine screen = HomeScreen.open(R.id.imgButton_remindMedicines, ActivityRemindMedicine.class);
		ActivityRemindMedicineTest.enter(screen, "Losartana", daysAhead(2, 8, 0), "3");
		// This is the screen's own reminder list, so changes made when the alarms fire can be seen
		// through it.
		LimitedDataList<MedicineReminder> stored = screen.medicineItemsHeld;

		Notification notification = fire();
		// The amount entered was 3, so each firing lowers the count by one: 3 to 2, 2 to 1, and at
		// 1 the third firing removes the reminder and cancels its alarm.
		assertEquals(2, stored.getItens().get(0).getRemaining());
		fire();
		assertEquals(1, stored.getItens().get(0).getRemaining());
		fire();
		assertTrue(stored.getItens().isEmpty());
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		assertEquals("MCor: Lembrete de Medicamento", shadowOf(notification).getContentTitle().toString());
		// The popup on the medicine screen shows the same text as the notification.
		assertEquals(shadowOf(notification).getContentText().toString(), tap(notification, ActivityRemindMedicine.class));
	}
}
