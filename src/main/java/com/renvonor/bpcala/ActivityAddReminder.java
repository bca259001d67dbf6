/*
 * Collects a reminder's title, note, time of day and weekdays from one form, saves it through the
 * database helper, and schedules one weekly repeating alarm for each chosen day. In edit mode the
 * form is filled from the static bp_reminderEdit, so it must be set before this screen is started
 * with the "isEdit" extra. After saving, setAlarm reads the stored reminder back by id and splits
 * its day names on commas. Each name picks a calendar day and a request code of id times ten plus
 * the day's digit, and forday receives both. The time moves between picker and storage as an
 * English "hh:mm aa" string in both directions.
 */
package com.renvonor.bpcala;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.model.BP_Reminder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This class use for both add and edit operation
 * whether we received "isEdit" in intent then we have to perform edit operation
 * there is same layout of add and edit
 */

public class ActivityAddReminder extends BaseActivity {

    EditText etAddReminderTittle, etAddReminderNote;
    private boolean isEdit;
    TimePicker timePicker;
    Button btnAddReminder;
    CheckBox cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday;
    /**
     * The seven day boxes in Monday-to-Sunday order; this order decides both the "all" check and
     * the order of names in the saved days text.
     */
    CheckBox cbAll, cbDays[];
    boolean flagDeleteAlarm = false, flagEditAlarm = false;
    /**
     * Static, so any instance opened with isEdit reads whatever was assigned last; nothing here
     * clears it.
     */
    public static BP_Reminder bp_reminderEdit;
    /**
     * Assigned in the edit branch and in setAlarm; forday uses it without assigning it, so it may
     * only run after one of those.
     */
    AlarmManager alarmManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);
        // A missing extra gives false, so a plain launch opens in add mode.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (isEdit)
                getSupportActionBar().setTitle("Edit Reminder");
            else
                getSupportActionBar().setTitle("Add Reminder");
        }

        etAddReminderTittle = (EditText) findViewById(R.id.etAddReminderTittle);
        etAddReminderNote = (EditText) findViewById(R.id.etAddReminderNote);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        cbMonday = (CheckBox) findViewById(R.id.cbMonday);
        cbTuesday = (CheckBox) findViewById(R.id.cbTuesday);
        cbWednesday = (CheckBox) findViewById(R.id.cbWednesday);
        cbThursday = (CheckBox) findViewById(R.id.cbThursday);
        cbFriday = (CheckBox) findViewById(R.id.cbFriday);
        cbSaturday = (CheckBox) findViewById(R.id.cbSaturday);
        cbSunday = (CheckBox) findViewById(R.id.cbSunday);

        btnAddReminder = (Button) findViewById(R.id.btnAddReminder);

        cbDays = new CheckBox[]{cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday};

        // Only a tick is acted on. Unticking "all" must not clear the days, because the day
        // listener below unticks "all" whenever one day is cleared, and clearing every day then
        // would undo the user's other choices.
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < cbDays.length; i++) {
                        cbDays[i].setChecked(isChecked);
                    }
                }
            }
        });

        // Every day change recomputes "all"; when the last day is ticked, "all" turns on and
        // re-ticks boxes that are already ticked, which changes nothing further.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbAll.setChecked(isAllCheckboxesChecked());
            }
        };

        for (int i = 0; i < cbDays.length; i++) {
            cbDays[i].setOnCheckedChangeListener(checkedChangeListener);
        }

        // The boxes are set after the listeners are attached, so "all" ends ticked when all seven
        // stored flags are 1.
        if (isEdit) {
            btnAddReminder.setText("Edit Reminder");
            etAddReminderTittle.setText(bp_reminderEdit.tittle);
            etAddReminderNote.setText(bp_reminderEdit.note);
            cbMonday.setChecked(bp_reminderEdit.monday == 1);
            cbTuesday.setChecked(bp_reminderEdit.tuesday == 1);
            cbWednesday.setChecked(bp_reminderEdit.wednesday == 1);
            cbThursday.setChecked(bp_reminderEdit.thursday == 1);
            cbFriday.setChecked(bp_reminderEdit.friday == 1);
            cbSaturday.setChecked(bp_reminderEdit.saturday == 1);
            cbSunday.setChecked(bp_reminderEdit.sunday == 1);

            // Parsing "hh:mm aa" fills only the time fields, and HOUR_OF_DAY turns it into 24-hour
            // form, e.g. "07:30 PM" gives hour 19 and minute 30; on a ParseException the picker
            // keeps its default time.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
            try {
                c.setTime(dateFormat.parse(bp_reminderEdit.time));
                // setHour and setMinute exist from API 23; older versions use the current-hour and
                // current-minute setters.
                if (Build.VERSION.SDK_INT >= 23){
                    timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
                    timePicker.setMinute(c.get(Calendar.MINUTE));
                } else {
                    timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
                    timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        btnAddReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tittle = etAddReminderTittle.getText().toString().trim();
                String note = etAddReminderNote.getText().toString().trim();
                // Only hour and minute come from the picker; today's date stays in the calendar
                // but is dropped by the format, e.g. hour 19 and minute 5 give "07:05 PM".
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.MINUTE, getTimePickerMinute(timePicker));
                cal.set(Calendar.HOUR_OF_DAY, getTimePickerHour(timePicker));

                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                String time = dateFormat.format(cal.getTime());
                System.out.println("--cal: " + cal.getTime() + " srr: " + time);
                String days = "";

                // Builds text such as "Monday, Wednesday, " from the box labels; setAlarm splits
                // it on commas and trims, so the trailing empty piece matches no day, and a day is
                // only scheduled when its label equals an English day name, ignoring case.
                for (int i = 0; i < cbDays.length; i++) {
                    if (cbDays[i].isChecked()) {
                        days += cbDays[i].getText() + ", ";
                    }
                }

                // One 1-or-0 flag per day; edit mode reads these same flags back into the boxes.
                int monday = cbMonday.isChecked() ? 1 : 0;
                int tuesday = cbTuesday.isChecked() ? 1 : 0;
                int wednesday = cbWednesday.isChecked() ? 1 : 0;
                int thursday = cbThursday.isChecked() ? 1 : 0;
                int friday = cbFriday.isChecked() ? 1 : 0;
                int saturday = cbSaturday.isChecked() ? 1 : 0;
                int sunday = cbSunday.isChecked() ? 1 : 0;

                // A title is required first, then at least one day; either failure shows a toast
                // and saves nothing.
                if (tittle.isEmpty()) {
                    customToast.showToast("Please enter tittle for this reminder", 0, 0);
                    etAddReminderTittle.setError("Required");
                } else if (monday == 1 || tuesday == 1 || wednesday == 1 || thursday == 1 || friday == 1 || saturday == 1 || sunday == 1) {
                    // Id 0 is passed for a new row; the insert returns the real id, while an edit
                    // sets the old id below.
                    BP_Reminder bp_reminder = new BP_Reminder(0, tittle, note, time, days, monday, tuesday, wednesday, thursday, friday, saturday, sunday);
                    if (!isEdit) {
                        // The alarm and dialog follow only when the insert returned a positive id;
                        // otherwise the screen stays open with no message.
                        long lastId = database.insertBPReminder(bp_reminder);
                        if (lastId > 0) {
                            // setAlarm reads the reminder back from the database, so it has to run
                            // after the insert.
                            setAlarm(lastId);
                            showAddedReminderDialog();
                        }
                    } else {
                        // The update keeps the edited reminder's id, so setAlarm rebuilds the same
                        // request codes for the same days. All seven days' alarms of the id are
                        // cancelled first, so a day taken off stops firing.
                        bp_reminder.id = bp_reminderEdit.id;
                        System.out.println("--id" + bp_reminder.id);
                        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        for (int day = 1; day <= 7; day++) {
                            // Intent matching ignores extras, so this intent, which carries only
                            // the action, matches the ones setAlarm built with the same action and
                            // request code.
                            alarmManager.cancel(PendingIntent.getBroadcast(activity, bp_reminder.id * 10 + day,
                                    new Intent(getResources().getString(R.string.broadcast_reminder_action)), PendingIntent.FLAG_UPDATE_CURRENT));
                        }
                        // The row is updated before setAlarm because setAlarm reads time and days
                        // from the database; the other order would reschedule the old values.
                        database.updateReminder(bp_reminder);
                        setAlarm(bp_reminder.id);
                        showAddedReminderDialog();
                    }

                } else {
                    customToast.showToast("Please select at least one day in the week for this reminder", 0, 0);
                }
            }
        });

    }

    /**
     * Returns the picker's minute on any API level; the version check keeps getMinute off older
     * devices, and the annotation covers that call for lint.
     */
    @TargetApi(23)
    public int getTimePickerMinute(TimePicker timePicker){
        if (Build.VERSION.SDK_INT >= 23 ){
            return timePicker.getMinute();
        }
        else {
            return timePicker.getCurrentMinute();
        }
    }

    /**
     * Hour counterpart of getTimePickerMinute, in 24-hour form.
     */
    @TargetApi(23)
    public int getTimePickerHour(TimePicker timePicker){
        if (Build.VERSION.SDK_INT >= 23 ){
            return timePicker.getHour();
        }
        else {
            return timePicker.getCurrentHour();
        }
    }

    /**
     * True only when every day box is ticked; the loop does not stop early, but later boxes cannot
     * change a false result.
     */
    private boolean isAllCheckboxesChecked() {
        boolean isAllChecked = true;
        for (int i = 0; i < cbDays.length; i++) {
            if (!cbDays[i].isChecked())
                isAllChecked = false;
        }
        return isAllChecked;
    }

    /**
     * Not cancelable, so only the button closes it; the button sets
     * ActivityReminder.isReminderAdded and closes this screen, and the message depends on isEdit.
     */
    public void showAddedReminderDialog() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_added_reading);
        dialog.setCancelable(false);
        Button btnOkDone = dialog.findViewById(R.id.btnOkDone);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        if (isEdit){
            tvMsg.setText("Your reminder has been updated.");
        } else {
            tvMsg.setText("Your reminder has been added.");
        }

        btnOkDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityReminder.isReminderAdded = true;
                finish();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Loads the reminder by id and schedules one alarm per named day; a time that does not parse
     * skips all scheduling and the "Reminder set" toast.
     */
    private void setAlarm(long _id) {
        BP_Reminder reminder = database.getBPReminder(_id);
        String time = reminder.time;
        String todo = reminder.tittle;
        String note = reminder.note;
        // Splitting "Monday, Wednesday, " gives "Monday", " Wednesday" and a trailing " ", which
        // is why each piece is trimmed below.
        String days[] = reminder.days.split(",");
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // One intent and one set of extras are shared by every day; the days' pending intents
        // differ only in request code.
        Intent intent = new Intent();
        intent.setAction(getResources().getString(R.string.broadcast_reminder_action));
        intent.putExtra("ID", _id);
        intent.putExtra("TODO", todo);
        intent.putExtra("NOTE", note);
        intent.putExtra("DATE", "sdkf");
        intent.putExtra("TIME", time);

        System.out.println("--id" + _id);
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(dateFormat.parse(time));
            // Hour and minute are passed as text and parsed back to numbers in forday.
            String mHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
            String mMinute = String.valueOf(c.get(Calendar.MINUTE));
            System.out.println("Hour: " + mHour);
            System.out.println("Minute: " + mMinute);
            // Each selected day gets its own request code from the id and the day's digit
            for (String day : days) {
                String finalDay = day.trim();
                if (finalDay.equalsIgnoreCase("monday")) {
                    // The request code is the id times ten plus the day's digit, Monday 1 through
                    // Sunday 7. For example, id 5 with Monday and Wednesday gives 51 and 53.
                    forday(Calendar.MONDAY, mHour, mMinute, intent, _id * 10 + 1);
                }
                if (finalDay.equalsIgnoreCase("tuesday")) {
                    forday(Calendar.TUESDAY, mHour, mMinute, intent, _id * 10 + 2);
                }
                if (finalDay.equalsIgnoreCase("wednesday")) {
                    forday(Calendar.WEDNESDAY, mHour, mMinute, intent, _id * 10 + 3);
                }
                if (finalDay.equalsIgnoreCase("thursday")) {
                    forday(Calendar.THURSDAY, mHour, mMinute, intent, _id * 10 + 4);
                }
                if (finalDay.equalsIgnoreCase("friday")) {
                    forday(Calendar.FRIDAY, mHour, mMinute, intent, _id * 10 + 5);
                }
                if (finalDay.equalsIgnoreCase("saturday")) {
                    forday(Calendar.SATURDAY, mHour, mMinute, intent, _id * 10 + 6);
                }
                if (finalDay.equalsIgnoreCase("sunday")) {
                    forday(Calendar.SUNDAY, mHour, mMinute, intent, _id * 10 + 7);
                }
            }
            Toast.makeText(this, "Reminder set ", Toast.LENGTH_SHORT).show();
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


    /**
     * Schedules one weekday's alarm for the next occurrence of the given time. With
     * FLAG_UPDATE_CURRENT, a request code and intent that match an existing pending intent reuse
     * it with the new extras, and the alarm manager replaces any alarm already set for it, so
     * rescheduling the same id and day does not add a second alarm.
     */
    public void forday(int day, String hour, String minute, Intent intent, long id) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        System.out.println("--idp" + id);
        Calendar cur_cal = Calendar.getInstance();
        // The day is set within the current week; a time already past moves to next week.
        cur_cal.set(Calendar.DAY_OF_WEEK, day);
        cur_cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        cur_cal.set(Calendar.MINUTE, Integer.parseInt(minute));
        cur_cal.set(Calendar.SECOND, 0);
        cur_cal.set(Calendar.MILLISECOND, 0);
        // Example: on Wednesday at 10:00, Monday 09:00 of this week is already past and moves 7
        // days ahead, while Friday 09:00 stays this week.
        if (cur_cal.before(Calendar.getInstance())) {
            cur_cal.add(Calendar.DAY_OF_YEAR, 7);
        }

        // RTC_WAKEUP uses wall-clock time and wakes the device; the repeat is seven days, and
        // being inexact, the system may shift each delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                cur_cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7,
                pendingIntent);

        System.out.println("--week" + day + " , " + hour + ":" + minute);

    }

}
