/*
 * Lets the user keep a list of medicine reminders. A hidden entry panel collects a name, a start
 * moment, an amount and a repeat interval. On OK, a repeating alarm starting at the picked moment
 * is registered, and the reminder is added to both the on-screen list and the stored
 * LimitedDataList. Picking the start is a chain: the date field opens the date picker, onDateSet
 * opens the time picker, and onTimeSet appends the time to the same field. Both callbacks write
 * into the shared instanceCalendar that the alarm start comes from. The interval comes from a
 * single-choice dialog and is held in medInterval, which supplies the repeat period.
 */
package med.procura.mcor_android.gui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import med.procura.mcor_android.R;
import med.procura.mcor_android.gui.rememberconsultation.RememberReceiver;
import med.procura.mcor_android.gui.remembermedicine.AdapterMedicine;
import med.procura.mcor_android.gui.remembermedicine.MedicineInterval;
import med.procura.mcor_android.gui.remembermedicine.MedicineReminder;
import med.procura.mcor_android.util.LimitedDataList;

/**
 * The activity is its own listener for clicks, focus and both picker callbacks, so all UI events
 * reach the switch statements below, keyed by view id.
 */
public class ActivityRemindMedicine extends ActionBarActivity implements View.OnClickListener, View.OnFocusChangeListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private Button imgButton_medAdd, imgButton_medCancel, imgButton_medOk;
    private ViewGroup view_add;
    private ListView listView_med;
    /**
     * Only the date and interval fields get listeners; name and amount are typed directly, and the
     * amount is not checked when OK is pressed.
     */
    private EditText editText_medName, editText_medDate, editText_medAmount, editText_medInterval;

    private Animation animationIn, animationOut;
    /**
     * Last visibility passed to showHideAddView; its default of 0 equals View.VISIBLE.
     */
    private int animationFlag;
    /**
     * calendar only seeds the pickers' starting values. instanceCalendar collects the picked start
     * date and time used as the alarm's first trigger.
     */
    private Calendar calendar, instanceCalendar;
    private TimePickerDialog timeDialog;
    private DatePickerDialog dateDialog;

    private ArrayList<MedicineReminder> medicineItems;
    /**
     * Stored counterpart of medicineItems; every add in this class goes to both in the same order.
     */
    public LimitedDataList<MedicineReminder> medicineItemsHeld;
    /**
     * Last interval picked in the dialog. It is null until a choice is made, and clearFields does
     * not reset it.
     */
    private MedicineInterval medInterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remindmedicine);

        // Sets Title at the Top
        SpannableStringBuilder sb = new SpannableStringBuilder("Lembrar Remédios");
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.DKGRAY);
        sb.setSpan(fcs, 0, "Lembrar Remédios".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        setTitle(sb);

        // Read once, so every picker built later opens at the moment the activity was created.
        calendar = getCalendarInstance();
        instanceCalendar = getCalendarInstance();

        initializeComponents();

        // Checks if has a message to display in the popups
        String title = "", message = "";
        // With no extras both strings stay empty and no popup appears.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("pop_title");
            message = bundle.getString("pop_message");
        }

        // Check if messages exists
        if (title != null && message != null && !title.equals("") && !message.equals("")) {
            // Shows a popup with the received message
            AlertDialog.Builder builderAlert = new AlertDialog.Builder(this);
            // setCancelable(false) leaves OK as the only way to close the popup, which appears
            // over the already-filled list.
            builderAlert.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builderAlert.create();
            alert.show();
        }


    }

    /**
     * Must run after setContentView, since the views come from that layout. It also creates both
     * reminder lists used by onResume.
     */
    public void initializeComponents() {
        imgButton_medAdd = (Button) findViewById(R.id.imgButton_medAdd);
        imgButton_medCancel = (Button) findViewById(R.id.imgButton_medCancel);
        imgButton_medOk = (Button) findViewById(R.id.imgButton_medOk);
        listView_med = (ListView) findViewById(R.id.listView_remindMedicines);
        editText_medName = (EditText) findViewById(R.id.editText_medName);
        editText_medDate = (EditText) findViewById(R.id.editText_medDataInicio);
        editText_medAmount = (EditText) findViewById(R.id.editText_medQtd);
        editText_medInterval = (EditText) findViewById(R.id.editText_medIntervalo);
        view_add = (ViewGroup) findViewById(R.id.RelativeLayout_remMed);

        // Set Listeners
        imgButton_medAdd.setOnClickListener(this);
        imgButton_medCancel.setOnClickListener(this);
        imgButton_medOk.setOnClickListener(this);
        editText_medDate.setOnClickListener(this);
        editText_medInterval.setOnClickListener(this);
        // Focus listeners catch the first tap on an unfocused field, which only moves focus and
        // does not produce a click.
        editText_medDate.setOnFocusChangeListener(this);
        editText_medInterval.setOnFocusChangeListener(this);

        // Recovers saved ItemList
        medicineItemsHeld = LimitedDataList.getInstance(20, "MCOR-MEDICINE", this);
        // A separate copy, so every change must be made to both lists together.
        medicineItems = new ArrayList<>(medicineItemsHeld.getItens());

        // Initializes the pickers
        configDialogs();

        configAnimationAddView();

        // Always starting with the Add View hidden
        showHideAddView(View.INVISIBLE, animationOut);
        // Leaves the flag at INVISIBLE, so the next Add press fades the panel in.
        animationFlag = View.INVISIBLE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only rebuilds the list; entries are not removed here by date.
        refreshListView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButton_medAdd:
                // Shows add view
                showHideAddView(View.VISIBLE, animationIn);
                // The dialogs are rebuilt from the unchanged calendar field, so they do not
                // remember the previous pick.
                configDialogs();

                break;

            case R.id.editText_medDataInicio:
                // Only the date picker opens here; the time picker follows from onDateSet.
                dateDialog.show();
                break;

            case R.id.editText_medIntervalo:
                // Opens the interval list rather than relying on typed text.
                intervalFieldPressed();
                break;

            case R.id.imgButton_medCancel:
                // Hides the add view and clear all fields
                showHideAddView(View.INVISIBLE, animationOut);
                clearFields();

                break;

            case R.id.imgButton_medOk:
                okButtonPressed();

                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus reacts; losing it does nothing.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.editText_medDataInicio:
                    dateDialog.show();
                    break;

                case R.id.editText_medIntervalo:
                    intervalFieldPressed();
                    break;
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Appends the time to the date field, once
        if (!editText_medDate.getText().toString().contains("às")) {
            // onDateSet rewrites the field with the date alone, so a new date followed by a time
            // gives day/month/year às 09:05. A time picked again without a new date still finds
            // "às" in the field, so it changes instanceCalendar but leaves the text as it was.
            editText_medDate.setText(editText_medDate.getText().toString() + " às " + correctOneDigitNumber(hourOfDay) + ":" + correctOneDigitNumber(minute));
        }

        // Set time to Calendar instance
        instanceCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        instanceCalendar.set(Calendar.MINUTE, minute);
        // Zeroed seconds put the first alarm on the whole minute.
        instanceCalendar.set(Calendar.SECOND, 0);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are 0-based: monthOfYear 0 and day 5 display as 05/01/ followed by the
        // year, while the calendar keeps 0.
        editText_medDate.setText(correctOneDigitNumber(dayOfMonth) + "/" + correctOneDigitNumber(monthOfYear + 1) + "/" + year);

        // Set date to Calendar Instance
        instanceCalendar.set(Calendar.MONTH, monthOfYear);
        instanceCalendar.set(Calendar.YEAR, year);
        instanceCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Opens the time picker right after a date is chosen, so one pass through the date field
        // sets both parts.
        timeDialog.show();
    }

    /**
     * Only name, date and interval must be non-empty; the amount may be left blank.
     */
    public void okButtonPressed() {
        // Check all Fields are filled
        if (editText_medName.getText().toString().equals("") ||
                editText_medDate.getText().toString().equals("") ||
                editText_medInterval.getText().toString().equals(""))

        {
            // ...otherwise shows an error
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Atenção")
                    .setMessage("Preencha todos os campos corretamente.")
                    .setCancelable(false)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Built from the four texts alone. The alarm's start and period come from
            // instanceCalendar and medInterval, while the reminder supplies the message and the
            // request code.
            MedicineReminder rc = new MedicineReminder(
                    editText_medName.getText().toString(),
                    editText_medDate.getText().toString(),
                    editText_medAmount.getText().toString(),
                    editText_medInterval.getText().toString());

            try {
                // If this throws, for example while no interval has been chosen, the reminder is
                // not added and the view stays open with the typed fields.
                scheduleNotification(rc);
                // Reached only when scheduling did not throw, and then both lists get the
                // reminder, the panel hides and the fields clear.
                addReminder(rc);
                showHideAddView(View.INVISIBLE, animationOut);
                clearFields();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the ten MedicineInterval choices in the order added. A pick writes its name into the
     * interval field and stores the constant in medInterval for scheduleNotification. Cancel only
     * closes the dialog and keeps any earlier choice.
     */
    public void intervalFieldPressed() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Selecione o Intervalo");

        final ArrayAdapter<MedicineInterval> arrayAdapter = new ArrayAdapter<MedicineInterval>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(MedicineInterval.ApenasUm);
        arrayAdapter.add(MedicineInterval.DuasHoras);
        arrayAdapter.add(MedicineInterval.QuatroHoras);
        arrayAdapter.add(MedicineInterval.SeisHoras);
        arrayAdapter.add(MedicineInterval.OitoHoras);
        arrayAdapter.add(MedicineInterval.DozeHoras);
        arrayAdapter.add(MedicineInterval.Diariamente);
        arrayAdapter.add(MedicineInterval.Semanalmente);
        arrayAdapter.add(MedicineInterval.Mensalmente);
        arrayAdapter.add(MedicineInterval.Trimestralmente);

        builderSingle.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                editText_medInterval.setText(arrayAdapter.getItem(which).getName());
                medInterval = arrayAdapter.getItem(which);

                if(medInterval == MedicineInterval.ApenasUm)
                {
                    // Other choices leave whatever amount was typed.
                    editText_medAmount.setText("1");
                }
            }
        });

        builderSingle.show();
    }

    /**
     * Registers one repeating alarm per reminder: first at instanceCalendar's moment, then every
     * medInterval.getTimestamp() milliseconds, since setRepeating reads its interval in
     * milliseconds. No check against the current time is made here. The receiver class comes from
     * the consultation package, and the intent carries the message and the ID as extras.
     */
    public void scheduleNotification(MedicineReminder rc) throws Exception {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ActivityRemindMedicine.this, RememberReceiver.class);
        intent.putExtra("alarm_message", rc.createMessage());
        intent.putExtra("unique_id", rc.getUniqueID());

        // The request code is getUniqueID(). With FLAG_UPDATE_CURRENT, a matching existing
        // PendingIntent takes the new extras, and setRepeating then replaces its alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, rc.getUniqueID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, instanceCalendar.getTimeInMillis(), medInterval.getTimestamp(), pendingIntent);
    }

    public void configAnimationAddView() {
        // Two 250 ms fades for showHideAddView, also installed as a set on the panel's children
        // with each child starting a quarter of the duration later.
        AnimationSet set = new AnimationSet(true);

        animationIn = new AlphaAnimation(0.0f, 1.0f);
        animationIn.setDuration(250);
        set.addAnimation(animationIn);

        animationOut = new AlphaAnimation(1.0f, 0.0f);
        animationOut.setDuration(250);
        set.addAnimation(animationOut);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        view_add.setLayoutAnimation(controller);
    }

    /**
     * Trace: from INVISIBLE, Add fades in and stores VISIBLE. The next hide finds VISIBLE and
     * hides without a fade.
     */
    public void showHideAddView(int status, Animation animation) {
        // No animation while the flag is 0 (initial state or the view currently visible)
        if (animationFlag != View.VISIBLE) {
            view_add.startAnimation(animation);
        }

        view_add.setVisibility(status);
        animationFlag = status;

    }

    /**
     * Both lists receive the reminder in the same call, keeping their order matched.
     */
    public void addReminder(MedicineReminder rc) {
        medicineItems.add(rc);
        medicineItemsHeld.add(rc);
        refreshListView();
    }

    public void refreshListView() {
        // Make the adapter
        ArrayAdapter<MedicineReminder> itemAdapter = new AdapterMedicine(ActivityRemindMedicine.this, R.layout.row_remembermedicine, medicineItems, medicineItemsHeld);
        // A fresh adapter over the display list, with the stored list passed alongside, replaces
        // the previous one on every refresh.
        listView_med.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * 7 becomes 07 and 12 stays 12; the year never goes through it.
     */
    public String correctOneDigitNumber(int value) {
        String strValue = value + "";

        if (strValue.length() == 1) {
            strValue = "0" + strValue;
        }

        return strValue;
    }

    /**
     * Only the texts are cleared; instanceCalendar and medInterval keep their last values.
     */
    public void clearFields() {
        editText_medName.setText("");
        editText_medDate.setText("");
        editText_medAmount.setText("");
        editText_medInterval.setText("");
    }

    public void configDialogs() {
        // The true argument gives a 24-hour time picker; both dialogs call back into this
        // activity.
        timeDialog = new TimePickerDialog(ActivityRemindMedicine.this, ActivityRemindMedicine.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dateDialog = new DatePickerDialog(ActivityRemindMedicine.this, ActivityRemindMedicine.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private Calendar getCalendarInstance()
    {
        // A fixed offset three hours behind GMT, whatever the device zone. A picked 14:00
        // therefore means the instant 17:00 GMT.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT-3"));
    }
}
