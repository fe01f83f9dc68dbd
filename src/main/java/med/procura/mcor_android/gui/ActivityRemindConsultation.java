/*
 * Lets the user keep a list of consultation reminders. A hidden entry panel collects a name, a
 * date and a time through picker dialogs. On OK, the picked moment is checked against now, alarms
 * are registered with AlarmManager for one and two days before it, and the reminder is added to
 * both the on-screen list and the stored LimitedDataList. The pickers write into the shared
 * instanceCalendar, and okButtonPressed clones it into the new reminder, so the alarm follows what
 * was picked rather than the field text. The display list and the stored list are kept
 * index-aligned, and on each resume reminders whose moment has passed are dropped from both.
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
import med.procura.mcor_android.gui.rememberconsultation.AdapterConsultation;
import med.procura.mcor_android.gui.rememberconsultation.ConsultationReminder;
import med.procura.mcor_android.gui.rememberconsultation.RememberReceiver;
import med.procura.mcor_android.util.LimitedDataList;

/**
 * The activity is its own listener for button clicks, field focus and both picker callbacks, so
 * every UI event lands in the switch statements below, keyed by view id.
 */
public class ActivityRemindConsultation extends ActionBarActivity implements View.OnClickListener, View.OnFocusChangeListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private Button imgButton_consAdd, imgButton_consCancel, imgButton_consOk;
    private ViewGroup view_add;
    private ListView listView_consultation;
    private EditText editText_consName, editText_consTime, editText_consDate;

    private Animation animationIn, animationOut;
    /**
     * Last visibility passed to showHideAddView, and it decides whether the next call animates.
     * Java starts it at 0, which is the value of View.VISIBLE.
     */
    private int animationFlag;
    /**
     * calendar is read once in onCreate and only seeds the pickers' starting values.
     * instanceCalendar accumulates the user's picked date and time and is what the alarms are
     * computed from. Both use the GMT-3 zone from getCalendarInstance.
     */
    private Calendar calendar, instanceCalendar;
    private TimePickerDialog timeDialog;
    private DatePickerDialog dateDialog;

    /**
     * Display copy of the stored reminders. Position i here must be the same reminder as position
     * i in consultItemsHeld, because onResume removes from both by index.
     */
    private ArrayList<ConsultationReminder> consultItems;
    private LimitedDataList<ConsultationReminder> consultItemsHeld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remindconsultation);

        // Sets Title at the Top
        SpannableStringBuilder sb = new SpannableStringBuilder("Lembrar Consultas");
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.DKGRAY);
        // The span ends at the title's own length, so the whole title is drawn dark gray.
        sb.setSpan(fcs, 0, "Lembrar Consultas".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        setTitle(sb);

        // Initialize some attributes
        calendar = getCalendarInstance();
        instanceCalendar = getCalendarInstance();

        initializeComponents();

        // Checks if has a message to display in the popups
        String title = "", message = "";
        // Extras are optional. With no bundle both strings stay empty, and the popup below is
        // skipped.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("pop_title");
            message = bundle.getString("pop_message");
        }

        // Check if messages exists
        if (title != null && message != null && !title.equals("") && !message.equals("")) {
            // Shows a popup with the received message
            AlertDialog.Builder builderAlert = new AlertDialog.Builder(this);
            // setCancelable(false) means only the OK button closes it. It is built after
            // initializeComponents, so the list is already filled underneath.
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
     * Must run after setContentView, since every findViewById resolves against that layout. It
     * also creates both reminder lists, so it must run before onResume touches them.
     */
    public void initializeComponents() {
        imgButton_consAdd = (Button) findViewById(R.id.imgButton_consAdd);
        imgButton_consCancel = (Button) findViewById(R.id.imgButton_consCancel);
        imgButton_consOk = (Button) findViewById(R.id.imgButton_consOk);
        listView_consultation = (ListView) findViewById(R.id.listView_remindConsultations);
        editText_consName = (EditText) findViewById(R.id.editText_consName);
        editText_consTime = (EditText) findViewById(R.id.editText_consTime);
        editText_consDate = (EditText) findViewById(R.id.editText_consDate);
        view_add = (ViewGroup) findViewById(R.id.RelativeLayout_remCons);

        // Set Listeners
        imgButton_consAdd.setOnClickListener(this);
        imgButton_consCancel.setOnClickListener(this);
        imgButton_consOk.setOnClickListener(this);
        editText_consTime.setOnClickListener(this);
        editText_consDate.setOnClickListener(this);
        // The first tap on an unfocused EditText only moves focus, so the focus listener opens the
        // picker then, while later taps on the focused field arrive through onClick.
        editText_consTime.setOnFocusChangeListener(this);
        editText_consDate.setOnFocusChangeListener(this);

        // Recovers saved ItemList
        consultItemsHeld = LimitedDataList.getInstance(20, "MCOR-CONSULT", this);
        // A separate ArrayList copy, so additions and removals must be applied to both lists in
        // the same order.
        consultItems = new ArrayList<>(consultItemsHeld.getItens());

        // Initializes the pickers
        configDialogs();

        configAnimationAddView();

        // Always starting with the Add View hidden
        showHideAddView(View.INVISIBLE, animationOut);
        // Leaves the flag at INVISIBLE, so the next Add press takes the fade-in branch of
        // showHideAddView.
        animationFlag = View.INVISIBLE;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Everytime the view is opened, check if has any consultation beyond their date
        // and if has, removes it
        for (int i = 0; i < consultItems.size(); i++) {
            // Decrementing i after a removal re-examines the element that shifted into slot i.
            // With three items where the first two are past, i=0 removes one, i returns to 0,
            // removes the next, and one item remains. before() compares instants, so the zone of
            // Calendar.getInstance() does not change the outcome.
            if (consultItems.get(i).getCalendar().before(Calendar.getInstance())) {
                consultItems.remove(i);
                consultItemsHeld.remove(i);
                i--;
            }
        }

        refreshListView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButton_consAdd:
                // Show add menu
                showHideAddView(View.VISIBLE, animationIn);
                // The dialogs are rebuilt on each Add, but from the unchanged calendar field, so
                // the pickers open at the moment the activity was created rather than at the last
                // choice.
                configDialogs();

                break;

            case R.id.editText_consTime:
                timeDialog.show();
                break;

            case R.id.editText_consDate:
                dateDialog.show();
                break;

            case R.id.imgButton_consCancel:
                // Hide add menu and clear fields
                showHideAddView(View.INVISIBLE, animationOut);
                clearFields();

                break;

            case R.id.imgButton_consOk:
                okButtonPressed();
                break;
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Hour 9 and minute 5 give the text 09:05. Seconds are zeroed so the alarm falls on the
        // whole minute, and the date part of instanceCalendar is left as it was.
        editText_consTime.setText(correctOneDigitNumber(hourOfDay) + ":" + correctOneDigitNumber(minute));

        // Set time to Calendar instance
        instanceCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        instanceCalendar.set(Calendar.MINUTE, minute);
        instanceCalendar.set(Calendar.SECOND, 0);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months run 0 to 11, hence the +1 for display only. Day 5 with monthOfYear 0
        // shows as 05/01/ followed by the year, while the calendar keeps the 0-based month.
        editText_consDate.setText(correctOneDigitNumber(dayOfMonth) + "/" + correctOneDigitNumber(monthOfYear + 1) + "/" + year);

        // Set date to Calendar Instance
        instanceCalendar.set(Calendar.MONTH, monthOfYear);
        instanceCalendar.set(Calendar.YEAR, year);
        instanceCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing; only gaining it opens the matching picker.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.editText_consTime:
                    timeDialog.show();
                    break;

                case R.id.editText_consDate:
                    dateDialog.show();
                    break;
            }
        }
    }

    public void configAnimationAddView() {
        // Builds the two 250 ms fades used by showHideAddView. It also installs both, as one set,
        // as the layout animation of the panel's children, each child starting a quarter of the
        // duration after the previous one.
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
     * Trace: after startup the flag is INVISIBLE, so Add fades the panel in and stores VISIBLE.
     * Cancel or a successful OK then finds VISIBLE and hides the panel without a fade, so in that
     * sequence only the fade-in is ever played.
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
     * Validation only checks that the three texts are non-empty. The moment that gets scheduled
     * comes from instanceCalendar, never from parsing the text.
     */
    public void okButtonPressed() {
        // Check all Fields are filled
        if (editText_consName.getText().toString().equals("") ||
                editText_consDate.getText().toString().equals("") ||
                editText_consTime.getText().toString().equals(""))
        {
            // ...otherwise shows an error
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Atencao")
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
            // The clone keeps later picker changes to instanceCalendar from altering the stored
            // reminder's moment.
            ConsultationReminder rc = new ConsultationReminder(
                    editText_consName.getText().toString(),
                    editText_consDate.getText().toString(),
                    editText_consTime.getText().toString(),
                    (Calendar) instanceCalendar.clone());

            // Scheduling runs first, so a past date throws before anything is stored. The reminder
            // is added and the panel hidden only when scheduling returns; otherwise the exception
            // message appears as a toast and the panel stays open.
            try {
                scheduleNotification(rc);
                addReminder(rc);
                showHideAddView(View.INVISIBLE, animationOut);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Runs on both outcomes, so after a rejected date the user must re-enter all three
            // fields.
            clearFields();
        }
    }

    public void scheduleNotification(ConsultationReminder rc) throws Exception {
        // Compares instants, so a consultation picked even a minute before now is refused.
        if(instanceCalendar.getTimeInMillis() < getCalendarInstance().getTimeInMillis())
        {
            throw new Exception("Essa consulta foi marcada para uma data passada. Repita o " +
                    "processo com uma data correta.");
        }


        // Clones keep instanceCalendar itself unchanged. A consultation on day 10 at 14:00 gives
        // alarms on day 9 and day 8 at 14:00, and add() with a negative amount rolls back into the
        // previous month when needed.
        Calendar oneDayBefore = (Calendar) instanceCalendar.clone();
        Calendar twoDaysBefore = (Calendar) instanceCalendar.clone();

        oneDayBefore.add(Calendar.DAY_OF_MONTH, -1);
        twoDaysBefore.add(Calendar.DAY_OF_MONTH, -2);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Sets first alarm, 1 day before
        Intent intentOne = new Intent(ActivityRemindConsultation.this, RememberReceiver.class);
        intentOne.putExtra("alarm_message", rc.createMessage(1));
        // The request codes come from getUniqueID with 1 and 2. With FLAG_UPDATE_CURRENT, a
        // matching existing PendingIntent gets the new extras, and set() with an equal
        // PendingIntent replaces the alarm it had.
        PendingIntent pendingIntentOne = PendingIntent.getBroadcast(this, rc.getUniqueID(1), intentOne, PendingIntent.FLAG_UPDATE_CURRENT);
        // Unlike the two-day alarm, this one is set even when its moment has already passed, in
        // which case AlarmManager delivers it at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, oneDayBefore.getTimeInMillis(), pendingIntentOne);

        // Sets second alarm, 2 days before, only if that moment is not already past
        if(twoDaysBefore.getTimeInMillis() >= getCalendarInstance().getTimeInMillis())
        {
            // With the consultation on day 10 at 14:00 and now on day 8 at 15:00, the two-day
            // moment is past, so only the one-day alarm is registered.
            Intent intentTwo = new Intent(ActivityRemindConsultation.this, RememberReceiver.class);
            intentTwo.putExtra("alarm_message", rc.createMessage(2));
            PendingIntent pendingIntentTwo = PendingIntent.getBroadcast(this, rc.getUniqueID(2), intentTwo, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, twoDaysBefore.getTimeInMillis(), pendingIntentTwo);
        }

    }

    /**
     * Appends to both lists in the same call, which keeps their indexes aligned for the removal
     * loop in onResume.
     */
    public void addReminder(ConsultationReminder rc) {
        consultItems.add(rc);
        consultItemsHeld.add(rc);
        refreshListView();
    }

    public void refreshListView() {
        // Make the adapter
        ArrayAdapter<ConsultationReminder> itemAdapter = new AdapterConsultation(ActivityRemindConsultation.this, R.layout.row_rememberconsultation, consultItems, consultItemsHeld);
        // A new adapter is built on every refresh over consultItems, with consultItemsHeld passed
        // alongside, so the ListView shows the display list's current contents.
        listView_consultation.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Pads only one-character results: 7 becomes 07, while 12 stays 12. The year is not passed
     * through it.
     */
    public String correctOneDigitNumber(int value) {
        String strValue = value + "";

        if (strValue.length() == 1) {
            strValue = "0" + strValue;
        }

        return strValue;
    }

    /**
     * Only the text is cleared; instanceCalendar keeps the last picked date and time.
     */
    public void clearFields() {
        editText_consName.setText("");
        editText_consTime.setText("");
        editText_consDate.setText("");
    }

    public void configDialogs() {
        // The true argument selects 24-hour mode. Both dialogs report back to this activity's
        // onTimeSet and onDateSet.
        timeDialog = new TimePickerDialog(ActivityRemindConsultation.this, ActivityRemindConsultation.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dateDialog = new DatePickerDialog(ActivityRemindConsultation.this, ActivityRemindConsultation.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private Calendar getCalendarInstance()
    {
        // A fixed offset three hours behind GMT, regardless of the device's zone. Picker fields
        // are read in this zone, so picking 14:00 stands for the instant 17:00 GMT.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT-3"));
    }
}
