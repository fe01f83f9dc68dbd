/*
 * Binds ConsultationReminder items to list rows that show the name, the date and time text, and a
 * delete button. A click removes the row's item from both consultItemsHeld and the displayed list,
 * cancels its alarms and refreshes the view. Both lists are indexed by the same position, so they
 * must hold the same items in the same order.
 */
package med.procura.mcor_android.gui.rememberconsultation;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import med.procura.mcor_android.R;
import med.procura.mcor_android.util.LimitedDataList;

public class AdapterConsultation extends ArrayAdapter<ConsultationReminder> {

	private int myResource;
	private LayoutInflater myInflater;
	private Context myContext;
	private LimitedDataList<ConsultationReminder> consultItemsHeld;
	private ArrayList<ConsultationReminder> consultation;

	public AdapterConsultation(Context context, int resource,
			ArrayList<ConsultationReminder> consultation,
			LimitedDataList<ConsultationReminder> consultItemsHeld) {
		super(context, resource, consultation);
		this.myContext = context;
		this.myResource = resource;
		// Casts the context, so the adapter must be built with an Activity; any other Context
		// throws ClassCastException.
		this.myInflater = ((Activity) myContext).getLayoutInflater();
		this.consultation=consultation;
		this.consultItemsHeld = consultItemsHeld;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = myInflater.inflate(myResource, parent, false);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.textView_nameCons);
			holder.txtInterval = (TextView) convertView
					.findViewById(R.id.textView_intervalCons);
			holder.deleteButton = (ImageButton) convertView
					.findViewById(R.id.imgButton_consDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Passa informação para exibição na ListView.
		final ConsultationReminder m = consultation.get(position);
		holder.txtName.setText(m.getName());
		holder.txtInterval.setText(m.toStringInterval());	

		// Guarda a posição do item no botão de remoção.
		holder.deleteButton.setTag(position);	
		
		
		// The listener reads the position from the button tag at click time, and getView rewrites
		// that tag on every reuse, so a recycled row deletes the item it currently shows.
		final ViewHolder clickHolder = holder;
		
		// Função responsável pro deletar item clicado.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {				
				Integer index = (Integer) clickHolder.deleteButton.getTag();
				// The item is read from consultation before it is removed there, so removeReminder
				// works on the clicked item; removing it first would cancel the alarms of the item
				// that moves into that position.
				consultItemsHeld.remove(index.intValue());
				
				//Retira o alarme associado à esse item.
				removeReminder(consultation.get(index));
				
				consultation.remove(index.intValue());
				
				notifyDataSetChanged();		// Atualiza as posições.	
			}
		});
		
		return convertView;
	}

	/**
	 * Função que remove o alarme associado a um item da lista.
	 * 
	 */
	private void removeReminder(ConsultationReminder rc) {
		Intent intent = new Intent(myContext, RememberReceiver.class);
		
		// Request codes come from getUniqueID for 2 and 1 days before, so they match the alarms
		// only if those were scheduled with the same codes and a RememberReceiver intent; extras
		// are ignored when matching.
		PendingIntent pIntent1 = PendingIntent.getBroadcast(myContext,
				rc.getUniqueID(2), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIntent2 = PendingIntent.getBroadcast(myContext,
				rc.getUniqueID(1), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE);
		
		alarmManager.cancel(pIntent1);
		alarmManager.cancel(pIntent2);
	}

	/**
	 * Guarda as views de uma linha da lista.
	 *
	 */
	static class ViewHolder {
		TextView txtName;
		TextView txtInterval;
		ImageButton deleteButton;
	}

}
