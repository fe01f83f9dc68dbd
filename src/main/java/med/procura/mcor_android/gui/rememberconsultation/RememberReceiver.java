package med.procura.mcor_android.gui.rememberconsultation;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.util.Vector;

import med.procura.mcor_android.R;
import med.procura.mcor_android.gui.ActivityRemindConsultation;
import med.procura.mcor_android.gui.ActivityRemindMedicine;
import med.procura.mcor_android.gui.remembermedicine.MedicineReminder;
import med.procura.mcor_android.util.LimitedDataList;

/**
 * Shows the notification for a fired alarm. For a medicine reminder it also counts down the
 * remaining doses, or drops the reminder at the last dose.
 */
public class RememberReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Any message without "Consulta com " is treated as a medicine reminder.
		String message = bundle.getString("alarm_message");

		int unique_id = bundle.getInt("unique_id");

		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		builder.setSmallIcon(R.drawable.img_icone_reduzido);
		builder.setLargeIcon(largeIcon);
		builder.setAutoCancel(true);

		Intent notificationIntent;
		String title;

		// Verificando se é um lembrete de remédio ou de consulta.
		if (!message.contains("Consulta com ")) {
			title = "MCor: Lembrete de Medicamento";
			builder.setContentTitle(title);
			notificationIntent = new Intent(context,
					ActivityRemindMedicine.class);

			// Modifica o lembrete desse remédio, de acordo com sua quantidade
			// [amount].
			LimitedDataList<MedicineReminder> medicineItems = LimitedDataList
					.getInstance(20, "MCOR-MEDICINE", (ContextWrapper) context);

			Vector<MedicineReminder> medItensVector = medicineItems.getItens();

			// Percorre vetor, e remove caso seja o esperado, seja decrementa
			// quantidades caso ainda sobre no lembrete.
			for (int i = 0; i < medItensVector.size(); i++) {

				// Verifica se mensagem é igual à mensagem do elemento do vetor
				// em i e se possui mesmo identificador (desambiguação).
				if (medItensVector.get(i).createMessage().equals(message)
						&& medItensVector.get(i).getUniqueID() == unique_id) {

					// A reminder with amount 0 is never counted down or removed here.
					if (medItensVector.get(i).getAmount() > 0) {
						// With 1 or fewer doses left this alarm is the last, so the reminder is
						// cancelled and removed instead of going to 0.
						if (medItensVector.get(i).getRemaining() <= 1) {
							// Retira lembrete de alarme
							removeReminder(medItensVector.get(i), context);

							// Descarta lembrete
							medicineItems.remove(i);
						} else {
							// Decrementa o número de medicamentos do lembrete.
							medItensVector.get(i).setRemaining(
									medItensVector.get(i).getRemaining() - 1);
						}
					}

					// Stops at the first match, so removing by index cannot skip or shift later
					// items.
					break;
				}

			}

		} else {
			title = "MCor: Lembrete de Consulta";
			builder.setContentTitle(title);
			notificationIntent = new Intent(context, ActivityRemindConsultation.class);
		}

		// Painel de informação do alarme.
		builder.setContentText(message);

		// Dados exibidos pela atividade aberta pela notificação.
		notificationIntent.putExtra("pop_title", title);
		notificationIntent.putExtra("pop_message", message);

		// The request code is the alarm's id, so reminders do not overwrite each other's extras
		// under FLAG_UPDATE_CURRENT.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				unique_id, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(contentIntent);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Exibe a notificação.
		nm.notify(message.hashCode(), builder.build());
	}

	/**
	 * Função que retira o alarme associado a um item.
	 */
	public static void removeReminder(MedicineReminder rc, Context context) {
		// The intent and request code must match those used to schedule the alarm, or cancel has
		// no effect.
		Intent intent = new Intent(context, RememberReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(context,
				rc.getUniqueID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pIntent);
	}

}
