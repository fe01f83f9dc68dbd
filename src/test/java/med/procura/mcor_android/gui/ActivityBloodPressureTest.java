/*
 * Drives the blood pressure screen as a user does, opening it from the home screen with its stores
 * reloaded from storage. Readings go in through the add dialog. The low and high stores are read
 * back through LimitedDataList.getInstance with the screen's keys, which returns the same shared
 * instance the screen writes to. The tests also check the chart series and its range top.
 */
package med.procura.mcor_android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Vector;

import med.procura.mcor_android.HomeScreen;
import med.procura.mcor_android.R;
import med.procura.mcor_android.graphic.ItemBPHigh;
import med.procura.mcor_android.graphic.ItemBPLow;
import med.procura.mcor_android.util.LimitedDataList;

@RunWith(RobolectricTestRunner.class)
public class ActivityBloodPressureTest {

	private ActivityBloodPressure activity;

	@Before
	public void open() throws Exception {
		// Drops the in-memory stores so the screen builds its lists anew for each test.
		HomeScreen.restartStores();
		activity = HomeScreen.open(R.id.imgButton_bloodPressure, ActivityBloodPressure.class);
	}

	private void enter(String low, String high) {
		activity.findViewById(R.id.imgButton_addBloodPressure).performClick();
		((EditText) activity.findViewById(R.id.editText_low)).setText(low);
		((EditText) activity.findViewById(R.id.editText_high)).setText(high);
		activity.findViewById(R.id.imgButton_BPOk).performClick();
	}

	private Vector<ItemBPLow> lows() {
		// Once a store exists for the key, getInstance returns it and ignores the size given here.
		return LimitedDataList.<ItemBPLow>getInstance(5, "MCOR-BPL", RuntimeEnvironment.getApplication()).getItens();
	}

	private Vector<ItemBPHigh> highs() {
		return LimitedDataList.<ItemBPHigh>getInstance(5, "MCOR-BPH", RuntimeEnvironment.getApplication()).getItens();
	}

	private double rangeTop(XYPlot plot) {
		// The calculated maximum is current only after calculateMinMaxVals.
		plot.calculateMinMaxVals();
		return plot.getCalculatedMaxY().doubleValue();
	}

	private XYSeries series(XYPlot plot, String title) {
		for (XYSeries series : plot.getSeriesSet()) {
			if (series.getTitle().equals(title)) {
				return series;
			}
		}
		// Fails with the missing series title as its message.
		throw new AssertionError(title);
	}

	@Test
	public void readingsAreStoredChartedAndDeleted() {
		enter("80", "120");
		enter("85", "130");

		assertEquals(2, lows().size());
		assertEquals(80.0, lows().get(0).bpLow, 0);
		assertEquals(85.0, lows().get(1).bpLow, 0);
		assertEquals(120.0, highs().get(0).bpHigh, 0);
		assertEquals(130.0, highs().get(1).bpHigh, 0);
		// Each low and high pair is saved with the same timestamp, so the two stores stay aligned
		// by index.
		assertEquals(lows().get(0).timestamp, highs().get(0).timestamp);
		assertEquals(lows().get(1).timestamp, highs().get(1).timestamp);

		XYPlot plot = (XYPlot) activity.findViewById(R.id.mySimpleXYPlot);
		assertEquals(85.0, series(plot, "Baixa").getY(1).doubleValue(), 0);
		assertEquals(130.0, series(plot, "Alta").getY(1).doubleValue(), 0);
		// With readings up to 130 the range top is 170; with no readings, after the delete below,
		// it is 250.
		assertEquals(170.0, rangeTop(plot), 0);

		shadowOf(activity).clickMenuItem(R.id.action_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the confirm listener posted to the main looper before the stores are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lows().isEmpty());
		assertTrue(highs().isEmpty());
		assertEquals(250.0, rangeTop(plot), 0);
	}

	@Test
	public void emptyZeroOrNonNumericFieldIsRefused() {
		enter("", "120");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Preencha todos os campos corretamente.", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// A zero value and a lone comma are refused like an empty field, each with an alert, and
		// nothing is stored.
		enter("80", "0");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		enter(",", "120");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(lows().isEmpty());
		assertTrue(highs().isEmpty());
	}

	@Test
	public void keepsTheLastFiveReadingsInStorage() throws Exception {
		for (int i = 1; i <= 6; i++) {
			// Six readings, lows 71 to 76 and highs 121 to 126; the store keeps five, so the
			// oldest, 71, is dropped and 72 comes first.
			enter(String.valueOf(70 + i), String.valueOf(120 + i));
		}
		assertEquals(5, lows().size());
		assertEquals(72.0, lows().get(0).bpLow, 0);

		// After the in-memory stores are dropped, getInstance reads the file written by add, so
		// the same five readings come back.
		HomeScreen.restartStores();
		assertEquals(5, lows().size());
		assertEquals(72.0, lows().get(0).bpLow, 0);
		assertEquals(126.0, highs().get(4).bpHigh, 0);
	}
}
