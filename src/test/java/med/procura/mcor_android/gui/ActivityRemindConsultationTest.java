/*
 * Drives the consultation reminder screen. A consultation is entered through date and time
 * pickers, listed, scheduled as alarms and deleted, and the store and the alarm manager are
 * checked after each step. The helpers are public and static and take the activity as an argument.
 * Stores are reloaded from storage before each test, and a stored consultation that has already
 * passed must be dropped when the screen comes up.
 */
package med.procura.mcor_android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import med.procura.mcor_android.HomeScreen;
import med.procura.mcor_android.R;
import med.procura.mcor_android.gui.rememberconsultation.ConsultationReminder;
import med.procura.mcor_android.util.LimitedDataList;

@RunWith(RobolectricTestRunner.class)
public class ActivityRemindConsultationTest {

	private ActivityRemindConsultation activity;

	@Before
	public void open() throws Exception {
		HomeScreen.restartStores();
		activity = HomeScreen.open(R.id.imgButton_remindConsultation, ActivityRemindConsultation.class);
	}

	public static Calendar daysAhead(int days, int hour, int minute) {
		// Built in a fixed GMT-3 zone; seconds are zeroed but milliseconds are kept from the
		// current time, which the alarm checks drop by comparing whole minutes.
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT-3"));
		day.add(Calendar.DAY_OF_MONTH, days);
		day.set(Calendar.HOUR_OF_DAY, hour);
		day.set(Calendar.MINUTE, minute);
		day.set(Calendar.SECOND, 0);
		return day;
	}

	public static void pickDate(Calendar day) {
		// The date field's click must have opened this picker as the latest dialog.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's listener run so the field is filled before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void pickTime(Calendar day) {
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void enter(ActivityRemindConsultation activity, String name, Calendar day) {
		// The add form opens first, then the date picker and the time picker fill their fields,
		// and only then is OK pressed.
		activity.findViewById(R.id.imgButton_consAdd).performClick();
		((EditText) activity.findViewById(R.id.editText_consName)).setText(name);
		activity.findViewById(R.id.editText_consDate).performClick();
		pickDate(day);
		activity.findViewById(R.id.editText_consTime).performClick();
		pickTime(day);
		activity.findViewById(R.id.imgButton_consOk).performClick();
	}

	private List<ConsultationReminder> stored() {
		return LimitedDataList.<ConsultationReminder>getInstance(20, "MCOR-CONSULT", RuntimeEnvironment.getApplication()).getItens();
	}

	public static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void consultationIsListedWithTwoAlarmsAndDeleted() {
		Calendar day = daysAhead(5, 14, 30);
		enter(activity, "Dra. Helena", day);

		ListView list = (ListView) activity.findViewById(R.id.listView_remindConsultations);
		android.view.View row = list.getAdapter().getView(0, null, list);
		// Day and month are padded to two digits; MONTH counts from 0, hence the plus one.
		String date = String.format("%02d/%02d/%d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
		assertEquals("Dra. Helena", ((TextView) row.findViewById(R.id.textView_nameCons)).getText().toString());
		assertEquals(date + " às 14:30", ((TextView) row.findViewById(R.id.textView_intervalCons)).getText().toString());

		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// Alarms are compared in whole minutes: with the consultation at minute m, one fires at m
		// − 2880 and the next at m − 1440, two days and one day before.
		long at = day.getTimeInMillis() / 60000;
		long day1 = 24 * 60;
		assertEquals(at - 2 * day1, scheduled.get(0).getTriggerAtMs() / 60000);
		assertEquals(at - day1, scheduled.get(1).getTriggerAtMs() / 60000);

		// Lays out the list so its first row exists as a child before the tap.
		shadowOf(Looper.getMainLooper()).idle();
		HomeScreen.tap(list.getChildAt(0).findViewById(R.id.imgButton_consDelete));
		// Deleting the row cancels both alarms and removes the item from the store and from the
		// list.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(stored().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void laterConsultationKeepsTheEarlierOnesDate() {
		Calendar first = daysAhead(5, 14, 30);
		enter(activity, "Dra. Helena", first);
		enter(activity, "Dr. Paulo", daysAhead(3, 10, 0));
		// Adding a second consultation with an earlier date leaves the first stored one with its
		// own day of month.
		assertEquals(first.get(Calendar.DAY_OF_MONTH), stored().get(0).getCalendar().get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void sameNameAndTimeOnAnotherDayKeepsItsOwnAlarms() {
		enter(activity, "Dra. Helena", daysAhead(5, 14, 30));
		enter(activity, "Dra. Helena", daysAhead(6, 14, 30));
		// Two consultations with the same name and time on different days get two alarms each;
		// deleting the first row leaves the other's two, so each consultation's alarms are told
		// apart.
		assertEquals(4, alarms().getScheduledAlarms().size());

		ListView list = (ListView) activity.findViewById(R.id.listView_remindConsultations);
		shadowOf(Looper.getMainLooper()).idle();
		HomeScreen.tap(list.getChildAt(0).findViewById(R.id.imgButton_consDelete));
		assertEquals(2, alarms().getScheduledAlarms().size());
	}

	@Test
	public void pastDateOrEmptyFieldAddsNothing() {
		// A consultation dated yesterday is refused with a toast.
		enter(activity, "Dra. Helena", daysAhead(-1, 9, 0));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Essa consulta foi marcada para uma data passada"));

		// Pressing OK again then brings the fill-all-fields alert.
		activity.findViewById(R.id.imgButton_consOk).performClick();
		assertEquals("Preencha todos os campos corretamente.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(stored().isEmpty());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void passedConsultationIsDroppedOnResume() {
		// Puts a consultation dated yesterday straight into the store, bypassing the screen's date
		// check.
		LimitedDataList.<ConsultationReminder>getInstance(20, "MCOR-CONSULT", RuntimeEnvironment.getApplication())
				.add(new ConsultationReminder("Dra. Helena", "01/01/2020", "14:30", daysAhead(-1, 9, 0)));
		// setup runs create, start and resume, and idling the looper lets the screen drop the
		// passed consultation.
		Robolectric.buildActivity(ActivityRemindConsultation.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(stored().isEmpty());
	}
}
