/*
 * Shows a date picker capped at today and writes the chosen date into the EditText given at
 * construction, as both text and tag, after reformatting it with the pattern stored under
 * "date_formate"; the same string is left in the shared DATA.date. The fragment needs that field,
 * since onCreate dismisses it when the field is null. setTimeByTimePicker works apart from the
 * dialog: it opens a time picker on the given activity and writes a 12-hour time into the given
 * field.
 */
package com.renvonor.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.renvonor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    EditText editText;
    int hour, minute;
    /**
     * Only its pattern is used, as the fallback when no "date_formate" preference is stored.
     */
    SimpleDateFormat dfDate = new SimpleDateFormat("dd MMM yyyy");

    public DatePickerFragment() {
    }

    public DatePickerFragment(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, as after a rotation, it no longer has its field, so it closes.
        if (editText == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, this, year, month, day);
        // Caps the picker at the current moment, so no future day can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        return datePickerDialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, so month 0 is written as 1; this "M/d/yyyy" string is
        // what the parser below expects.
        DATA.date = (month + 1) + "/" + day + "/" + year;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy");
            Date date = sdf.parse(DATA.date);
            SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
            String dateFormate = sharedPrefsHelper.get("date_formate", dfDate.toPattern());
            SimpleDateFormat df = new SimpleDateFormat(dateFormate);
            DATA.date = df.format(date);
        } catch (ParseException e) {
            // If parsing fails, DATA.date keeps the unformatted "M/d/yyyy" string and that is what
            // the field shows.
            e.printStackTrace();
        }

        editText.setText(DATA.date);
        editText.setTag(DATA.date);
    }

    public void setTimeByTimePicker(EditText editText, Activity context) {
        final Calendar c = Calendar.getInstance();
        // The current time read here becomes the dialog's starting time, passed as the last
        // arguments below.
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.DatePickerTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // The listener writes into the editText parameter, not the field, and reuses the
                // hour and minute fields as scratch values.
                hour = selectedHour;
                minute = selectedMinute;
                // Convert to 12-hour clock with AM/PM marker
                String amPm = "AM";
                // Trace: 13 becomes 1 PM, 0 becomes 12 AM, 12 stays 12 PM, and 1 to 11 stay AM.
                if (hour > 12) {
                    hour = hour - 12;
                    amPm = "PM";
                } else if (hour == 0) {
                    hour = hour + 12;
                    amPm = "AM";
                } else if (hour == 12) {
                    amPm = "PM";
                }
                String minuteText ;
                if(minute < 10){
                    minuteText = "0"+minute;
                }else{
                    minuteText = String.valueOf(minute);
                }
                // For 13:05 this builds "1:05 PM"; the parse and format below turn it into "01:05
                // PM", and on failure the unpadded string is kept.
                String timeValue = hour + ":" + minuteText + " " + amPm;
                try {
                    final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    final Date dt = sdf.parse(timeValue);
                    timeValue = new SimpleDateFormat("hh:mm a").format(dt);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                editText.setText(timeValue);
                editText.setTag(editText.getText().toString());
            }
        }, hour, minute, false);

        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();

    }
}
