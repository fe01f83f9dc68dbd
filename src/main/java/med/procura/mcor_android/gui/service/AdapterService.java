/*
 * Fills each row of the professionals list with the name and the specialties of the item at that
 * position, in the order of the list given. Rows handed back by the list are reused, and a row is
 * inflated only when none is given.
 */
package med.procura.mcor_android.gui.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import med.procura.mcor_android.R;

/**
 * List adapter for the professionals: each row shows the name and the specialties, in list order.
 */
public class AdapterService extends ArrayAdapter<ListService> {

	private int myResource;
	private LayoutInflater myInflater;

	public AdapterService(Context context, int resource, ArrayList<ListService> services) {
		super(context, resource, services);
		this.myResource = resource;
		this.myInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = myInflater.inflate(myResource, parent, false);
		}
		// getItem reads from the list passed to the constructor.
		ListService service = getItem(position);
		((TextView) convertView.findViewById(R.id.textView_nameService)).setText(service.getName());
		((TextView) convertView.findViewById(R.id.textView_specialtyService)).setText(service.getSpecialty());
		return convertView;
	}
}
