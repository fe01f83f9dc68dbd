/*
 * Checks the home screen: its action bar is hidden and each image button starts its screen. The
 * address opens a geo view and the phone starts a call. A call with no activity to take it leaves
 * the home screen open.
 */
package med.procura.mcor_android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import med.procura.mcor_android.HomeScreen;
import med.procura.mcor_android.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityInitialTest {

	@Test
	public void everyButtonOpensItsScreenOrAction() {
		ActivityInitial activity = HomeScreen.launch();
		assertFalse(activity.getSupportActionBar().isShowing());

		// ids and screens are parallel: the button at each index must start the screen at the same
		// index.
		int[] ids = { R.id.imgButton_contacts, R.id.imgButton_dialConsultation, R.id.imgButton_services,
				R.id.imgButton_remindMedicines, R.id.imgButton_imc, R.id.imgButton_remindConsultation,
				R.id.imgButton_bloodPressure };
		Class<?>[] screens = { ActivityContact.class, ActivityDialConsultation.class, ActivityServices.class,
				ActivityRemindMedicine.class, ActivityIMC.class, ActivityRemindConsultation.class,
				ActivityBloodPressure.class };
		for (int i = 0; i < ids.length; i++) {
			// Taps through the parent layout, as a finger would, rather than calling the button's
			// click directly.
			HomeScreen.tap(activity.findViewById(ids[i]));
			assertEquals(screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		HomeScreen.tap(activity.findViewById(R.id.img_adress));
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo", map.getData().getScheme());

		HomeScreen.tap(activity.findViewById(R.id.img_phone));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:55550100"), call.getData());

		// From here, starting an intent that no activity resolves throws, as on a device without a
		// dialer; the tap must still not close the home screen.
		shadowOf(activity.getApplication()).checkActivities(true);
		HomeScreen.tap(activity.findViewById(R.id.img_phone));
		assertFalse(activity.isFinishing());
	}
}
