/*
 * Contact form: the patient's name, e-mail address and message are checked and sent by e-mail to
 * the clinic, through the SMTP server named in the app's mail settings (res/values/mail.xml). The
 * message goes out off the main thread while a wait dialog shows. ActivityDialConsultation is the
 * same form with another title and subject.
 */
package med.procura.mcor_android.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import med.procura.mcor_android.R;
import med.procura.mcor_android.constants.Constants;

/**
 * Validates the three fields on each press of the send button and hands a valid form to
 * SendMailTask; subclasses change only the title and the subject, through the two hooks below.
 */
public class ActivityContact extends ActionBarActivity implements View.OnClickListener {

	private EditText editText_name, editText_email, editText_message;
	private Button button_send;

	/**
	 * Hook for the screen title; onCreate calls it twice, so an override must return the same text
	 * each time or the colour span would not match the title's length.
	 */
	protected String getScreenTitle() {
		return Constants.CONTACT;
	}

	/**
	 * Prefix of the mail subject, to which the sender's name is appended; the tests show the
	 * contact form's subject as "Contato de " followed by the name typed.
	 */
	protected String getSubject() {
		return Constants.SUBJECT_CONTACT;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		// Colours the whole title dark grey by spanning from 0 to its length.
		SpannableStringBuilder sb = new SpannableStringBuilder(getScreenTitle());
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.DKGRAY);
		sb.setSpan(fcs, 0, getScreenTitle().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		setTitle(sb);

		editText_name = (EditText) findViewById(R.id.editText_name);
		editText_email = (EditText) findViewById(R.id.editText_email);
		editText_message = (EditText) findViewById(R.id.editText_message);
		button_send = (Button) findViewById(R.id.button_send);
		button_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = editText_name.getText().toString();
		String email = editText_email.getText().toString();
		String message = editText_message.getText().toString();

		// Checks run in this order and stop at the first failure: an empty field, then an address
		// the platform's e-mail pattern rejects (such as "ana@"), then no connected network; only
		// a form passing all three is sent.
		if (name.equals("") || email.equals("") || message.equals("")) {
			showAlert(Constants.FILL_ALLFIELDS);
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			showAlert(Constants.MAIL_VALID);
		} else if (!isOnline()) {
			showAlert(Constants.NOT_NETWORK);
		} else {
			// The body lists the name and the address typed, then the REPLAYTO text, a blank line
			// and the message.
			String body = "Nome: " + name + "\nE-mail: " + email + "\n" + Constants.REPLAYTO
					+ "\n\n" + message;
			// The two arguments reach doInBackground as params[0], the subject, and params[1], the
			// body.
			new SendMailTask().execute(getSubject() + name, body);
		}
	}

	private void showAlert(String message) {
		new AlertDialog.Builder(this).setTitle(Constants.ATTENTION).setMessage(message)
				.setNegativeButton("OK", null).create().show();
	}

	/**
	 * False when there is no active network, since getActiveNetworkInfo then returns null, or when
	 * that network is not connected.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Sends the subject and body given to execute to the clinic's address.
	 */
	private class SendMailTask extends AsyncTask<String, Void, Boolean> {
		private AlertDialog progress;

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the wait dialog stays until onPostExecute dismisses it on the
			// main thread.
			progress = new AlertDialog.Builder(ActivityContact.this).setTitle(Constants.WAIT)
					.setMessage(Constants.SENDING_MESSAGE).setCancelable(false).show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs off the main thread; host and port come from the mail string resources, and no
			// login is set on the session.
			try {
				Properties props = new Properties();
				props.put("mail.smtp.host", getString(R.string.mail_host));
				props.put("mail.smtp.port", getString(R.string.mail_port));
				MimeMessage mail = new MimeMessage(Session.getInstance(props));
				mail.setFrom(new InternetAddress(getString(R.string.mail_from)));
				mail.setRecipient(Message.RecipientType.TO, new InternetAddress(getString(R.string.mail_clinic)));
				mail.setSubject(params[0], "UTF-8");
				mail.setText(params[1], "UTF-8");
				Transport.send(mail);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			// progress was set in onPreExecute, which runs before this on the main thread.
			progress.dismiss();
			Toast.makeText(ActivityContact.this, sent ? Constants.MESSAGE_SENT : Constants.MESSAGE_NOTSENT,
					Toast.LENGTH_LONG).show();
		}
	}
}
