/*
 * Collects one blood-pressure reading on a form and stores it through the inherited database
 * helper. onCreate binds the views, groups the seven required inputs into editTexts, and routes
 * taps on the date, time, extremity and position fields and the save button through one shared
 * listener. Date and time come from picker dialogs, while extremity and position come from
 * fixed-choice lists that write the chosen label back into their field. Saving first runs
 * validateForm over editTexts, then parses the numeric fields, builds a BpRecord and inserts it,
 * so editTexts must be filled in onCreate before any save tap.
 */
package com.renvonor.bpcala;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.model.BpRecord;
import com.renvonor.util.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityAddBP extends BaseActivity {

    /**
     * Form inputs; the note field is the only text input left out of editTexts, so it may stay
     * empty.
     */
    EditText etAddBPDate, etAddBPTime, etAddBPSys, etAddBPDia, etAddBPPulse, etAddBPExtr, etAddBPPosition, etAddBPNote;
    CheckBox cbIrregularHB;
    Button btnSaveBP;

    /**
     * Inputs that validateForm requires to be non-empty; their order only decides the order in
     * which error marks are set.
     */
    EditText[] editTexts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bp);


        etAddBPDate = (EditText) findViewById(R.id.etAddBPDate);
        etAddBPTime = (EditText) findViewById(R.id.etAddBPTime);
        etAddBPSys = (EditText) findViewById(R.id.etAddBPSys);
        etAddBPDia = (EditText) findViewById(R.id.etAddBPDia);
        etAddBPPulse = (EditText) findViewById(R.id.etAddBPPulse);
        etAddBPExtr = (EditText) findViewById(R.id.etAddBPExtr);
        etAddBPPosition = (EditText) findViewById(R.id.etAddBPPosition);
        etAddBPNote = (EditText) findViewById(R.id.etAddBPNote);
        cbIrregularHB = (CheckBox) findViewById(R.id.cbIrregularHB);
        btnSaveBP = (Button) findViewById(R.id.btnSaveBP);

        editTexts = new EditText[]{
                etAddBPDate,
                etAddBPTime,
                etAddBPSys,
                etAddBPDia,
                etAddBPPulse,
                etAddBPExtr,
                etAddBPPosition
        };


        // One listener serves all five clickable views, branching on the view id; any other id
        // falls through with no action.
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (view.getId()) {
                    case R.id.etAddBPDate:
                        DatePickerFragment fragment = new DatePickerFragment(etAddBPDate);
                        fragment.show(getSupportFragmentManager(), "datePicker");
                        break;
                    case R.id.etAddBPTime:
                        new DatePickerFragment().setTimeByTimePicker(etAddBPTime, activity);
                        break;
                    case R.id.etAddBPExtr:
                        showExtrDialog();
                        break;
                    case R.id.etAddBPPosition:
                        showPosDialog();
                        break;
                    case R.id.btnSaveBP:

                        // A failed check stops here before any parsing, leaving the error marks
                        // that validateForm set on the empty fields.
                        if (!validateForm()) {

                            customToast.showToast("Please fill the required fields",Toast.LENGTH_SHORT, 0);

                            return;
                        }
                        // Entry timestamp taken from the device clock at save time, separate from
                        // the user-chosen reading date and time; Locale.ENGLISH keeps the digits
                        // ASCII whatever the device locale.
                        String addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                        int bp_sys = Integer.parseInt(etAddBPSys.getText().toString().trim());
                        int bp_dia = Integer.parseInt(etAddBPDia.getText().toString().trim());
                        int bp_pulse = Integer.parseInt(etAddBPPulse.getText().toString().trim());
                        // Stored as 1 when ticked and 0 otherwise.
                        int irregular_heartbeat = cbIrregularHB.isChecked() ? 1 : 0;
                        String extremity = etAddBPExtr.getText().toString().trim();
                        String position = etAddBPPosition.getText().toString().trim();
                        String note = etAddBPNote.getText().toString().trim();
                        String bp_date = etAddBPDate.getText().toString().trim();
                        String bp_time = etAddBPTime.getText().toString().trim();
                        // Argument order must match the BpRecord constructor: the leading 0, the
                        // stamp, the three readings, the flag, then extremity, position, note,
                        // date and time.
                        BpRecord bpObject = new BpRecord(0,addTime,bp_sys,bp_dia,bp_pulse,irregular_heartbeat,extremity,position,note,bp_date,bp_time);
                        // Only a result above zero shows the success toast; either way the form
                        // stays filled and the screen stays open.
                        if (database.insertBPRecord(bpObject) > 0) {
                            customToast.showToast("Record added successfully",Toast.LENGTH_SHORT, 0);
                        }
                        break;
                }
            }
        };

        // Only these four fields and the button get the listener; the systolic, diastolic, pulse
        // and note fields are typed into directly.
        etAddBPDate.setOnClickListener(clickListener);
        etAddBPTime.setOnClickListener(clickListener);
        etAddBPExtr.setOnClickListener(clickListener);
        etAddBPPosition.setOnClickListener(clickListener);

        btnSaveBP.setOnClickListener(clickListener);

    }

    /**
     * Checks every required field without stopping at the first gap, so all empty ones are marked
     * at once; a field holding only spaces counts as empty, and a filled field has any earlier
     * mark cleared.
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

    /**
     * Lists the four extremity choices; tapping one writes its label into etAddBPExtr and closes
     * the dialog, while cancel closes it with no change.
     */
    public void showExtrDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.CustomAlertDialogTheme);
        builder.setTitle("Extremity");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity,  android.R.layout.simple_list_item_1);
        arrayAdapter.add("Left Arm");
        arrayAdapter.add("Right Arm");
        arrayAdapter.add("Left Wrist");
        arrayAdapter.add("Right Wrist");

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, 0 to 3 here, so getItem returns the matching
                // label.
                String strSelectedText = arrayAdapter.getItem(which);
                etAddBPExtr.setText(strSelectedText);
            }
        });

        builder.show();

    }

    /**
     * Same pattern as showExtrDialog, with three body positions feeding etAddBPPosition.
     */
    public void showPosDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.CustomAlertDialogTheme);
        builder.setTitle("Position");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity,  android.R.layout.simple_list_item_1);
        arrayAdapter.add("Seated");
        arrayAdapter.add("Lying");
        arrayAdapter.add("Standing");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which runs 0 to 2, matching the three labels added above.
                String strSelectedText = arrayAdapter.getItem(which);
                etAddBPPosition.setText(strSelectedText);
            }
        });

        builder.show();

    }
}
