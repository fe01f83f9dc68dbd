package med.procura.mcor_android.gui.rememberconsultation;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A consultation with display strings for date and time plus a Calendar. It is Serializable so it
 * can be stored.
 */
public class ConsultationReminder implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String name;
	private String date;
	private String time;
	private Calendar calendar;

	public ConsultationReminder(String name, String date, String time,
			Calendar calendar) {
		this.name = name;
		this.date = date;
		this.time = time;
		this.calendar = calendar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * Formato a ser exibido na lista. <Data da Consulta> às <Hora>
	 * 
	 * @return String
	 */
	public String toStringInterval() {
		String interval = date + " às " + time;
		return interval;
	}
	
	/**
	 * Função que cria alerta para o item.
	 * 
	 * @param days_before - Informa antecedência em dias para o alerta.
	 * 
	 * @return String
	 */
	public String createMessage(int days_before) {
		String msg;

		if (days_before == 1)
			msg = "Consulta com " + name + " em 1 dia.";
		else {
			msg = "Consulta com " + name + " em " + days_before + " dias.";
		}
		return msg;
	}
	
	/**
	 * Função responsável por fornecer um código único para esse alarme.
	 * 
	 * @param days_before - Antecedência em dias do alarme.
	 * @return int
	 */
	public int getUniqueID(int days_before) {
		String msg = createMessage(days_before);

		msg = msg + " Data: " + date + " Horário: " + time + ".";

		return Math.abs(msg.hashCode());
	}
}
