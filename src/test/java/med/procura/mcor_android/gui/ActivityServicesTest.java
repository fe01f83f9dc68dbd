/*
 * Checks that the services screen lists all 43 professionals in a fixed order, with each row
 * showing a name and its specialties. The rows are built straight from the adapter, so the test
 * doesn't depend on what is laid out on screen.
 */
package med.procura.mcor_android.gui;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import med.procura.mcor_android.HomeScreen;
import med.procura.mcor_android.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityServicesTest {

	/**
	 * Builds the row at the given position with no recycled view, then reads the text of the
	 * TextView with the given id inside that row.
	 */
	private String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsEveryProfessionalWithSpecialties() {
		ActivityServices activity = HomeScreen.open(R.id.imgButton_services, ActivityServices.class);
		ListView list = (ListView) activity.findViewById(R.id.listView_services);
		ListAdapter adapter = list.getAdapter();

		// Positions run from 0 to 42, so the name check at 42 reads the last row.
		assertEquals(43, adapter.getCount());
		assertEquals("Bruno Carvalho", text(list, 0, R.id.textView_nameService));
		assertEquals("Cardiologia e Ecocardiografia", text(list, 0, R.id.textView_specialtyService));
		assertEquals("Sérgio Amaral", text(list, 42, R.id.textView_nameService));
		assertEquals("Cardiologia, Hipertensão, MAPA, Medida da Pressão Central e VOP",
				text(list, 42, R.id.textView_specialtyService));
		// These two neighbouring rows have nearly the same name, and each one must keep its own
		// entry.
		assertEquals("Vitor Aguiar", text(list, 20, R.id.textView_nameService));
		assertEquals("Vitor Aguiar II", text(list, 21, R.id.textView_nameService));
	}
}
