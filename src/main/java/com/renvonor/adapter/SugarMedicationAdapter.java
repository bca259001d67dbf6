/*
 * Shows sugar medication entries as list rows with date and time, medicine, note and unit, and
 * lets the user delete or edit each one. Rows are inflated once and reused through a ViewHolder
 * kept as the row's tag. Delete asks for confirmation, removes the database record by id, removes
 * the entry from the shared list and switches the fragment's empty and data layouts. Edit opens a
 * dialog filled from the entry, and a successful update reloads every entry from the database and
 * installs a fresh adapter on the fragment's list view. The editTexts field is set by showDialogue
 * and read by validateForm, so validation depends on a dialog having been opened first.
 */
package com.renvonor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renvonor.R;
import com.renvonor.database.Database;
import com.renvonor.fragmentsugar.Fragment_Medication;
import com.renvonor.model.SugarMedication;
import com.renvonor.util.CustomToast;
import com.renvonor.util.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SugarMedicationAdapter extends ArrayAdapter<SugarMedication> {

    Activity activity;
    /**
     * getCount and getView read this list rather than the superclass storage, which the
     * two-argument super call leaves empty.
     */
    List<SugarMedication> sugarMedications;
    Database database;
    public CustomToast customToast;
    /**
     * Inputs checked by validateForm; each showDialogue call replaces them, so they are those of
     * the most recently opened dialog.
     */
    EditText[] editTexts;
    /**
     * Same object as activity; showDialogue casts it to AppCompatActivity for the date picker, so
     * the activity passed in must be one.
     */
    Context context;

    public SugarMedicationAdapter(Activity activity, List<SugarMedication> sugarMedications) {
        super(activity, R.layout.lv_viewbp_row);
        this.activity = activity;
        this.sugarMedications = sugarMedications;
        this.context = activity;
        // Each adapter builds its own Database and toast helper, and a successful edit creates a
        // new adapter, so these are rebuilt after every update.
        database = new Database(activity);
        customToast = new CustomToast(activity);
    }

    @Override
    public int getCount() {
        return sugarMedications.size();
    }

    Random random = new Random();

    public static final int[] MY_COLORS = {
            Color.rgb(0x29, 0xAB, 0xE1),
            Color.rgb(0x30, 0xBB, 0x3E),
            Color.rgb(0xF7, 0x92, 0x1E),
            Color.rgb(0xE4, 0x6A, 0x73),
            Color.rgb(0xF4, 0x2C, 0x3A)

    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View row = convertView;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once and cached.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.lv_viewmedication_row, null);
            holder = new ViewHolder();
            holder.tvMedicationTimeDate = (TextView) row.findViewById(R.id.tvMedicationTimeDate);
            holder.tvMedicationTittle = (TextView) row.findViewById(R.id.tvMedicationTittle);
            holder.tvMedicationNote = (TextView) row.findViewById(R.id.tvMedicationNote);
            holder.tvMediccationUnit = (TextView) row.findViewById(R.id.tvMediccationUnit);

            holder.ivEditMedication = (ImageView) row.findViewById(R.id.ivEditMedication);
            holder.ivDeleteMedication = (ImageView) row.findViewById(R.id.ivDeleteMedication);
            holder.viewColor = row.findViewById(R.id.viewColor);

            // The plain tag holds the holder that the recycled-row branch reads back; the keyed
            // tags store the same views under their own ids.
            row.setTag(holder);
            row.setTag(R.id.tvMedicationTimeDate, holder.tvMedicationTimeDate);
            row.setTag(R.id.tvMedicationTittle, holder.tvMedicationTittle);
            row.setTag(R.id.tvMedicationNote, holder.tvMedicationNote);
            row.setTag(R.id.tvMediccationUnit, holder.tvMediccationUnit);

            row.setTag(R.id.ivEditMedication, holder.ivEditMedication);
            row.setTag(R.id.ivDeleteMedication, holder.ivDeleteMedication);
            row.setTag(R.id.viewColor, holder.viewColor);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Date and time share one line, so date D and time T show as "D | T".
        holder.tvMedicationTimeDate.setText(sugarMedications.get(position).date + " | " + sugarMedications.get(position).time);
        holder.tvMedicationTittle.setText(sugarMedications.get(position).medicine);
        holder.tvMedicationNote.setText(sugarMedications.get(position).note);
        holder.tvMediccationUnit.setText(sugarMedications.get(position).unit);

        // Every row gets the same colour strip, whatever its position.
        holder.viewColor.setBackgroundColor(activity.getResources().getColor(R.color.app_dark_blue));

        // One listener per bind serves both icons and picks the action by the clicked view's id;
        // it captures the position this row was bound for.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivDeleteMedication:
                        new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme)
                                .setTitle(activity.getResources().getString(R.string.app_name))
                                .setMessage("Are you sure ? Do you want to delete this reading ? This action cannot be undone.")
                                .setPositiveButton("Yes Delete", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            // The record is deleted by the entry's own id before
                                            // the entry leaves the list, because removing it first
                                            // would shift a different entry into this position.
                                            database.deleteSugarMedicineById(sugarMedications.get(position).id);
                                            sugarMedications.remove(position);
                                            Fragment_Medication.sugarMedicationAdapter.notifyDataSetChanged();

                                            // With the last entry gone the fragment shows its
                                            // no-data layout instead of the list.
                                            if(sugarMedications.isEmpty()){
                                                Fragment_Medication.layNoDataMedication.setVisibility(View.VISIBLE);
                                                Fragment_Medication.layDataMedication.setVisibility(View.GONE);
                                            }else {
                                                Fragment_Medication.layNoDataMedication.setVisibility(View.GONE);
                                                Fragment_Medication.layDataMedication.setVisibility(View.VISIBLE);

                                            }

                                        } catch (Exception e) {
                                            // Any failure during the delete is printed and
                                            // swallowed, so the steps already done stay done and
                                            // the rest are skipped.
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton("Not Now", null)
                                .show();
                        break;
                    case R.id.ivEditMedication:
                        showDialogue(position);

                        break;
                }
            }
        };

        holder.ivEditMedication.setOnClickListener(onClickListener);
        holder.ivDeleteMedication.setOnClickListener(onClickListener);

        return row;
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById lookups.
     */
    static class ViewHolder {
        TextView tvMedicationTimeDate, tvMedicationTittle, tvMedicationNote, tvMediccationUnit;
        ImageView ivEditMedication, ivDeleteMedication;
        View viewColor;
    }

    /**
     * Checks every field instead of stopping at the first empty one, so all errors show at once;
     * for example a date of only spaces trims to empty, gets "Required field" and makes the result
     * false, while a filled field has any earlier error cleared.
     */
    private boolean validateForm() {
        boolean valid = true;

        for (int i = 0; i < editTexts.length; i++) {

            if (editTexts[i].getText().toString().trim().isEmpty()) {
                editTexts[i].setError("Required field");
                valid = false;

            } else {
                editTexts[i].setError(null);
            }

        }
        return valid;
    }

    public void showDialogue(final int position) {
        // A new dialog is built on each call, so nothing from an earlier edit carries over.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window resizes when the keyboard opens, so the lower fields and the update button
        // stay reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_update_medication);

        final EditText etDate = (EditText) dialog.findViewById(R.id.etDate);
        final EditText etTime = (EditText) dialog.findViewById(R.id.etTime);
        final EditText etMedication = (EditText) dialog.findViewById(R.id.etMedication);
        final EditText etUnit = (EditText) dialog.findViewById(R.id.etUnit);
        final EditText etDose = (EditText) dialog.findViewById(R.id.etDose);
        final EditText etNote = (EditText) dialog.findViewById(R.id.etNote);
        Button btnUpdateReadingMedication = (Button) dialog.findViewById(R.id.btnUpdateReadingMedication);

        // The note is left out, so it is the only optional field.
        editTexts = new EditText[]{etDate, etTime, etMedication, etUnit, etDose};

        // Concatenating with an empty string turns each stored value, including the dosage, into
        // text; a null value shows as the word null.
        etMedication.setText("" + sugarMedications.get(position).medicine);
        etUnit.setText("" + sugarMedications.get(position).unit);
        etDose.setText("" + sugarMedications.get(position).dosage);
        etNote.setText("" + sugarMedications.get(position).note);
        etDate.setText("" + sugarMedications.get(position).date);
        etTime.setText("" + sugarMedications.get(position).time);

        btnUpdateReadingMedication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!validateForm()) {

                    customToast.showToast("Please fill the required fields", Toast.LENGTH_SHORT, 0);

                } else {

                    SugarMedication sugarMedication;
                    long updatedRows = 0;
                    String medicationNote;

                    // The entry's id is kept so the update targets the same record, and created_at
                    // is reset to the current time in English digits, such as 2000-01-31 09:05:00
                    // for that moment.
                    int id = sugarMedications.get(position).id;
                    String medicationcreated_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                    String medicationMedicine = etMedication.getText().toString().trim();
                    String medicationUnit = etUnit.getText().toString().trim();
                    String medicationDose = etDose.getText().toString().trim();
                    String medicationNoteEditText = etNote.getText().toString().trim();
                    String medicationDate = etDate.getText().toString().trim();
                    String medicationTime = etTime.getText().toString().trim();

                    if (medicationNoteEditText.equalsIgnoreCase("")) {
                        medicationNote = "";
                    } else {
                        medicationNote = medicationNoteEditText;
                    }

                    // Arguments follow the constructor's order: id, created_at, medicine, unit,
                    // dose, note, date, time.
                    sugarMedication = new SugarMedication(id,
                            medicationcreated_at,
                            medicationMedicine,
                            medicationUnit,
                            medicationDose,
                            medicationNote,
                            medicationDate,
                            medicationTime
                    );

                    updatedRows = database.updateSugarMedicine(sugarMedication);

                    // Only a positive count of updated rows closes the dialog; a count of zero
                    // leaves it open with no message.
                    if (updatedRows > 0) {
                        dialog.dismiss();

                        etMedication.getText().clear();
                        etUnit.getText().clear();
                        etDose.getText().clear();
                        etNote.getText().clear();

                        Fragment_Medication.layAddDataMedication.setVisibility(View.GONE);
                        customToast.showToast("Record added successfully", Toast.LENGTH_SHORT, 0);


                        // The whole list is reloaded from the database and shared with the
                        // fragment's static field, so the adapter and the fragment keep the same
                        // list object.
                        sugarMedications = Fragment_Medication.sugarMedications = database.getAllSugarMedication();
                        // A new adapter is set on the list view instead of notifying this one,
                        // because this adapter's list reference was just replaced.
                        Fragment_Medication.sugarMedicationAdapter = new SugarMedicationAdapter(activity, sugarMedications);
                        Fragment_Medication.lvsugarmedication.setAdapter(Fragment_Medication.sugarMedicationAdapter);

                        // The reloaded list decides which layout the fragment shows.
                        if (sugarMedications.isEmpty()) {
                            Fragment_Medication.layNoDataMedication.setVisibility(View.VISIBLE);
                            Fragment_Medication.layDataMedication.setVisibility(View.GONE);
                        } else {
                            Fragment_Medication.layNoDataMedication.setVisibility(View.GONE);
                            Fragment_Medication.layDataMedication.setVisibility(View.VISIBLE);
                        }

                    }
                }

            }
        });

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given the date field and fills it in; showing it needs the
                // activity's support fragment manager.
                DatePickerFragment datePickerFragment = new DatePickerFragment(etDate);
                datePickerFragment.show(((AppCompatActivity) context).getSupportFragmentManager(),
                        "datePicker");
            }
        });
        etTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                // The time picker is opened through the helper, which writes the chosen time into
                // the time field.
                datePickerFragment.setTimeByTimePicker(etTime,activity);

            }
        });
        // A transparent window background lets the dialog layout's own background show, and it is
        // set before the dialog is shown.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
