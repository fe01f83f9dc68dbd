/*
 * Drives the body mass index screen through its add dialog and checks the shared store under the
 * screen's key. Inputs use a comma as the decimal separator. The tests check the stored index and
 * height, the height prefilled on the next entry, refusal of zero and non-numeric heights, and
 * deletion through the menu.
 */
package med.procura.mcor_android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Vector;

import med.procura.mcor_android.HomeScreen;
import med.procura.mcor_android.R;
import med.procura.mcor_android.graphic.ItemIMC;
import med.procura.mcor_android.util.LimitedDataList;

@RunWith(RobolectricTestRunner.class)
public class ActivityIMCTest {

	private ActivityIMC activity;

	@Before
	public void open() throws Exception {
		HomeScreen.restartStores();
		activity = HomeScreen.open(R.id.imgButton_imc, ActivityIMC.class);
	}

	private void enter(String weight, String height) {
		activity.findViewById(R.id.imgButton_addIMC).performClick();
		((EditText) activity.findViewById(R.id.editText_weight)).setText(weight);
		((EditText) activity.findViewById(R.id.editText_height)).setText(height);
		activity.findViewById(R.id.imgButton_IMCOk).performClick();
	}

	private Vector<ItemIMC> stored() {
		return LimitedDataList.<ItemIMC>getInstance(5, "MCOR-IMC", RuntimeEnvironment.getApplication()).getItens();
	}

	@Test
	public void readingIsStoredPrefillsHeightAndIsDeleted() {
		// Weight 70 and height "1,75" are stored with height 1.75 and an index of 22.87.
		enter("70", "1,75");
		assertEquals(1, stored().size());
		assertEquals(22.87, stored().get(0).imc, 0);
		assertEquals(1.75, stored().get(0).height, 0);

		activity.findViewById(R.id.imgButton_addIMC).performClick();
		// The next add dialog starts with the last height, written with a dot.
		assertEquals("1.75", ((EditText) activity.findViewById(R.id.editText_height)).getText().toString());

		shadowOf(activity).clickMenuItem(R.id.action_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the confirm listener run before the store is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(stored().isEmpty());
	}

	@Test
	public void valueThatRoundsToWholeNumberIsStored() {
		// Weight 87,96 and height 2 give a stored index of 22.0, a whole number.
		enter("87,96", "2");
		assertEquals(22.0, stored().get(0).imc, 0);
	}

	@Test
	public void zeroOrNonNumericHeightIsRefused() {
		// A zero height and a lone comma each bring up an alert, and neither stores anything.
		enter("70", "0,0");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		enter("70", ",");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(stored().isEmpty());
	}
}
