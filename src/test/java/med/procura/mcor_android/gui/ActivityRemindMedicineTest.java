/*
 * Tests the medicine reminder screen under Robolectric by driving its real widgets and dialogs and
 * checking the list rows and the shadow alarm manager. The date, time and alarm helpers come from
 * ActivityRemindConsultationTest. Each test starts from a fresh screen opened from the home screen
 * by the @Before method, and the public enter helper is also reused by the receiver tests.
 */
package med.procura.mcor_android.gui;

import static med.procura.mcor_android.gui.ActivityRemindConsultationTest.alarms;
import static med.procura.mcor_android.gui.ActivityRemindConsultationTest.daysAhead;
import static med.procura.mcor_android.gui.ActivityRemindConsultationTest.pickDate;
import static med.procura.mcor_android.gui.ActivityRemindConsultationTest.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import med.procura.mcor_android.HomeScreen;
import med.procura.mcor_android.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityRemindMedicineTest {

	private ActivityRemindMedicine activity;

	@Before
	public void open() throws Exception {
		// Stores are restarted before the screen opens, so any reminders left by an earlier test
		// don't appear in the list or among the alarms.
		HomeScreen.restartStores();
		activity = HomeScreen.open(R.id.imgButton_remindMedicines, ActivityRemindMedicine.class);
	}

	/**
	 * Opens the interval picker, taps the item at the given position in the newest alert dialog,
	 * then idles the main looper so the screen's handling of the choice runs before the caller
	 * continues.
	 */
	private static void chooseInterval(ActivityRemindMedicine activity, int item) {
		activity.findViewById(R.id.editText_medIntervalo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a medicine taken from the given moment, amount times, every eight hours. */
	public static void enter(ActivityRemindMedicine activity, String name, Calendar start, String amount) {
		activity.findViewById(R.id.imgButton_medAdd).performClick();
		((EditText) activity.findViewById(R.id.editText_medName)).setText(name);
		// The start-date field opens the date picker, and the time picker follows it, so pickDate
		// must come before pickTime.
		activity.findViewById(R.id.editText_medDataInicio).performClick();
		pickDate(start);
		pickTime(start);
		((EditText) activity.findViewById(R.id.editText_medQtd)).setText(amount);
		// Item 4 is the every-eight-hours choice, which the row text and the 8 * INTERVAL_HOUR
		// alarm check below confirm.
		chooseInterval(activity, 4);
		activity.findViewById(R.id.imgButton_medOk).performClick();
	}

	@Test
	public void medicineIsListedWithRepeatingAlarmAndDeleted() {
		Calendar start = daysAhead(2, 8, 0);
		enter(activity, "Losartana", start, "3");

		ListView list = (ListView) activity.findViewById(R.id.listView_remindMedicines);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Losartana", ((TextView) row.findViewById(R.id.textView_nameMed)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.textView_intervalMed)).getText().toString().endsWith("às 08:00 - De 8 em 8 horas"));

		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
		// Both times are cut to whole minutes (milliseconds / 60000), so any seconds left in the
		// start calendar can't make the comparison fail.
		assertEquals(start.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
		assertEquals(8 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());

		// The looper is idled so the list lays out its rows; getChildAt(0) returns nothing before
		// that.
		shadowOf(Looper.getMainLooper()).idle();
		HomeScreen.tap(list.getChildAt(0).findViewById(R.id.imgButton_medDelete));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void onlyOnceSetsAmountAndEmptyNameIsRefused() {
		activity.findViewById(R.id.imgButton_medAdd).performClick();
		activity.findViewById(R.id.editText_medDataInicio).performClick();
		pickDate(daysAhead(2, 8, 0));
		pickTime(daysAhead(2, 8, 0));
		// Item 0 is the once-only choice, and choosing it fills the amount field with "1".
		chooseInterval(activity, 0);
		assertEquals("1", ((EditText) activity.findViewById(R.id.editText_medQtd)).getText().toString());

		// No name was typed, so OK is refused with the warning dialog and no alarm is scheduled.
		activity.findViewById(R.id.imgButton_medOk).performClick();
		assertEquals("Preencha todos os campos corretamente.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
