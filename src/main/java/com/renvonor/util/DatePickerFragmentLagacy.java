/*
 * Opens a date picker whose result is written into a form field, reformatted by the "date_formate"
 * preference (default "yyyy-MM-dd"), and checked against the rule and bounds held by a
 * FormItemBean. A date that breaks the rule clears the field, shakes it and shows a top toast.
 * When built with isTime true, the date check is skipped and a time picker opens next; it appends
 * a 12-hour time to the field and checks the combined date and time instead, and cancelling it
 * clears a field that has a rule. DATA.date and DATA.isDateSelected carry the result to other
 * code.
 */
package com.renvonor.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.renvonor.R;
import com.renvonor.anim.CustomAnimations;
import com.renvonor.model.fe.FormItemBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragmentLagacy extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    EditText editText;
    /**
     * Supplies validationType, matched ignoring case against "between", "<", "<=", ">" and ">=",
     * plus the min and max bound strings; any other type leaves the value unchecked.
     */
    FormItemBean formItemBean;
    int hour, minute;
    /**
     * When true, the date is only formatted in onDateSet and validation waits for the time picker.
     */
    boolean isTimeAlso;

    CustomToastTop customToastTop;

    /**
     * The only constructor that sets the fields; built through the no-argument one, the fragment
     * dismisses itself in onCreate.
     */
    public DatePickerFragmentLagacy(EditText editText, boolean isTime, FormItemBean formItemBean) {
        this.editText = editText;
        this.isTimeAlso = isTime;
        this.formItemBean = formItemBean;
    }

    public DatePickerFragmentLagacy() {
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
        // The picker has no limits of its own; bounds are only enforced after a date is chosen.
        return new DatePickerDialog(getActivity(), R.style.DatePickerTheme, this, year, month, day);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Set as soon as a date is picked, before formatting or validation, so it stays true even
        // when the date is later rejected and the field cleared.
        DATA.isDateSelected = true;
        // Month is zero-based, so the picker's 0 becomes 1; the string matches the "yyyy-M-d"
        // parser below.
        DATA.date = year + "-" + (month + 1) + "-" + day;

        try {
            // The raw string is shown first. It stays only if parsing fails; once formatted, the
            // field shows DATA.date even when no validationType branch matches.
            editText.setText(DATA.date);
            editText.setTag(DATA.date);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
            Date date = sdf.parse(DATA.date);
            SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
            // This format both displays the date and, in the branches below, parses
            // formItemBean.min and max, so in date-only mode the bounds must be stored in this
            // same pattern.
            String dateFormate = sharedPrefsHelper.get("date_formate", "yyyy-MM-dd");
            final SimpleDateFormat df = new SimpleDateFormat(dateFormate);
            DATA.date = df.format(date);
            editText.setText(DATA.date);
            editText.setTag(DATA.date);

            String toast_msg;
            // Each branch parses only the bounds it needs; a bound that doesn't parse throws
            // ParseException, which skips the rest and leaves the formatted date in the field.
            if (formItemBean.validationType.equalsIgnoreCase("between")) {
                final Date minDate = df.parse(formItemBean.min);
                final Date maxDate = df.parse(formItemBean.max);
                // Inclusive on both ends: strictly between min and max, or equal to either to the
                // millisecond.
                boolean isBetween = (date.after(minDate) && date.before(maxDate)) || date.equals(minDate) || date.equals(maxDate);

                // With a time still to come, the date is kept unchecked because the time listener
                // validates the full value.
                if (!isTimeAlso) {
                    if (!isBetween) {
                        // A rejected date clears both text and tag so the field holds no value,
                        // then the field shakes and a toast names both bounds.
                        editText.setText("");
                        editText.setTag("");
                        new CustomAnimations().shakeAnimate(editText, 1000, editText);
                        toast_msg = "Input should be between " + formItemBean.min + " and " + formItemBean.max;
                        new CustomToastTop(getActivity()).showToast(toast_msg, 0, 1);
                    } else {
                        editText.setText(DATA.date);
                        editText.setTag(DATA.date);
                    }
                } else {
                    editText.setText(DATA.date);
                    editText.setTag(DATA.date);
                }
            } else if (formItemBean.validationType.equalsIgnoreCase("<")) {
                final Date maxDate = df.parse(formItemBean.max);
                // Strict: a date equal to max is rejected.
                boolean isBefore = date.before(maxDate);
                if (!isTimeAlso) {
                    if (!isBefore) {
                        editText.setText("");
                        editText.setTag("");
                        new CustomAnimations().shakeAnimate(editText, 1000, editText);
                        toast_msg = "Input should be before " + formItemBean.max;
                        new CustomToastTop(getActivity()).showToast(toast_msg, 0, 1);
                    } else {
                        editText.setText(DATA.date);
                        editText.setTag(DATA.date);
                    }
                } else {
                    editText.setText(DATA.date);
                    editText.setTag(DATA.date);
                }
            } else if (formItemBean.validationType.equalsIgnoreCase("<=")) {
                final Date maxDate = df.parse(formItemBean.max);
                boolean isBefore = false;
                // Inclusive: a date equal to max passes, though the toast text is the same as for
                // "<".
                if (date.before(maxDate) || date.equals(maxDate)) {
                    isBefore = true;
                }
                if (!isTimeAlso) {
                    if (!isBefore) {
                        editText.setText("");
                        editText.setTag("");
                        new CustomAnimations().shakeAnimate(editText, 1000, editText);
                        toast_msg = "Input should be before " + formItemBean.max;
                        new CustomToastTop(getActivity()).showToast(toast_msg, 0, 1);
                    } else {
                        editText.setText(DATA.date);
                        editText.setTag(DATA.date);
                    }
                } else {
                    editText.setText(DATA.date);
                    editText.setTag(DATA.date);
                }
            } else if (formItemBean.validationType.equalsIgnoreCase(">")) {
                final Date minDate = df.parse(formItemBean.min);
                // Strict: a date equal to min is rejected.
                boolean isAfter = date.after(minDate);
                if (!isTimeAlso) {
                    if (!isAfter) {
                        editText.setText("");
                        editText.setTag("");
                        new CustomAnimations().shakeAnimate(editText, 1000, editText);
                        toast_msg = "Input should be after " + formItemBean.min;
                        new CustomToastTop(getActivity()).showToast(toast_msg, 0, 1);
                    } else {
                        editText.setText(DATA.date);
                        editText.setTag(DATA.date);
                    }
                } else {
                    editText.setText(DATA.date);
                    editText.setTag(DATA.date);
                }
            } else if (formItemBean.validationType.equalsIgnoreCase(">=")) {
                final Date minDate = df.parse(formItemBean.min);
                boolean isAfter = false;
                // Inclusive: a date equal to min passes.
                if (date.after(minDate) || date.equals(minDate)) {
                    isAfter = true;
                }
                if (!isTimeAlso) {
                    if (!isAfter) {
                        editText.setText("");
                        editText.setTag("");
                        new CustomAnimations().shakeAnimate(editText, 1000, editText);
                        toast_msg = "Input should be after " + formItemBean.min;
                        new CustomToastTop(getActivity()).showToast(toast_msg, 0, 1);
                    } else {
                        editText.setText(DATA.date);
                        editText.setTag(DATA.date);
                    }
                } else {
                    editText.setText(DATA.date);
                    editText.setTag(DATA.date);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Runs whatever the outcome above; in time mode nothing above cleared the field, so the
        // time is appended to the formatted date.
        if (isTimeAlso) {
            setTimeByTimePicker(editText, getActivity());
        }
    }

    public void setTimeByTimePicker(EditText editText, Activity context) {
        final Calendar c = Calendar.getInstance();
        // These current values become the dialog's starting time.
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // The listener reads formItemBean from the fragment but shows its toasts on the passed
        // context, so it still works once the date dialog has closed.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.DatePickerTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                hour = selectedHour;
                minute = selectedMinute;
                // Convert to 12-hour clock with AM/PM marker
                String amPm = "AM";
                // Same 12-hour conversion: 13 becomes 1 PM, 0 becomes 12 AM, 12 stays PM.
                if (hour > 12) {
                    hour = hour - 12;
                    amPm = "PM";
                } else if (hour == 0) {
                    hour = hour + 12;
                    amPm = "AM";
                } else if (hour == 12) {
                    amPm = "PM";
                }
                String minuteText;
                if (minute < 10) {
                    minuteText = "0" + minute;
                } else {
                    minuteText = String.valueOf(minute);
                }
                // For 13:05 this gives "1:05 PM", which the parse and format below turn into
                // "01:05 PM".
                String timeValue = hour + ":" + minuteText + " " + amPm;
                try {
                    final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    final Date time = sdf.parse(timeValue);
                    timeValue = new SimpleDateFormat("hh:mm a").format(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Appends to whatever the field holds, which here is the formatted date from
                // onDateSet, giving text of the form "<date> 01:05 PM".
                editText.append(" " + timeValue);
                editText.setTag(editText.getText().toString());

                // DATA.date now holds date and time together and is what the field is restored to
                // when a check passes.
                DATA.date = editText.getText().toString();
                // In time mode the bounds are parsed with this fixed pattern, with a 'T' separator
                // and 24-hour hour, unlike the date-only branches, which parse them with the
                // preference format.
                final SimpleDateFormat boundFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
                String dateFormate = sharedPrefsHelper.get("date_formate", "yyyy-MM-dd");
                // Mirrors the text built above, the preference date pattern, a space, then the
                // 12-hour time with marker, so the whole field parses back into one Date.
                dateFormate = dateFormate + " hh:mm a";
                final SimpleDateFormat fieldFormat = new SimpleDateFormat(dateFormate);
                try {
                    // If the field text or a bound fails to parse, the exception is caught and the
                    // field keeps the combined text unchecked.
                    final Date date = fieldFormat.parse(editText.getText().toString());
                    if (formItemBean.validationType.equalsIgnoreCase("between")) {
                        final Date minDate = boundFormat.parse(formItemBean.min);
                        final Date maxDate = boundFormat.parse(formItemBean.max);
                        // Inclusive on both ends; the values carry no seconds, so in effect this
                        // compares to the minute.
                        boolean isBetween = (date.after(minDate) && date.before(maxDate)) || date.equals(minDate) || date.equals(maxDate);

                        // Logs the parsed input and bounds to standard output for tracing the
                        // check.
                        System.out.println("-- inputDate: " + date + " minDate: " + minDate + " maxDate: " + maxDate + " isBetween: " + isBetween);
                        if (!isBetween) {
                            editText.setText("");
                            editText.setTag("");
                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                            // The toast repeats the raw bound strings, in the 'T'-separated
                            // pattern they are stored in.
                            String toast_msg = "Input should be between " + formItemBean.min + " and " + formItemBean.max;
                            new CustomToastTop(context).showToast(toast_msg, 0, 1);
                        } else {
                            editText.setText(DATA.date);
                            editText.setTag(DATA.date);
                        }
                    } else if (formItemBean.validationType.equalsIgnoreCase("<")) {
                        final Date maxDate = boundFormat.parse(formItemBean.max);
                        // Strict: a value equal to max fails.
                        boolean isBefore = date.before(maxDate);

                        if (!isBefore) {
                            editText.setText("");
                            editText.setTag("");
                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                            String toast_msg = "Input should be before " + formItemBean.max;
                            new CustomToastTop(context).showToast(toast_msg, 0, 1);
                        } else {
                            editText.setText(DATA.date);
                            editText.setTag(DATA.date);
                        }
                    } else if (formItemBean.validationType.equalsIgnoreCase("<=")) {
                        final Date maxDate = boundFormat.parse(formItemBean.max);
                        boolean isBefore = false;
                        // Inclusive: a value equal to max passes.
                        if (date.before(maxDate) || date.equals(maxDate)) {
                            isBefore = true;
                        }
                        if (!isBefore) {
                            editText.setText("");
                            editText.setTag("");
                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                            String toast_msg = "Input should be before or equals " + formItemBean.max;
                            new CustomToastTop(context).showToast(toast_msg, 0, 1);
                        } else {
                            editText.setText(DATA.date);
                            editText.setTag(DATA.date);
                        }
                    } else if (formItemBean.validationType.equalsIgnoreCase(">")) {
                        final Date minDate = boundFormat.parse(formItemBean.min);
                        // Strict: a value equal to min fails.
                        boolean isAfter = date.after(minDate);

                        if (!isAfter) {
                            editText.setText("");
                            editText.setTag("");
                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                            String toast_msg = "Input should be after " + formItemBean.min;
                            new CustomToastTop(context).showToast(toast_msg, 0, 1);
                        } else {
                            editText.setText(DATA.date);
                            editText.setTag(DATA.date);
                        }
                    } else if (formItemBean.validationType.equalsIgnoreCase(">=")) {
                        final Date minDate = boundFormat.parse(formItemBean.min);
                        boolean isAfter = false;
                        // Inclusive: a value equal to min passes.
                        if (date.after(minDate) || date.equals(minDate)) {
                            isAfter = true;
                        }

                        if (!isAfter) {
                            editText.setText("");
                            editText.setTag("");
                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                            String toast_msg = "Input should be after or equals " + formItemBean.min;
                            new CustomToastTop(context).showToast(toast_msg, 0, 1);
                        } else {
                            editText.setText(DATA.date);
                            editText.setTag(DATA.date);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, hour, minute, false);

        // The date of a field with bounds is checked only together with a time, so without one
        // it doesn't stay.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Any non-empty type triggers the clear, including values that match no branch in
                // the listener.
                if (!formItemBean.validationType.isEmpty()) {
                    editText.setText("");
                    editText.setTag("");
                }
            }
        });
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();

    }


}
