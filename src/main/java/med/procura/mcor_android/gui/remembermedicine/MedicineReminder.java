package med.procura.mcor_android.gui.remembermedicine;

import java.io.Serializable;

/**
 * A medicine to be taken from a start date at an interval, a given amount of times. An amount of
 * 0 (an empty field) means the reminder goes on until it is deleted. It is Serializable so it can
 * be stored.
 */
public class MedicineReminder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String date;
	private String interval;
	private int amount;
	private int remaining;

	public MedicineReminder(String name, String date, String amount, String interval) {
		this.name = name;
		this.date = date;
		this.interval = interval;
		this.amount = amount.equals("") ? 0 : Integer.parseInt(amount);
		this.remaining = this.amount;
	}

	public String getName() {
		return name;
	}

	public int getAmount() {
		return amount;
	}

	public int getRemaining() {
		return remaining;
	}

	public void setRemaining(int remaining) {
		this.remaining = remaining;
	}

	/**
	 * Formato a ser exibido na lista. <Início> - <Intervalo>
	 */
	public String toStringInterval() {
		return date + " - " + interval;
	}

	/**
	 * Texto da notificação do alarme.
	 */
	public String createMessage() {
		return "Hora de tomar " + name + ".";
	}

	/**
	 * Código único para o alarme desse lembrete.
	 */
	public int getUniqueID() {
		String msg = createMessage() + " Início: " + date + ". " + interval + ".";

		return Math.abs(msg.hashCode());
	}
}
