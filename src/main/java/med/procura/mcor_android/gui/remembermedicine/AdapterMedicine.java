/*
 * Binds each medicine reminder to a list row that shows its name and its start-and-interval text.
 * The adapter shows the medicines list, while medicineItemsHeld is the persisted store. The delete
 * button relies on both lists holding the same items at the same indexes. It removes the item from
 * the store, cancels its alarm and then removes it from the shown list.
 */
package med.procura.mcor_android.gui.remembermedicine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import med.procura.mcor_android.R;
import med.procura.mcor_android.gui.rememberconsultation.RememberReceiver;
import med.procura.mcor_android.util.LimitedDataList;

/**
 * List adapter for medicine reminders. Each row's delete button removes the item from the shown
 * list and from the persisted list, and cancels its repeating alarm.
 */
public class AdapterMedicine extends ArrayAdapter<MedicineReminder> {

	private int myResource;
	private LayoutInflater myInflater;
	private Context myContext;
	private LimitedDataList<MedicineReminder> medicineItemsHeld;
	private ArrayList<MedicineReminder> medicines;

	public AdapterMedicine(Context context, int resource,
			ArrayList<MedicineReminder> medicines,
			LimitedDataList<MedicineReminder> medicineItemsHeld) {
		super(context, resource, medicines);
		this.myContext = context;
		this.myResource = resource;
		// The context must be an Activity, or this cast throws.
		this.myInflater = ((Activity) myContext).getLayoutInflater();
		this.medicines = medicines;
		this.medicineItemsHeld = medicineItemsHeld;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows handed back by the list are reused and inflated only when none is given; the delete
		// listener is set anew on each bind, so it holds this row's position.
		if (convertView == null) {
			convertView = myInflater.inflate(myResource, parent, false);
		}

		MedicineReminder m = medicines.get(position);
		((TextView) convertView.findViewById(R.id.textView_nameMed)).setText(m.getName());
		((TextView) convertView.findViewById(R.id.textView_intervalMed)).setText(m.toStringInterval());

		ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.imgButton_medDelete);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is fixed when the row is bound; notifyDataSetChanged below rebinds the
				// rows, so later clicks use the shifted indexes.
				medicineItemsHeld.remove(position);

				// Retira o alarme associado à esse item.
				RememberReceiver.removeReminder(medicines.get(position), myContext);

				// The reminder was read for its alarm before this removal; removing it first would
				// pass the following item, or none, to removeReminder.
				medicines.remove(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
}
