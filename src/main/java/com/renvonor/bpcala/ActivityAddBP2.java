/*
 * Screen for adding a new blood pressure reading or editing an existing one, chosen by the
 * "isEdit" intent extra. onCreate binds the views and registers one shared click listener. That
 * listener handles the back label, the date and time pickers, saving, and the tap-to-select rows
 * for extremity and body position. Each selection row stores its choice in the extremity or
 * position field, which saving then reads. In edit mode the static bpRecordSelected must be set
 * before launch; its values fill the form, and performClick on the matching rows reproduces the
 * stored selection. Saving builds a BpRecord, updates or inserts it through the inherited
 * database, then shows a dialog whose button flags ActivityViewBP and closes this screen.
 */
package com.renvonor.bpcala;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.model.BpRecord;
import com.renvonor.util.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * State is the two current selections plus the record being edited; every view field is assigned
 * in onCreate before any listener can fire, so the listener code can use them without null checks.
 */
public class ActivityAddBP2 extends BaseActivity {

    /**
     * These exact strings are written into saved records and matched again by the edit-mode
     * switch. If a stored value differs, no case matches and extremity keeps its initial
     * EXT_LEFT_ARM, which an edit would then save.
     */
    public static final String EXT_LEFT_ARM = "Left Arm";
    public static final String EXT_RIGHT_ARM = "Right Arm";
    public static final String EXT_LEFT_WRIST = "Left Wrist";
    public static final String EXT_RIGHT_WRIST = "Right Wrist";

    /**
     * Same matching rule as the extremities: a stored position outside these three leaves position
     * at POS_SEATED when editing.
     */
    public static final String POS_SEATED = "Seated";
    public static final String POS_STANDING = "Standing";
    public static final String POS_LYING = "Lying";

    /**
     * Current selections, updated only by the row cases in the click listener and read when
     * saving; a reading saved without tapping any row gets these initial values.
     */
    String extremity = EXT_LEFT_ARM;
    String position = POS_SEATED;
    CheckBox cbIrregularHB;
    EditText etAddBPDate, etAddBPTime, etAddBPNote;
    NumberPicker npSystolic, npDiastolic, npPulse;
    Button btnSaveBP;
    TextView tvHeading1, tvHeading2, tvTittleBack;
    LinearLayout layExtrLeftArm, layExtrRightArm, layExtrLeftWrist, layExtrRightWrist;
    LinearLayout laySeated, layStanding, layLying;
    ImageView ivExtrLeftArm, ivExtrRightArm, ivExtrLeftWrist, ivExtrRightWrist, ivSeated, ivStanding, ivLying;
    TextView tvExtrLeftArm, tvExtrRightArm, tvExtrLeftWrist, tvExtrRightWrist, tvSeated, tvStanding, tvLying;


    /**
     * Static hand-off from the caller for edit mode. It is dereferenced without a null check in
     * onCreate and on save whenever isEdit is true, so it must be set before such a launch.
     */
    public static BpRecord bpRecordSelected;
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bp2);

        // Without the extra this defaults to false, so a plain launch opens in add mode.
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tvTittleBack = (TextView) findViewById(R.id.tvTittleBack);
        tvHeading1 = (TextView) findViewById(R.id.tvHeading1);
        tvHeading2 = (TextView) findViewById(R.id.tvHeading2);
        etAddBPDate = (EditText) findViewById(R.id.etAddBPDate);
        etAddBPTime = (EditText) findViewById(R.id.etAddBPTime);
        etAddBPNote = (EditText) findViewById(R.id.etAddBPNote);
        cbIrregularHB = (CheckBox) findViewById(R.id.cbIrregularHB);
        btnSaveBP = (Button) findViewById(R.id.btnSaveBP);

        npSystolic = (NumberPicker) findViewById(R.id.npSystolic);
        npDiastolic = (NumberPicker) findViewById(R.id.npDiastolic);
        npPulse = (NumberPicker) findViewById(R.id.npPulse);

        layExtrLeftArm = (LinearLayout) findViewById(R.id.layExtrLeftArm);
        layExtrRightArm = (LinearLayout) findViewById(R.id.layExtrRightArm);
        layExtrLeftWrist = (LinearLayout) findViewById(R.id.layExtrLeftWrist);
        layExtrRightWrist = (LinearLayout) findViewById(R.id.layExtrRightWrist);

        ivExtrLeftArm = (ImageView) findViewById(R.id.ivExtrLeftArm);
        ivExtrRightArm = (ImageView) findViewById(R.id.ivExtrRightArm);
        ivExtrLeftWrist = (ImageView) findViewById(R.id.ivExtrLeftWrist);
        ivExtrRightWrist = (ImageView) findViewById(R.id.ivExtrRightWrist);

        tvExtrLeftArm = (TextView) findViewById(R.id.tvExtrLeftArm);
        tvExtrRightArm = (TextView) findViewById(R.id.tvExtrRightArm);
        tvExtrLeftWrist = (TextView) findViewById(R.id.tvExtrLeftWrist);
        tvExtrRightWrist = (TextView) findViewById(R.id.tvExtrRightWrist);

        laySeated = (LinearLayout) findViewById(R.id.laySeated);
        layStanding = (LinearLayout) findViewById(R.id.layStanding);
        layLying = (LinearLayout) findViewById(R.id.layLying);

        ivSeated = (ImageView) findViewById(R.id.ivSeated);
        ivStanding = (ImageView) findViewById(R.id.ivStanding);
        ivLying = (ImageView) findViewById(R.id.ivLying);

        tvSeated = (TextView) findViewById(R.id.tvSeated);
        tvStanding = (TextView) findViewById(R.id.tvStanding);
        tvLying = (TextView) findViewById(R.id.tvLying);


        // One listener dispatches on the clicked view's id. Each selection case repaints every row
        // of its group, not just the tapped one, so exactly one row per group shows the red style
        // after any click.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.tvTittleBack:
                        onBackPressed();
                        break;

                    case R.id.etAddBPDate:
                        // The picker fragment is given the date field itself, so the chosen date
                        // goes to that field and not to any field of this class.
                        DatePickerFragment newFragment = new DatePickerFragment(etAddBPDate);
                        newFragment.show(getSupportFragmentManager(), "datePicker");
                        break;

                    case R.id.etAddBPTime:
                        // The time goes through the same helper class, passing the time field and
                        // the activity instead of showing a fragment here.
                        new DatePickerFragment().setTimeByTimePicker(etAddBPTime, activity);
                        break;

                    case R.id.btnSaveBP:

                        // Timestamp of the save itself, kept apart from the user-entered date and
                        // time. Locale.ENGLISH keeps the pattern's output independent of the
                        // device locale.
                        String mCurrentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                        int systolic = npSystolic.getValue();
                        int diastolic = npDiastolic.getValue();
                        int pulse = npPulse.getValue();
                        // Stored as a 1/0 int flag; edit mode turns it back into a checkbox state
                        // by comparing with 1.
                        int isIrregular = cbIrregularHB.isChecked() ? 1 : 0;
                        // All three strings are trimmed. Date and time are saved as the displayed
                        // text, such as the "dd MMM yyyy" and "hh:mm aa" defaults set in add mode.
                        String note = etAddBPNote.getText().toString().trim();
                        String date = etAddBPDate.getText().toString().trim();
                        String time = etAddBPTime.getText().toString().trim();

                        BpRecord bpRecord = null;

                        if (isEdit) {

                            // Reusing the selected record's id makes the update target that same
                            // record, while the save timestamp is replaced with the current time.
                            // The note is taken as the user left it and is not prefixed here; an
                            // inserted note already carries its stage label from creation.
                            bpRecord = new BpRecord(
                                    bpRecordSelected.id,
                                    mCurrentDate,
                                    systolic,
                                    diastolic,
                                    pulse,
                                    isIrregular,
                                    extremity,
                                    position,
                                    note,
                                    date,
                                    time);

                        } else {

                            // Prepends the stage label computed from the picker values. For
                            // example, 125/75 with the note "after walk" gives "Elevated after
                            // walk". With an empty note the result is the label plus a trailing
                            // space, since trimming happened earlier.
                            note = getBPStage(systolic, diastolic) + " " + note;

                            // A new record is built with id 0; its stored id comes from the insert
                            // call below.
                            bpRecord = new BpRecord(
                                    0,
                                    mCurrentDate,
                                    systolic,
                                    diastolic,
                                    pulse,
                                    isIrregular,
                                    extremity,
                                    position,
                                    note,
                                    date,
                                    time);
                        }

                        if (isEdit) {

                            // The dialog follows the update call directly, with no result check on
                            // this path.
                            database.updateBPRecord(bpRecord);
                            showAddedReadingDialog();

                        } else {

                            // The insert result is a long. Only a value above zero shows the
                            // dialog; otherwise nothing happens and the screen stays open with the
                            // form intact.
                            long addedRes = database.insertBPRecord(bpRecord);

                            if (addedRes > 0) {
                                showAddedReadingDialog();
                            }
                        }

                        break;

                    // Left arm selected: the red outline, red text and red icon go to this row,
                    // and grey goes to the other three extremity rows.
                    case R.id.layExtrLeftArm:

                        layExtrLeftArm.setBackgroundResource(R.drawable.cust_border_red_outline_r10);
                        layExtrRightArm.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layExtrLeftWrist.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layExtrRightWrist.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);

                        tvExtrLeftArm.setTextColor(getResources().getColor(R.color.bp_red));
                        tvExtrRightArm.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvExtrLeftWrist.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvExtrRightWrist.setTextColor(getResources().getColor(R.color.bp_black_light));

                        ivExtrLeftArm.setImageResource(R.drawable.leftarm_red);
                        ivExtrRightArm.setImageResource(R.drawable.rightarm_grey);
                        ivExtrLeftWrist.setImageResource(R.drawable.leftwrist_grey);
                        ivExtrRightWrist.setImageResource(R.drawable.rightwrist_grey);

                        extremity = EXT_LEFT_ARM;

                        break;

                    // Right arm selected: same repaint pattern, with red moved to the right-arm
                    // row.
                    case R.id.layExtrRightArm:

                        layExtrLeftArm.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layExtrRightArm.setBackgroundResource(R.drawable.cust_border_red_outline_r10);
                        layExtrLeftWrist.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layExtrRightWrist.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);


                        tvExtrLeftArm.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvExtrRightArm.setTextColor(getResources().getColor(R.color.bp_red));
                        tvExtrLeftWrist.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvExtrRightWrist.setTextColor(getResources().getColor(R.color.bp_black_light));

                        ivExtrLeftArm.setImageResource(R.drawable.leftarm_grey);
                        ivExtrRightArm.setImageResource(R.drawable.rightarm_red);
                        ivExtrLeftWrist.setImageResource(R.drawable.leftwrist_grey);
                        ivExtrRightWrist.setImageResource(R.drawable.rightwrist_grey);

                        extremity = EXT_RIGHT_ARM;

                        break;

                    // Left wrist selected: red moves to the left-wrist row, the rest turn grey.
                    case R.id.layExtrLeftWrist:

                        layExtrLeftArm.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layExtrRightArm.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layExtrLeftWrist.setBackgroundResource(R.drawable.cust_border_red_outline_r10);
                        layExtrRightWrist.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);


                        tvExtrLeftArm.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvExtrRightArm.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvExtrLeftWrist.setTextColor(getResources().getColor(R.color.bp_red));
                        tvExtrRightWrist.setTextColor(getResources().getColor(R.color.bp_black_light));

                        ivExtrLeftArm.setImageResource(R.drawable.leftarm_grey);
                        ivExtrRightArm.setImageResource(R.drawable.rightarm_grey);
                        ivExtrLeftWrist.setImageResource(R.drawable.leftwrist_red);
                        ivExtrRightWrist.setImageResource(R.drawable.rightwrist_grey);

                        extremity = EXT_LEFT_WRIST;

                        break;


                    // Right wrist selected: red moves to the right-wrist row, the rest turn grey.
                    case R.id.layExtrRightWrist:

                        layExtrLeftArm.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layExtrRightArm.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layExtrLeftWrist.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layExtrRightWrist.setBackgroundResource(R.drawable.cust_border_red_outline_r10);


                        tvExtrLeftArm.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvExtrRightArm.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvExtrLeftWrist.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvExtrRightWrist.setTextColor(getResources().getColor(R.color.bp_red));

                        ivExtrLeftArm.setImageResource(R.drawable.leftarm_grey);
                        ivExtrRightArm.setImageResource(R.drawable.rightarm_grey);
                        ivExtrLeftWrist.setImageResource(R.drawable.leftwrist_grey);
                        ivExtrRightWrist.setImageResource(R.drawable.rightwrist_red);

                        extremity = EXT_RIGHT_WRIST;

                        break;


                    // Seated selected: the position group follows the same pattern as the
                    // extremity group, with three rows instead of four.
                    case R.id.laySeated:

                        laySeated.setBackgroundResource(R.drawable.cust_border_red_outline_r10);
                        layStanding.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layLying.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);


                        tvSeated.setTextColor(getResources().getColor(R.color.bp_red));
                        tvStanding.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvLying.setTextColor(getResources().getColor(R.color.bp_black_light));

                        ivSeated.setImageResource(R.drawable.seated_red);
                        ivStanding.setImageResource(R.drawable.standing_grey);
                        ivLying.setImageResource(R.drawable.lying_grey);

                        position = POS_SEATED;

                        break;


                    // Standing selected: red moves to the standing row.
                    case R.id.layStanding:

                        laySeated.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layStanding.setBackgroundResource(R.drawable.cust_border_red_outline_r10);
                        layLying.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);


                        tvSeated.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvStanding.setTextColor(getResources().getColor(R.color.bp_red));
                        tvLying.setTextColor(getResources().getColor(R.color.bp_black_light));

                        ivSeated.setImageResource(R.drawable.seated_grey);
                        ivStanding.setImageResource(R.drawable.standing_red);
                        ivLying.setImageResource(R.drawable.lying_grey);

                        position = POS_STANDING;

                        break;


                    // Lying selected: red moves to the lying row.
                    case R.id.layLying:

                        laySeated.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layStanding.setBackgroundResource(R.drawable.cust_border_grey_outline_r10);
                        layLying.setBackgroundResource(R.drawable.cust_border_red_outline_r10);


                        tvSeated.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvStanding.setTextColor(getResources().getColor(R.color.bp_black_light));
                        tvLying.setTextColor(getResources().getColor(R.color.bp_red));

                        ivSeated.setImageResource(R.drawable.seated_grey);
                        ivStanding.setImageResource(R.drawable.standing_grey);
                        ivLying.setImageResource(R.drawable.lying_red);

                        position = POS_LYING;

                        break;
                }
            }
        };


        // The date and time fields open pickers on click rather than relying on typing alone.
        etAddBPDate.setOnClickListener(onClickListener);
        etAddBPTime.setOnClickListener(onClickListener);
        btnSaveBP.setOnClickListener(onClickListener);

        layExtrLeftArm.setOnClickListener(onClickListener);
        layExtrRightArm.setOnClickListener(onClickListener);
        layExtrLeftWrist.setOnClickListener(onClickListener);
        layExtrRightWrist.setOnClickListener(onClickListener);

        laySeated.setOnClickListener(onClickListener);
        layStanding.setOnClickListener(onClickListener);
        layLying.setOnClickListener(onClickListener);

        tvTittleBack.setOnClickListener(onClickListener);

        // EDIT
        if (isEdit) {

            // Date and time are restored as the stored text, so they show in whatever format they
            // were saved.
            etAddBPDate.setText(bpRecordSelected.date);
            etAddBPTime.setText(bpRecordSelected.time);

            // Labels switch to edit wording; the same button and listener serve both modes, and
            // the isEdit flag decides update versus insert.
            tvTittleBack.setText("Edit Blood Presure Reading");
            btnSaveBP.setText("Edit Reading");
            tvHeading1.setText("Edit Reading");
            tvHeading2.setText("Edit your blood presure and pulse reading here");

            // performClick runs the shared listener synchronously, so each match both repaints the
            // row group and sets the extremity field exactly as a user tap would. The listeners
            // must therefore be registered above, before this block runs.
            switch (bpRecordSelected.extremity) {
                case EXT_LEFT_ARM:
                    layExtrLeftArm.performClick();
                    break;

                case EXT_RIGHT_ARM:
                    layExtrRightArm.performClick();
                    break;

                case EXT_LEFT_WRIST:
                    layExtrLeftWrist.performClick();
                    break;

                case EXT_RIGHT_WRIST:
                    layExtrRightWrist.performClick();
                    break;
            }

            // Same replay for position. An unmatched stored value leaves the position field at its
            // initial value and the rows as laid out.
            switch (bpRecordSelected.position) {
                case POS_SEATED:
                    laySeated.performClick();
                    break;

                case POS_STANDING:
                    layStanding.performClick();
                    break;

                case POS_LYING:
                    layLying.performClick();
                    break;
            }

            // The pickers are set from the stored numbers, so saving an edit without touching them
            // writes the same values back.
            npSystolic.setValue(bpRecordSelected.systolic);
            npDiastolic.setValue(bpRecordSelected.diastolic);
            npPulse.setValue(bpRecordSelected.pulse);

            cbIrregularHB.setChecked(bpRecordSelected.is_irregular_hb == 1);
            // The note is shown with any stage prefix it already has.
            etAddBPNote.setText(bpRecordSelected.note);

        } else { // ADD

            tvTittleBack.setText("Add Blood Presure Reading");
            btnSaveBP.setText("Add Reading");
            tvHeading1.setText("Add Reading");
            tvHeading2.setText("Add your blood presure and pulse reading here");

            // In add mode the date and time default to now. With these patterns the time shows as,
            // for example, "03:05 PM": a 12-hour clock with two digits and an English AM/PM
            // marker.
            etAddBPDate.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()));
            etAddBPTime.setText(new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(new Date()));
        }
    }

    /**
     * Confirmation shown after a successful insert, or after any update. Its button is the only
     * way out of this screen along the save path.
     */
    public void showAddedReadingDialog() {

        final Dialog dialogSupport = new Dialog(activity);
        dialogSupport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSupport.setContentView(R.layout.dialog_added_reading);
        // Not cancelable, so back presses and outside taps cannot dismiss it; the user must press
        // the button, which guarantees the flag below is set before the activity closes.
        dialogSupport.setCancelable(false);

        Button dialogButton = (Button) dialogSupport.findViewById(R.id.btnOkDone);
        TextView tvMsg = (TextView) dialogSupport.findViewById(R.id.tvMsg);

        // The message wording follows the same isEdit flag that chose update or insert.
        if (isEdit) {
            tvMsg.setText("Your blood presure reading has been updated.");
        } else {
            tvMsg.setText("Your blood presure reading has been added.");
        }

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogSupport.dismiss();

                // The flag is set before finishing; ActivityViewBP reads it, presumably to reload
                // its list when it returns.
                ActivityViewBP.isReadingAdded = true;
                ActivityAddBP2.this.finish();
            }
        });

        // A transparent window background lets the dialog layout's own shape and background show
        // without the default dialog frame.
        dialogSupport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogSupport.show();
    }

    // Classifies a systolic/diastolic reading into a blood pressure stage label
    private String getBPStage(int systolicValue, int diastolicValue) {

        // Checking the branches case by case, every integer pair lands in one of them, so this
        // empty initial value is not returned in practice. Systolic below 130 with diastolic under
        // 80 gives Normal or Elevated; diastolic 80 to 89 gives stage 1; anything higher reaches
        // stage 2 or crisis.
        String bpStage = "";

        // Example: 118/78 gives Normal. Both limits must hold, so 118/82 falls through to the
        // diastolic test of stage 1.
        if (systolicValue < 120 && diastolicValue < 80) {
            bpStage = "Normal";
        } else if (systolicValue >= 120 && systolicValue <= 129 && diastolicValue < 80) {
            bpStage = "Elevated";
        } else if (systolicValue > 180 || diastolicValue > 120) {
            bpStage = "Hypertension Crisis";
        } else if (systolicValue >= 140 || diastolicValue >= 90) {
            bpStage = "Hypertension stage 2";
        } else if ((systolicValue >= 130 && systolicValue <= 139) || (diastolicValue >= 80 && diastolicValue <= 89)) {
            bpStage = "Hypertension stage 1";
        }

        return bpStage;
    }
}
