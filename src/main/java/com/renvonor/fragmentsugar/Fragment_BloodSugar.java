/*
 * Shows a list of blood sugar readings from the local Database, with a form for adding or editing
 * them. onCreateView inflates the layout, init binds the widgets and presets date and time, and
 * loadSugarRecords fills the list and shows either the list panel or the empty panel. Adding and
 * editing share one form panel, and the visible button, btnAddReading or btnUpdateReading, decides
 * which path a submit takes. Tapping a row stores its index in clickPosition and opens an options
 * dialog whose Edit and Delete handlers read the record at that index. Each save derives a status
 * label and an mmol/L value from the entered concentration.
 */
package com.renvonor.fragmentsugar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.renvonor.R;
import com.renvonor.adapter.SugarAdapter;
import com.renvonor.database.Database;
import com.renvonor.model.SugarRecord;
import com.renvonor.util.CustomToast;
import com.renvonor.util.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Fragment_BloodSugar extends Fragment implements View.OnClickListener {
    /**
     * These fields are public and static, so other code can reach them without an instance.
     * sugarRecords is the same list object given to the adapter, which lets the delete handler
     * remove an item and then just notify the adapter.
     */
    public static List<SugarRecord> sugarRecords;
    public static FrameLayout layData;
    public static RelativeLayout layAddData;
    public CustomToast customToast;
    ListView lvsugar;
    LinearLayout layNoData;
    Button btnAddsugar;
    ImageView ivAddSugar;
    Activity activity;
    Database database;
    EditText etDate, etTime, etMeasured, etConcentration, etNote;
    Button btnAddReading, btnUpdateReading;
    SugarAdapter sugarAdapter;
    /**
     * Index of the row last tapped. It stays -1 until a row is tapped, and the options dialog
     * handlers read sugarRecords at this index.
     */
    int clickPosition = -1;
    /**
     * The fields that validateForm checks. It is filled in onCreateView only after init has bound
     * the views, because before that the fields are still null.
     */
    EditText[] editTexts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment__blood_sugar, container, false);
        activity = getActivity();
        database = new Database(activity);
        customToast = new CustomToast(activity);

        init(view);

        // etNote is left out, so a note is optional.
        editTexts = new EditText[]{etDate, etTime, etMeasured, etConcentration};
        loadSugarRecords();

        lvsugar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the dialog opens, because its Edit and Delete
                // handlers look up the record by this index when they run.
                clickPosition = position;
                showOptionsDialog();
            }
        });
        return view;
    }

    /**
     * Binds every widget from the inflated view and makes this fragment the click listener for the
     * add buttons and the date and time fields. btnUpdateReading gets its listener only when Edit
     * is chosen in the options dialog.
     */
    public void init(View view) {
        layData = (FrameLayout) view.findViewById(R.id.layData);
        layNoData = (LinearLayout) view.findViewById(R.id.layNoData);
        lvsugar = (ListView) view.findViewById(R.id.lvBP);
        layAddData = (RelativeLayout) view.findViewById(R.id.layAddData);
        btnAddsugar = (Button) view.findViewById(R.id.btnAddBP);
        btnAddsugar.setOnClickListener(this);
        etDate = (EditText) view.findViewById(R.id.etDate);
        etDate.setOnClickListener(this);
        etTime = (EditText) view.findViewById(R.id.etTime);
        etTime.setOnClickListener(this);
        etMeasured = (EditText) view.findViewById(R.id.etMeasured);
        etConcentration = (EditText) view.findViewById(R.id.etConcentration);
        etNote = (EditText) view.findViewById(R.id.etNote);
        btnAddReading = (Button) view.findViewById(R.id.btnAddReading);
        btnUpdateReading = (Button) view.findViewById(R.id.btnUpdateReading);
        btnAddReading.setOnClickListener(this);
        ivAddSugar = (ImageView) view.findViewById(R.id.ivAddBP);
        ivAddSugar.setOnClickListener(this);

        // Presets the form with the current moment: a two-digit day, short month and four-digit
        // year, and a 12-hour time with AM or PM. Locale.ENGLISH keeps month names and the AM/PM
        // marker the same under any device locale.
        etDate.setText("" + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()));
        etTime.setText("" + new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(new Date()));
    }


    /**
     * Reloads every record from the database and builds a new adapter each time, so the list
     * matches stored data after an insert or update. The empty check picks which of the two panels
     * is shown.
     */
    private void loadSugarRecords() {
        sugarRecords = database.getAllSugarRecords();
        sugarAdapter = new SugarAdapter(activity, sugarRecords);
        lvsugar.setAdapter(sugarAdapter);
        if (sugarRecords.isEmpty()) {
            layNoData.setVisibility(View.VISIBLE);
            layData.setVisibility(View.GONE);
        } else {
            layNoData.setVisibility(View.GONE);
            layData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts a fresh entry: resets date and time to now, clears the other inputs, and
            // shows the add button while hiding update in case an edit was left open.
            case R.id.ivAddBP:
                etDate.setText("" + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()));
                etTime.setText("" + new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(new Date()));
                etConcentration.getText().clear();
                etMeasured.getText().clear();
                etNote.getText().clear();
                layData.setVisibility(View.GONE);
                layAddData.setVisibility(View.VISIBLE);
                btnUpdateReading.setVisibility(View.GONE);
                btnAddReading.setVisibility(View.VISIBLE);

                break;

            // Opens the form without resetting it, so text left from an earlier entry stays.
            case R.id.btnAddBP:
                layData.setVisibility(View.GONE);
                layAddData.setVisibility(View.VISIBLE);
                btnUpdateReading.setVisibility(View.GONE);
                btnAddReading.setVisibility(View.VISIBLE);
                break;
            case R.id.btnAddReading:
                if (validateForm()) {
                    // record_date stamps when the row was saved, in a year-first 24-hour pattern.
                    // It is separate from the date and time the user chose for the reading.
                    String record_date = ""+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                    double concentration = Double.parseDouble(etConcentration.getText().toString().trim());
                    String measured = etMeasured.getText().toString().trim();
                    String date = etDate.getText().toString().trim();
                    String time = etTime.getText().toString().trim();



                    // The status is prefixed to the stored note, so a concentration of 110 with
                    // the note "after meal" is saved as "Predibatic after meal". mmolPerLiter
                    // divides by 18, so 90 becomes 5.0.
                    String status = checkStatus(concentration);
                    String note = status + " " + etNote.getText().toString().trim();
                    double mmolPerLiter = concentration / 18;

                    // Id 0 is passed for a new record. A positive return from insertSugarRecord
                    // counts as success, and only then is the form cleared, hidden and the list
                    // reloaded; date and time keep the values entered.
                    SugarRecord sugarRecord = new SugarRecord(0, record_date, concentration, mmolPerLiter,
                            measured, note, date, time, status);
                    if (database.insertSugarRecord(sugarRecord) > 0) {
                        hideKeyboard(activity);
                        etConcentration.getText().clear();
                        etMeasured.getText().clear();
                        etNote.getText().clear();
                        layAddData.setVisibility(View.GONE);
                        customToast.showToast("Record added successfully", 0, 0);
                        loadSugarRecords();
                    }

                } else {
                    customToast.showToast("Please fill the required fields", 0, 0);
                }
                break;
            case R.id.etDate:
                // The picker is given etDate so that it can write the chosen date back into it.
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
     * Checks every required field without stopping at the first empty one, so each empty field
     * shows its own error and fields that were fixed have their error cleared. Text made only of
     * spaces counts as empty.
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


    /**
     * A new dialog is built on each row tap. Because it is not cancelable, it can only be closed
     * through its three buttons.
     */
    public void showOptionsDialog() {
        final Dialog optionsDialog = new Dialog(activity);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.dialog_bp_options);
        optionsDialog.setCancelable(false);

        // Getting reference around the widgets to be modified
        Button btnEdit = (Button) optionsDialog.findViewById(R.id.btnEdit);
        Button btnDelete = (Button) optionsDialog.findViewById(R.id.btnDelete);
        Button btnNotNow = (Button) optionsDialog.findViewById(R.id.btnNotNow);
        TextView tvMsg = (TextView) optionsDialog.findViewById(R.id.tvMsg);


        btnEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // The id is captured here, so the update listener below writes to this record even
                // though it runs later.
                final int id = sugarRecords.get(clickPosition).id;

                etConcentration.setText("" + sugarRecords.get(clickPosition).consentration);
                etMeasured.setText("" + sugarRecords.get(clickPosition).measured);
                etNote.setText("" + sugarRecords.get(clickPosition).note);
                etDate.setText("" + sugarRecords.get(clickPosition).date);
                etTime.setText("" + sugarRecords.get(clickPosition).time);


                layAddData.setVisibility(View.VISIBLE);
                btnUpdateReading.setVisibility(View.VISIBLE);
                btnAddReading.setVisibility(View.GONE);
                // Setting this listener replaces any listener from an earlier Edit, so the update
                // button always targets the record chosen most recently.
                btnUpdateReading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (validateForm()) {
                            String record_date = ""+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                            double concentration = Double.parseDouble(etConcentration.getText().toString().trim());
                            String measured = etMeasured.getText().toString().trim();
                            String note = etNote.getText().toString().trim();
                            String date = etDate.getText().toString().trim();
                            String time = etTime.getText().toString().trim();

                            // Unlike the add path, the note is stored as typed without the status
                            // prefix, and an empty note becomes the status alone. For example, a
                            // concentration of 60 with no note is saved with the note "Low".
                            double mmolPerLiter = concentration / 18;
                            String status = checkStatus(concentration);
                            if (note.equalsIgnoreCase("")) note = status;

                            SugarRecord sugarRecord = new SugarRecord(id, record_date, concentration, mmolPerLiter,
                                    measured, note, date, time, status);
                            // The original id is sent with the new values. On a positive result
                            // the form switches back to add mode and the list is reloaded.
                            if (database.updateSugarRecord(sugarRecord) > 0) {
                                hideKeyboard(activity);
                                etConcentration.getText().clear();
                                etMeasured.getText().clear();
                                etNote.getText().clear();
                                layAddData.setVisibility(View.GONE);
                                btnUpdateReading.setVisibility(View.GONE);
                                btnAddReading.setVisibility(View.VISIBLE);
                                loadSugarRecords();
                                customToast.showToast("Record updated successfully", 0, 0);
                            } else
                                customToast.showToast("Record not updated ", 0, 0);

                        } else {
                            customToast.showToast("Please fill the required fields", 0, 0);
                        }
                    }
                });


            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage("Are you sure ? Do you want to delete this reading ? This action cannot be undone.")
                        .setPositiveButton("Yes Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Deletes from the database first, then removes the item from
                                    // the shared list by index. The adapter holds that same list,
                                    // so notifying it is enough and no reload is needed. Any
                                    // exception is printed and the UI stays as it was at that
                                    // point.
                                    database.deleteSugarRecordById(sugarRecords.get(clickPosition).id);
                                    sugarRecords.remove(clickPosition);
                                    sugarAdapter.notifyDataSetChanged();
                                    if (sugarRecords.isEmpty()) {
                                        layNoData.setVisibility(View.VISIBLE);
                                        layData.setVisibility(View.GONE);
                                    } else {
                                        layNoData.setVisibility(View.GONE);
                                        layData.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("Not Now", null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        btnNotNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
            }
        });

        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsDialog.show();
    }

    /**
     * Static so that other fragments can call it with their own activity. The soft keyboard is
     * hidden through a window token taken from the focused view, or from a new unattached View
     * when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Maps the concentration to a label using half-open ranges: below 72 is Low, 72 up to but not
     * including 100 is Normal, 100 up to 125 is Predibatic, and 125 and above is Diabetics. So
     * exactly 100 gives Predibatic. A NaN value matches no branch and returns an empty string.
     */
    private String checkStatus(double concentration) {
        String status = "";
        if (concentration < 72) {
            status = "Low";
        }
        else if (concentration >= 72 && concentration < 100) {
            status = "Normal";
        }
        else if (concentration >= 100 && concentration < 125) {
            status = "Predibatic";
        }
        else if (concentration >= 125) {
            status = "Diabetics";
        }
        return status;
    }

}
