/*
 * Booking form: the contact form under its own title, sent with the booking subject.
 */
package med.procura.mcor_android.gui;

import med.procura.mcor_android.constants.Constants;

public class ActivityDialConsultation extends ActivityContact {

	@Override
	protected String getScreenTitle() {
		return Constants.DIALCONSULTATION;
	}

	@Override
	protected String getSubject() {
		return Constants.SUBJECT_CONSULTATION;
	}
}
