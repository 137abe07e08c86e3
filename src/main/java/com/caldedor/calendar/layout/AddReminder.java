/*
 * Shows one reminder for creating or editing, keeps the user's choices in a single ReminderDetail,
 * and saves it on request. onCreate starts from a default ReminderDetail. When the launching
 * intent carries extras, it replaces that default with the row loaded by REMINDER_ID and sets
 * isEditing. The date and time picker callbacks and the repeat, active and repeat-type handlers
 * change reminderDetail and its views in place. The save menu item validates reminderDetail,
 * updates or inserts the row, schedules an alarm for active reminders, then finishes and opens
 * ReminderView.
 */
package com.caldedor.calendar.layout;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import common.util.AppUtils;
import app.res.text.builder.TextUtil;
import app.data.CalendarDbHelper;
import app.data.DataParser;
import app.notification.ReminderScheduler;
import ui.listener.DateClickListener;
import ui.listener.Fab1ClickListener;
import ui.listener.Fab2ClickListener;
import ui.listener.RepeatClickListener;
import ui.listener.SwitchRepeatClickListener;
import ui.listener.TimeClickListener;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.ReminderDetail;
import com.caldedor.calendar.model.RepeatType;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.Date;

/**
 * This class used to set new reminder or edit the existing reminders
 */
public class AddReminder extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener {

    // Views
    public EditText reminderTitleView;
    public TextView dateView;
    public TextView timeView;
    public TextView repeatView;
    public TextView repeatTypeView;
    public Switch repeatSwitch;
    /**
     * fab1 and fab2 act as a pair: fab1 is visible while the reminder is inactive and fab2 while
     * it is active, and only one of them is shown at a time.
     */
    public FloatingActionButton fab1;
    public FloatingActionButton fab2;
    public RelativeLayout repeatTypeLayout;
    public RelativeLayout dateLayout;
    public RelativeLayout timeLayout;

    // Flag used to distinguish between two scenarios, add new reminder and edit an existing reminder
    public boolean isEditing = false;

    // Reminder Data container
    public ReminderDetail reminderDetail;

    // Reminder Service interface
    public ReminderScheduler alarmScheduler;

    // Database interface
    public CalendarDbHelper reminderStore;
    /**
     * Set in onCreateOptionsMenu, so it is null until the options menu has been created.
     */
    public Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate view
        setContentView(R.layout.add_reminder);
        setTitle("माझे विशेष कार्यक्रम");

        // Initiate Toolbar view
        final Toolbar toolbar = findViewById(R.id.toolbar);

        // Initiate Ui component
        reminderTitleView = findViewById(R.id.reminder_title);
        dateView = findViewById(R.id.set_date);
        timeView = findViewById(R.id.set_time);
        repeatView = findViewById(R.id.set_repeat);
        repeatTypeView = findViewById(R.id.set_repeat_type);
        repeatSwitch = findViewById(R.id.repeat_switch);
        fab1 = findViewById(R.id.starred1);
        fab2 = findViewById(R.id.starred2);
        repeatTypeLayout = findViewById(R.id.repeatTypeLayout);
        dateLayout = findViewById(R.id.dateLayout);
        timeLayout = findViewById(R.id.timeLayout);

        // Initiate Reminder Database and Service interfaces
        reminderStore = new CalendarDbHelper(getApplicationContext());
        alarmScheduler = new ReminderScheduler(getApplicationContext());



        // Setup tab click listeners
        repeatTypeLayout.setOnClickListener(new RepeatClickListener(this));
        dateLayout.setOnClickListener(new DateClickListener(this));
        timeLayout.setOnClickListener(new TimeClickListener(this));
        fab1.setOnClickListener(new Fab1ClickListener(this));
        fab2.setOnClickListener(new Fab2ClickListener(this));
        repeatSwitch.setOnClickListener(new SwitchRepeatClickListener(this));


        // Check the reminder view action, if a new reminder then proceed an empty reminder
        // Otherwise, get the reminder data from intent and populate views.
        Intent intent = getIntent();

        // A fresh ReminderDetail seeds the views with its default date, repeat type and active
        // flag; the edit branch below replaces this object entirely.
        reminderDetail = new ReminderDetail();

        dateView.setText(reminderDetail.getDate());
        // Only the view text is set here; reminderDetail's time stays as the default object holds
        // it, and save checks that field for null.
        timeView.setText("Please Enter Time");
        repeatTypeView.setText(reminderDetail.getRepeatType().getValue());
        repeatView.setText("Off");

        repeatTypeLayout.setVisibility(View.GONE);

        if (reminderDetail.isActive()) {
            fab1.setVisibility(View.GONE);
            fab2.setVisibility(View.VISIBLE);
        } else {
            fab1.setVisibility(View.VISIBLE);
            fab2.setVisibility(View.GONE);
        }

        // Any non-null extras bundle switches to edit mode, whatever keys it holds.
        if (intent != null) {

            Bundle b = intent.getExtras();

            if (b != null) {

                // View the reminder details
                String reminderId = String.valueOf(b.get("REMINDER_ID"));

                isEditing = true;

                Log.i("REMINDER", "Alarm Id :" + reminderId);

                // The cursor is closed right after parsing, so DataParser must copy every value
                // out before the close.
                Cursor cursor = reminderStore.queryReminderById(reminderId);

                reminderDetail = DataParser.toReminderDetail(cursor);

                cursor.close();

                Log.i("REMINDER", reminderDetail.toString());
                Log.i("REMINDER", "Contain new line " + reminderDetail.getTitle().contains("\n"));

                // Set reminder title
                reminderTitleView.setText(reminderDetail.getDescription());

                // Set reminder date
                dateView.setText(reminderDetail.getDate());

                // Set reminder time
                String time = reminderDetail.getTime() != null && !reminderDetail.getTime().isEmpty() ? reminderDetail.getTime() : "Time has not set";
                timeView.setText(time);

                // Set reminder repeat views
                if (reminderDetail.isRepeat()) {

                    // The repeat label is "Every " followed by the repeat type's value, the same
                    // format onSwitchRepeat and the repeat-type dialog use.
                    repeatView.setText(TextUtil.newBuilder("Every ").append(reminderDetail.getRepeatType().getValue()).toString());
                    repeatTypeLayout.setVisibility(View.VISIBLE);
                    repeatTypeView.setText(reminderDetail.getRepeatType().getValue());
                    // setChecked does not fire the switch's click listener, so the repeat views
                    // are set directly in the lines above.
                    repeatSwitch.setChecked(true);
                }

                // Set reminder on OFF/On view
                if (reminderDetail.isActive()) {
                    fab1.setVisibility(View.GONE);
                    fab2.setVisibility(View.VISIBLE);
                } else {
                    fab1.setVisibility(View.VISIBLE);
                    fab2.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.reminder_menu, menu);

        // Load Icon in Menu Item.
        if (menu instanceof MenuBuilder) {
            // MenuBuilder is the appcompat menu implementation; setOptionalIconsVisible makes item
            // icons show in the overflow menu as well.
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }

        // Keep a reference to the menu
        optionsMenu = menu;
        // Returning true lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // For an unsaved new reminder there is no row or alarm, so delete only closes the
            // screen; when editing, the alarm is cancelled before the row is removed.
            case R.id.menu_item_delete_reminder:

                // delete the reminder
                if (isEditing) {
                    alarmScheduler.cancelReminder(reminderDetail.getId());
                    reminderStore.deleteReminder(reminderDetail.getId());
                }

                // Redirect to main screen
                finish();
                // This activity is finished and a new ReminderView is started, instead of
                // returning to an earlier screen.
                startActivity(new Intent(getApplicationContext(), ReminderView.class));

                return true;

            case R.id.menu_item_discard_reminder:

                // Redirect to main screen
                finish();
                startActivity(new Intent((getApplicationContext()), ReminderView.class));

                return true;

            case R.id.menu_item_save_reminder:

                // Set reminder title text
                reminderDetail.setDescription(reminderTitleView.getText().toString().trim());
                if (reminderDetail.getDescription() != null && !reminderDetail.getDescription().isEmpty()) {

                    // The time and future checks apply only to active reminders; an inactive
                    // reminder can be saved without a time.
                    if (reminderDetail.isActive()) {

                        // Check reminder date/time selection
                        if (reminderDetail.getTime() == null) {
                            Toast.makeText(this, "कृपया स्मरणपत्रासाठी योग्य वेळ प्रविष्ट करा", Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        // Check for past reminders
                        Calendar userCalendar = AppUtils.toCalendar(reminderDetail.getDate(), reminderDetail.getTime());
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date());
                        if (c.before(userCalendar)) {



                        } else {
                            Toast.makeText(this, "कृपया स्मरणपत्रासाठी योग्य वेळ प्रविष्ट करा", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }

                    long rowId;

                    // Editing goes through updateReminder, while a new reminder is inserted
                    // directly with ContentValues whose keys must match the ReminderDetail table's
                    // columns.
                    if (isEditing) {
                        // update the reminder
                        rowId = reminderStore.updateReminder(reminderDetail);

                        // Cancel the reminder if it is switched off
                        if (!reminderDetail.isActive())
                            alarmScheduler.cancelReminder(reminderDetail.getId());
                        Log.i("REMINDER", TextUtil.newBuilder("Updated Alarm, Id: ").append(reminderDetail.getId()).toString());
                    } else {
                        // insert a new reminder
                        SQLiteDatabase db = reminderStore.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        // Booleans are put as Boolean values, and the repeat type is stored by its
                        // display value, the same value the dialog maps back with getTypeByValue.
                        values.put("description", reminderDetail.getDescription());
                        values.put("date", reminderDetail.getDate());
                        values.put("time", reminderDetail.getTime());
                        values.put("repeat", reminderDetail.isRepeat());
                        values.put("repeatType", reminderDetail.getRepeatType().getValue());
                        values.put("active", reminderDetail.isActive());
                        rowId = db.insert("ReminderDetail", null, values);

                        // Keep the new row id
                        reminderDetail.setId(((int) rowId));
                        Log.i("REMINDER", "Saved Alarm, Id: " + rowId);
                    }

                    Log.i("REMINDER", reminderDetail.toString());

                    // On both paths -1 is the only value treated as failure.
                    if (rowId != -1) {
                        Toast.makeText(this, "Reminder has saved", Toast.LENGTH_SHORT).show();
                        Log.i("Reminder", "Reminder has saved successfully");

                        // Schedule the reminder
                        if (reminderDetail.isActive())
                            alarmScheduler.scheduleReminder(reminderDetail);

                        // Redirect to main screen
                        finish();
                        startActivity(new Intent(getApplicationContext(), ReminderView.class));

                    } else {

                        Toast.makeText(this, "Reminder has not saved, Please try again", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Display alert for empty reminder note
                    Toast.makeText(this, "स्मरणपत्र शीर्षक रिक्त असू शकत नाही, कृपया पुन्हा प्रयत्न करा", Toast.LENGTH_SHORT).show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Called when the user picks a reminder time; only future times are accepted
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // Check for past reminder's time
        Calendar userTime = AppUtils.toCalendar(reminderDetail.getDate(), hourOfDay + ":" + minute);
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        // This uses the current reminder date; if the date is changed later, the future check is
        // repeated at save time.
        if (now.before(userTime)) {

            // Update time in reminder view
            reminderDetail.setTime(hourOfDay + (minute < 10 ? ":0" : ":") + minute);
            timeView.setText(reminderDetail.getTime());

        } else {

            Toast.makeText(getApplicationContext(), "आपण केवळ पुढील वेळेची निवड करू शकता, कृपया पुन्हा प्रयत्न करा", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called when the user picks a reminder date
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // Update Reminder date in reminder view
        reminderDetail.setDate(dayOfMonth + "/" + (month + 1) + "/" + year);
        dateView.setText(reminderDetail.getDate());
    }

    /**
     * Turn reminder repeat on or off and show or hide the repeat type
     */
    public void onSwitchRepeat(View view) {

        // The view must be a Switch, otherwise the cast throws.
        Switch s = (Switch) view;
        if (s.isChecked()) {
            reminderDetail.setRepeat(true);
            repeatTypeLayout.setVisibility(View.VISIBLE);
            // The label uses the currently selected repeat type, so turning repeat on shows "Every
            // " with that type's value.
            repeatView.setText(TextUtil.newBuilder("Every ").append(reminderDetail.getRepeatType().getValue()).toString());
        } else {
            reminderDetail.setRepeat(false);
            repeatTypeLayout.setVisibility(View.GONE);
            repeatView.setText(R.string.repeat_off);
        }

    }

    /**
     * Turn the reminder on
     */
    public void selectFab1(View view) {

        // The buttons are looked up again by the same ids used in onCreate and reassigned to the
        // fields before their visibility is swapped.
        fab1 = (FloatingActionButton) findViewById(R.id.starred1);
        fab1.setVisibility(View.GONE);
        fab2 = (FloatingActionButton) findViewById(R.id.starred2);
        fab2.setVisibility(View.VISIBLE);
        // Only the in-memory flag changes; nothing is written or scheduled until save.
        reminderDetail.setActive(true);
    }

    /**
     * Turn the reminder off
     */
    public void selectFab2(View view) {

        fab2 = (FloatingActionButton) findViewById(R.id.starred2);
        fab2.setVisibility(View.GONE);
        fab1 = (FloatingActionButton) findViewById(R.id.starred1);
        fab1.setVisibility(View.VISIBLE);
        reminderDetail.setActive(false);
    }

    /**
     * Show reminder repeat type list
     */
    public void selectRepeatType(View view) {

        // The array is final so the click callback can map the chosen index back to a RepeatType
        // through its value.
        final String[] values = RepeatType.getValues();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Type");
        builder.setItems(values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Save repeat type
                reminderDetail.setRepeatType(RepeatType.getTypeByValue(values[item]));
                repeatTypeView.setText(reminderDetail.getRepeatType().getValue());
                //Updating reminder view
                if (reminderDetail.isRepeat()) {
                    repeatView.setText(TextUtil.newBuilder("Every ").append(reminderDetail.getRepeatType().getValue()).toString());
                }
            }
        });
        AlertDialog alert = builder.create();

        // Show dialog
        alert.show();
    }

    /**
     * Show date dialog
     */
    public void setDate(View view) {
        // The picker opens on today, not on the reminder's stored date.
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR);
        DatePickerDialog dialog = new DatePickerDialog(this, this, year, month, day);
        // The minimum date is set one second in the past, so today stays selectable while earlier
        // days are blocked.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    /**
     * Show time dialog
     */
    public void setTime(View view) {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // The picker opens at the current hour and minute in 24-hour mode, and its result comes
        // back through onTimeSet.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, this, hour, minute, true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
