/*
 * Lists medication entries stored in the local Database and provides a form for adding new ones.
 * onCreateView inflates the layout, init binds the widgets and presets date and time, and
 * loadMedications loads every entry, attaches a new adapter and shows either the list panel or the
 * empty panel. Clicks from the add buttons, the submit button and the date and time fields all go
 * to onClick, which switches on the view id. Saving needs date, time, medication, unit and dose;
 * the note is optional.
 */
package com.renvonor.fragmentsugar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.renvonor.R;
import com.renvonor.adapter.SugarMedicationAdapter;
import com.renvonor.database.Database;
import com.renvonor.model.SugarMedication;
import com.renvonor.util.CustomToast;
import com.renvonor.util.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Fragment_Medication extends Fragment implements View.OnClickListener {
    /**
     * The list, panels, list view and adapter are public and static. loadMedications replaces the
     * list and the adapter on every reload.
     */
    public static List<SugarMedication> sugarMedications;
    public static FrameLayout layDataMedication;
    public static RelativeLayout layAddDataMedication;
    public static LinearLayout layNoDataMedication;
    public static ListView lvsugarmedication;
    public static SugarMedicationAdapter sugarMedicationAdapter;
    public CustomToast customToast;
    Activity activity;
    Database database;
    Button btnAddMedication, btnAddReadingMedication, btnUpdateReadingMedication;
    ImageView ivAddMedication;
    EditText etDate, etTime, etMedication, etUnit, etDose, etNote;

    EditText[] editTexts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        activity = getActivity();
        database = new Database(activity);
        customToast = new CustomToast(activity);
        init(view);
        // Built after init so the array holds the bound views. etNote is not included, so it may
        // stay empty.
        editTexts = new EditText[]{etDate, etTime, etMedication, etUnit, etDose};
        loadMedications();
        return view;
    }

    /**
     * Called at creation and after each successful insert. A new adapter over the reloaded list
     * keeps the view in step with the database.
     */
    private void loadMedications() {
        sugarMedications = database.getAllSugarMedication();
        sugarMedicationAdapter = new SugarMedicationAdapter(activity, sugarMedications);
        lvsugarmedication.setAdapter(sugarMedicationAdapter);
        if (sugarMedications.isEmpty()) {
            layNoDataMedication.setVisibility(View.VISIBLE);
            layDataMedication.setVisibility(View.GONE);
        } else {
            layNoDataMedication.setVisibility(View.GONE);
            layDataMedication.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds the views by id and sends their clicks to onClick; etDate and etTime open pickers when
     * tapped. Date and time start at the current moment, using English month names and AM/PM
     * markers.
     */
    public void init(View view) {
        layDataMedication = (FrameLayout) view.findViewById(R.id.layData);
        layNoDataMedication = (LinearLayout) view.findViewById(R.id.layNoData);
        lvsugarmedication = (ListView) view.findViewById(R.id.lvsugarmedication);
        layAddDataMedication = (RelativeLayout) view.findViewById(R.id.layAddData);
        btnAddMedication = (Button) view.findViewById(R.id.btnAddMedication);
        btnAddMedication.setOnClickListener(this);
        etDate = (EditText) view.findViewById(R.id.etDate);
        etDate.setOnClickListener(this);
        etTime = (EditText) view.findViewById(R.id.etTime);
        etTime.setOnClickListener(this);
        etMedication = (EditText) view.findViewById(R.id.etMedication);
        etUnit = (EditText) view.findViewById(R.id.etUnit);
        etDose = (EditText) view.findViewById(R.id.etDose);
        etNote = (EditText) view.findViewById(R.id.etNote);
        btnAddReadingMedication = (Button) view.findViewById(R.id.btnAddReadingMedication);
        btnAddReadingMedication.setOnClickListener(this);
        btnUpdateReadingMedication = (Button) view.findViewById(R.id.btnUpdateReadingMedication);
        btnUpdateReadingMedication.setOnClickListener(this);
        ivAddMedication = (ImageView) view.findViewById(R.id.ivAddMedication);
        ivAddMedication.setOnClickListener(this);

        etDate.setText("" + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()));
        etTime.setText("" + new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(new Date()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the form as it is, keeping any earlier input.
            case R.id.btnAddMedication:
                layDataMedication.setVisibility(View.GONE);
                layAddDataMedication.setVisibility(View.VISIBLE);
                break;

            // Resets date and time to now before showing the form. The other fields keep their
            // text.
            case R.id.ivAddMedication:
                etDate.setText("" + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()));
                etTime.setText("" + new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(new Date()));
                layDataMedication.setVisibility(View.GONE);
                layAddDataMedication.setVisibility(View.VISIBLE);

                break;

            case R.id.btnAddReadingMedication:
                if (validateForm()) {
                    // create_date records when the entry was saved, separate from the date and
                    // time the user chose.
                    String create_date = ""+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                    String medication = etMedication.getText().toString().trim();
                    String unit = etUnit.getText().toString().trim();
                    String dose = etDose.getText().toString().trim();
                    String note = etNote.getText().toString().trim();
                    String date = etDate.getText().toString().trim();
                    String time = etTime.getText().toString().trim();

                    if (note.equalsIgnoreCase("")) note = "";

                    // Id 0 marks a new entry. Only a positive result from insertSugarMedication
                    // clears the text fields, hides the form and reloads the list; date and time
                    // keep their values. A result that is not positive shows no message.
                    SugarMedication sugarMedication = new SugarMedication(0, create_date, medication, unit,
                            dose, note, date, time);
                    if (database.insertSugarMedication(sugarMedication) > 0) {
                        // Reuses the static keyboard helper from Fragment_BloodSugar.
                        Fragment_BloodSugar.hideKeyboard(activity);
                        etMedication.getText().clear();
                        etUnit.getText().clear();
                        etDose.getText().clear();
                        etNote.getText().clear();
                        layAddDataMedication.setVisibility(View.GONE);
                        customToast.showToast("Record added successfully", 0, 0);
                        loadMedications();
                    }

                } else {
                    customToast.showToast("Please fill the required fields", 0, 0);
                }
                break;

            case R.id.etDate:
                // etDate is passed so that the picker can write the chosen date into it.
                DatePickerFragment dateFragment = new DatePickerFragment(etDate);
                dateFragment.show(getFragmentManager(), "datePicker");
                break;
            case R.id.etTime:
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setTimeByTimePicker(etTime, activity);
                break;


        }

    }

    /**
     * Checks each required field in turn, marking every empty or spaces-only field and clearing
     * old errors on filled ones. Returns false if any field was empty.
     */
    private boolean validateForm() {
        boolean valid = true;
        for (int i = 0; i < editTexts.length; i++) {
            if (editTexts[i].getText().toString().trim().isEmpty()) {
                editTexts[i].setError("Required field");
                valid = false;
            } else
                editTexts[i].setError(null);
        }
        return valid;
    }


}
