package med.procura.mcor_android.gui.service;

/**
 * One professional of the clinic and his specialties, shown as a row of the professionals list.
 */
public class ListService {

	private String name;
	private String specialty;

	public ListService(String name, String specialty) {
		this.name = name;
		this.specialty = specialty;
	}

	public String getName() {
		return name;
	}

	public String getSpecialty() {
		return specialty;
	}
}
