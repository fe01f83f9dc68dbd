/*
 * Checks the contact and booking forms end to end against a local GreenMail SMTP server. The
 * server starts on the host and port the app reads from its mail settings, so the screen's real
 * send lands in it. Each send opens the form from the home screen, waits for the background task's
 * toast and then reads what the server received. Field validation and a stopped server are checked
 * as well.
 */
package med.procura.mcor_android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import med.procura.mcor_android.HomeScreen;
import med.procura.mcor_android.R;
import med.procura.mcor_android.constants.Constants;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactTest {

	private Context app;
	private GreenMail server;

	@Before
	public void startServer() {
		app = RuntimeEnvironment.getApplication();
		// Port and host must match what SendMailTask puts in the session properties.
		server = new GreenMail(new ServerSetup(Integer.parseInt(app.getString(R.string.mail_port)),
				app.getString(R.string.mail_host), ServerSetup.PROTOCOL_SMTP));
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void fill(Activity form, String name, String email, String message) {
		((EditText) form.findViewById(R.id.editText_name)).setText(name);
		((EditText) form.findViewById(R.id.editText_email)).setText(email);
		((EditText) form.findViewById(R.id.editText_message)).setText(message);
		form.findViewById(R.id.button_send).performClick();
	}

	/** Waits for the message to leave on its own thread and returns what the screen then shows. */
	private String sendResult() throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each time so
		// onPostExecute can run and post its toast; returns null if none appears.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Sends a filled form opened from the home screen and returns what the clinic receives. */
	private MimeMessage send(int button, Class<? extends Activity> screen, String title, String name) throws Exception {
		Activity form = HomeScreen.open(button, screen);
		assertEquals(title, form.getTitle().toString());
		fill(form, name, "ana@example.com", "Gostaria de saber o horário.");
		// Exactly one message reaches the server for one press of send.
		assertEquals(Constants.MESSAGE_SENT, sendResult());
		MimeMessage[] received = server.getReceivedMessages();
		assertEquals(1, received.length);
		return received[0];
	}

	@Test
	public void contactFormMailsTheClinic() throws Exception {
		MimeMessage mail = send(R.id.imgButton_contacts, ActivityContact.class, Constants.CONTACT, "Ana Souza");
		// The subject is the form's prefix followed by the name typed.
		assertEquals("Contato de Ana Souza", mail.getSubject());
		assertEquals(app.getString(R.string.mail_clinic), mail.getRecipients(Message.RecipientType.TO)[0].toString());
		String body = (String) mail.getContent();
		// Each piece the body is built from must appear in it, and the piece is the failure
		// message.
		for (String part : new String[] { "Ana Souza", "ana@example.com", "Gostaria de saber o horário.", Constants.REPLAYTO }) {
			assertTrue(part, body.contains(part));
		}
	}

	@Test
	public void bookingFormMailsTheClinic() throws Exception {
		MimeMessage mail = send(R.id.imgButton_dialConsultation, ActivityDialConsultation.class, Constants.DIALCONSULTATION, "Bruno Lima");
		assertEquals("Marcar Consulta de Bruno Lima", mail.getSubject());
	}

	@Test
	public void fieldsAndNetworkAreCheckedBeforeSending() {
		Activity form = HomeScreen.open(R.id.imgButton_contacts, ActivityContact.class);
		// Fields are checked in order: an empty message gives FILL_ALLFIELDS, an address with
		// nothing after the at sign gives MAIL_VALID, and with no active network the result is
		// NOT_NETWORK.
		fill(form, "Ana Souza", "ana@example.com", "");
		assertEquals(Constants.FILL_ALLFIELDS, alert());
		fill(form, "Ana Souza", "ana@", "Olá");
		assertEquals(Constants.MAIL_VALID, alert());
		// A null active network makes the screen's isOnline return false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill(form, "Ana Souza", "ana@example.com", "Olá");
		assertEquals(Constants.NOT_NETWORK, alert());
		// None of the three refusals sends anything.
		assertEquals(0, server.getReceivedMessages().length);
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		// With the server stopped, the send fails in the background and the screen shows
		// MESSAGE_NOTSENT.
		server.stop();
		Activity form = HomeScreen.open(R.id.imgButton_contacts, ActivityContact.class);
		fill(form, "Ana Souza", "ana@example.com", "Olá");
		assertEquals(Constants.MESSAGE_NOTSENT, sendResult());
	}
}
