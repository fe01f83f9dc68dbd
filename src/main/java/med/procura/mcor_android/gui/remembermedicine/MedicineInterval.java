package med.procura.mcor_android.gui.remembermedicine;

import static android.app.AlarmManager.INTERVAL_DAY;
import static android.app.AlarmManager.INTERVAL_HOUR;

/**
 * The intervals a medicine can be taken at: the text shown for each and its repeat time in
 * milliseconds. ApenasUm does not repeat.
 */
public enum MedicineInterval {
	ApenasUm("Apenas uma vez", 0),
	DuasHoras("De 2 em 2 horas", 2 * INTERVAL_HOUR),
	QuatroHoras("De 4 em 4 horas", 4 * INTERVAL_HOUR),
	SeisHoras("De 6 em 6 horas", 6 * INTERVAL_HOUR),
	OitoHoras("De 8 em 8 horas", 8 * INTERVAL_HOUR),
	DozeHoras("De 12 em 12 horas", 12 * INTERVAL_HOUR),
	Diariamente("Diariamente", INTERVAL_DAY),
	Semanalmente("Semanalmente", 7 * INTERVAL_DAY),
	Mensalmente("Mensalmente", 30 * INTERVAL_DAY),
	Trimestralmente("Trimestralmente", 90 * INTERVAL_DAY);

	private String name;
	private long timestamp;

	MedicineInterval(String name, long timestamp) {
		this.name = name;
		this.timestamp = timestamp;
	}

	public String getName() {
		return name;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		return name;
	}
}
