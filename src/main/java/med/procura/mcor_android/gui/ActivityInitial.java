/*
 * Home screen: a grid of image buttons where each either starts another activity of the app or
 * hands off to the system for a map view or a phone call. All clicks come into one onClick, which
 * switches on the view id; unknown ids do nothing.
 */
package med.procura.mcor_android.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import med.procura.mcor_android.R;

public class ActivityInitial extends ActionBarActivity implements View.OnClickListener{

	private ImageButton imgButton_dialConsultation, imgButton_imc, imgButton_bloodPressure, imgButton_remindMedicines, imgButton_remindConsultation
						, imgButton_services, imgButton_contacts, img_adress, img_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, so this check comes first;
		// on API 11 and below the title bar is removed.
		if (Build.VERSION.SDK_INT <= 11)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_initial);

		ActionBar actionbar = getSupportActionBar();
		// The support action bar is also hidden, so no title bar shows on any version.
		actionbar.hide();

		initializeComponents();
	}
	/**
	 * Every button must be found here before the listener is set; a layout without one of these
	 * ids would make the setOnClickListener call fail.
	 */
	public void initializeComponents()
	{
		imgButton_dialConsultation = (ImageButton) findViewById(R.id.imgButton_dialConsultation);
		imgButton_imc = (ImageButton) findViewById(R.id.imgButton_imc);
		imgButton_bloodPressure = (ImageButton) findViewById(R.id.imgButton_bloodPressure);
		imgButton_remindMedicines = (ImageButton) findViewById(R.id.imgButton_remindMedicines);
		imgButton_remindConsultation = (ImageButton) findViewById(R.id.imgButton_remindConsultation);
		imgButton_services = (ImageButton) findViewById(R.id.imgButton_services);
		imgButton_contacts = (ImageButton) findViewById(R.id.imgButton_contacts);
		img_adress = (ImageButton) findViewById(R.id.img_adress);
		img_phone = (ImageButton) findViewById(R.id.img_phone);

		imgButton_dialConsultation.setOnClickListener(this);
		imgButton_imc.setOnClickListener(this);
		imgButton_bloodPressure.setOnClickListener(this);
		imgButton_remindMedicines.setOnClickListener(this);
		imgButton_remindConsultation.setOnClickListener(this);
		imgButton_services.setOnClickListener(this);
		imgButton_contacts.setOnClickListener(this);
		img_adress.setOnClickListener(this);
		img_phone.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

		// Seven ids open activities of the app, and the two last ids start external actions
		// instead.
		switch (v.getId()) {

		case R.id.imgButton_contacts:

			Intent contactsIntent = new Intent(this, ActivityContact.class);
			startActivity(contactsIntent);
			break;

		case R.id.imgButton_dialConsultation:

			Intent dialConsultationIntent = new Intent(this, ActivityDialConsultation.class);
			startActivity(dialConsultationIntent);
			break;

		case R.id.imgButton_services:

			Intent servicesIntent = new Intent(this, ActivityServices.class);
			startActivity(servicesIntent);
			break;

		case R.id.imgButton_remindMedicines:

			Intent remindMedicinesIntent = new Intent(this, ActivityRemindMedicine.class);
			startActivity(remindMedicinesIntent);
			break;

		case R.id.imgButton_imc:

			Intent imcIntent = new Intent(this, ActivityIMC.class);
			startActivity(imcIntent);
			break;

		case R.id.imgButton_remindConsultation:

			Intent remindConsultationIntent = new Intent(this, ActivityRemindConsultation.class);
			startActivity(remindConsultationIntent);
			break;

		case R.id.imgButton_bloodPressure:

			Intent bloodPressureIntent = new Intent(this, ActivityBloodPressure.class);
			startActivity(bloodPressureIntent);
			break;

		case R.id.img_adress :

			mapAdress();
			break;

		case R.id.img_phone:

			callPhone();
			break;

		default:
			break;
		}
	}
	/**
	 * Builds a geo URI with a search query and asks the system to show it; any exception, such as
	 * no app able to handle the intent, is caught and printed so the screen stays open.
	 */
	private void mapAdress() 
	{
		try {
			String map = String.format("geo:0,0?q=Clinica Exemplo - Rua Exemplo, Bairro Exemplo, Cidade Exemplo - Estado Exemplo");

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
			startActivity(intent);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	private void callPhone() 
	{
		// ACTION_CALL places the call directly rather than opening the dialer, which needs the
		// CALL_PHONE permission; as in mapAdress, a failure to start it is caught and printed.
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:55550100"));
			startActivity(intent);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
