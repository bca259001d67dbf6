/*
 * Drives the blood pressure screens under Robolectric: the reading list, the add and edit form,
 * the older add form, and the line and pie charts. Each test checks both what reaches the Database
 * and what the screens then show. setUp grants the permission set and clears the static fields
 * that the list and form share, since statics outlive a single test in the same JVM. The helpers
 * open the list, follow the intent it starts into ActivityAddBP2, and press through dialogs,
 * idling the main looper after each click so that posted work and dialog changes have run before
 * any assertion.
 */
package com.renvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.renvonor.bpcala.ActivityAddBP;
import com.renvonor.bpcala.ActivityAddBP2;
import com.renvonor.bpcala.ActivityViewBP;
import com.renvonor.database.Database;
import com.renvonor.model.BpRecord;
import com.renvonor.mpchart.ActivityLineChart;
import com.renvonor.mpchart.ActivityPieChart;
import com.renvonor.permission.PermissionsChecker;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Grants every permission in PermissionsChecker.PERMISSIONS before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsChecker.PERMISSIONS);
        // These statics carry a flag, the loaded records and the selected record between
        // activities; resetting them keeps one test's readings or edit selection out of the next.
        ActivityViewBP.isReadingAdded = false;
        ActivityViewBP.bpRecords = null;
        ActivityAddBP2.bpRecordSelected = null;
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as posted UI updates and dialog
        // dismissals.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<BpRecord> stored() {
        // Reads the stored readings back through a new Database on the same application context,
        // independent of what any screen shows.
        return new Database(context).getAllBPRecords();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(ActivityViewBP list, int position) {
        ListView lv = list.findViewById(R.id.lvBP);
        // Builds the row straight from the adapter, so its text can be read without the ListView
        // having laid it out.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static ActivityController<ActivityViewBP> openList() {
        return Robolectric.buildActivity(ActivityViewBP.class).setup();
    }

    private static ActivityAddBP2 openStarted(ActivityViewBP list) {
        // Takes the next intent the list started, checks that it targets ActivityAddBP2, and
        // builds the form from that same intent so any extras reach it.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityAddBP2.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityAddBP2.class, started).setup().get();
    }

    private static void pick(ActivityAddBP2 form, int id, int value) {
        ((NumberPicker) form.findViewById(id)).setValue(value);
    }

    private static void click(View view) {
        // Idling after performClick lets listeners that post work or show dialogs finish before
        // the caller looks at the result.
        view.performClick();
        idle();
    }

    /** Saves the form, checks the dialog's message, presses OK and returns to the list. */
    private static void save(ActivityAddBP2 form, String message, ActivityController<ActivityViewBP> list) {
        click(form.findViewById(R.id.btnSaveBP));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog's text sits in tvMsg of its decor view.
        assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.tvMsg));
        click(dialog.findViewById(R.id.btnOkDone));
        // Pressing OK dismisses the dialog and also finishes the form; the next line checks the
        // finish.
        assertTrue(form.isFinishing());
        // Pausing and resuming the list matches coming back to it from the form, and the later
        // assertions rely on the list showing the new data after that resume.
        list.pause().resume();
        idle();
    }

    private static void openRowOption(ActivityViewBP list, int position, int button) {
        ListView lv = list.findViewById(R.id.lvBP);
        // A row click opens an options dialog, and the button id then chooses Edit or Delete in
        // it.
        lv.performItemClick(row(list, position), position, position);
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    // The launcher entry "Blood pressure" starts the list, empty first.
    @Test
    public void launcherEntryStartsTheEmptyList() {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String found = null;
        // Scans this package's launcher entries for the label "Blood pressure"; with no match,
        // found stays null and the assertion fails.
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            if (info.loadLabel(pm).toString().equals("Blood pressure")) found = info.activityInfo.name;
        }
        assertEquals(ActivityViewBP.class.getName(), found);

        // Starts the list with the launcher intent itself; with no readings stored, the no-data
        // layout shows and the data layout is gone.
        ActivityViewBP list = Robolectric.buildActivity(ActivityViewBP.class, new Intent(main).setClassName(context, found)).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layNoData).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.layData).getVisibility());
    }

    // Readings added in ActivityAddBP2 are stored with the computed stage and listed.
    @Test
    public void addedReadingsAreStoredWithTheirStageAndListed() {
        ActivityController<ActivityViewBP> list = openList();
        click(list.get().findViewById(R.id.btnAddBP));
        ActivityAddBP2 form = openStarted(list.get());
        pick(form, R.id.npSystolic, 150);
        pick(form, R.id.npDiastolic, 95);
        pick(form, R.id.npPulse, 88);
        click(form.findViewById(R.id.etAddBPDate));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March, and the reading is stored as "05
        // Mar 2024".
        date.updateDate(2024, 2, 5);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(form.findViewById(R.id.etAddBPTime));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:07 on the 24-hour clock is stored in 12-hour form as "02:07 PM".
        time.updateTime(14, 7);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        // Tapping these option layouts chooses Right Wrist and Standing in place of the defaults.
        click(form.findViewById(R.id.layExtrRightWrist));
        click(form.findViewById(R.id.layStanding));
        ((CheckBox) form.findViewById(R.id.cbIrregularHB)).setChecked(true);
        ((EditText) form.findViewById(R.id.etAddBPNote)).setText("after walk");
        // Compares the exact message text, spelling included, that the dialog shows after an add.
        save(form, "Your blood presure reading has been added.", list);

        // the second with the form's defaults: 120/80, Left Arm, Seated, today, no note
        click(list.get().findViewById(R.id.ivAddBP));
        save(openStarted(list.get()), "Your blood presure reading has been added.", list);

        List<BpRecord> records = stored();
        assertEquals(2, records.size());
        BpRecord first = records.get(0);
        // The first stored record is the first one added, so the order of assertions follows
        // insertion order.
        assertEquals(150, first.systolic);
        assertEquals(95, first.diastolic);
        assertEquals(88, first.pulse);
        assertEquals(1, first.is_irregular_hb);
        assertEquals("05 Mar 2024", first.date);
        assertEquals("02:07 PM", first.time);
        assertEquals("Right Wrist", first.extremity);
        assertEquals("Standing", first.position);
        // The note is stored as the computed stage, a space, then the typed note; 150/95 yields
        // stage 2.
        assertEquals("Hypertension stage 2 after walk", first.note);
        BpRecord second = records.get(1);
        // The defaults of 120/80 give stage 1, and because the note is empty a trailing space is
        // left.
        assertEquals("Hypertension stage 1 ", second.note);
        // Extremity and position are stored separately; the list row joins them with " - ".
        assertEquals("Left Arm - Seated", second.extremity + " - " + second.position);
        assertEquals(0, second.is_irregular_hb);

        assertEquals(View.VISIBLE, list.get().findViewById(R.id.layData).getVisibility());
        assertEquals(2, ((ListView) list.get().findViewById(R.id.lvBP)).getAdapter().getCount());
        View row = row(list.get(), 0);
        // The row joins the date and time with " | ".
        assertEquals("05 Mar 2024 | 02:07 PM", text(row, R.id.tvBP_DateTime));
        assertEquals("Right Wrist - Standing", text(row, R.id.tvBP_ExtPos));
        assertEquals("150", text(row, R.id.tvBP_Sys));
        assertEquals("95", text(row, R.id.tvBP_Dia));
        assertEquals("88", text(row, R.id.tvBP_Pulse));
        assertEquals("Hypertension stage 2 after walk", text(row, R.id.tvBP_Note));
    }

    // A very high systolic or diastolic outranks a stage 1 value of the other.
    @Test
    public void addedReadingTakesTheHighestStageOfEitherValue() {
        // Each reading takes the higher stage of its two values: 160/85 is stage 2 from systolic
        // alone, 200/85 and 185/100 reach crisis through systolic, and 135/125 reaches it through
        // diastolic.
        int[][] readings = {{160, 85}, {200, 85}, {185, 100}, {135, 125}};
        String[] stages = {"Hypertension stage 2", "Hypertension Crisis", "Hypertension Crisis", "Hypertension Crisis"};
        for (int i = 0; i < readings.length; i++) {
            // A new form is built for each reading with no list open, so only the stored record is
            // checked, picked by index in insertion order.
            ActivityAddBP2 form = Robolectric.buildActivity(ActivityAddBP2.class).setup().get();
            pick(form, R.id.npSystolic, readings[i][0]);
            pick(form, R.id.npDiastolic, readings[i][1]);
            // The record is already stored once save is clicked, even though the confirmation
            // dialog is left unanswered.
            click(form.findViewById(R.id.btnSaveBP));
            assertEquals(stages[i] + " ", stored().get(i).note);
        }
    }

    // A row's Edit restores the reading and stores the change under its id; Delete removes it.
    @Test
    public void editFromRowStoresTheChangeAndDeleteRemovesIt() {
        // Inserts the reading straight into the database, bypassing the form; the test then reads
        // its id back from storage instead of using the constructor's 0.
        new Database(context).insertBPRecord(new BpRecord(0, "2024-03-05 14:07:00", 150, 95, 88, 1,
                "Right Wrist", "Lying", "Hypertension stage 2 ", "05 Mar 2024", "02:07 PM"));
        int id = stored().get(0).id;
        ActivityController<ActivityViewBP> list = openList();

        // Edit reopens ActivityAddBP2 filled from the record: the picker and the irregular
        // heartbeat box show the stored values.
        openRowOption(list.get(), 0, R.id.btnEdit);
        ActivityAddBP2 form = openStarted(list.get());
        assertEquals(150, ((NumberPicker) form.findViewById(R.id.npSystolic)).getValue());
        assertTrue(((CheckBox) form.findViewById(R.id.cbIrregularHB)).isChecked());
        pick(form, R.id.npSystolic, 132);
        // Saving an edited reading shows the "updated" message rather than the "added" one.
        save(form, "Your blood presure reading has been updated.", list);

        BpRecord edited = stored().get(0);
        // The id is unchanged and the record count stays at one, so the edit rewrote the row;
        // fields that were not touched keep their stored values.
        assertEquals(id, edited.id);
        assertEquals(132, edited.systolic);
        assertEquals("Right Wrist", edited.extremity);
        assertEquals("Lying", edited.position);
        assertEquals("05 Mar 2024", edited.date);
        // After the resume in save, the list row already shows the new systolic value.
        assertEquals("132", text(row(list.get(), 0), R.id.tvBP_Sys));

        openRowOption(list.get(), 0, R.id.btnDelete);
        // Delete asks for confirmation in an AlertDialog; its positive button removes the record
        // and the list falls back to the no-data layout.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.layNoData).getVisibility());
    }

    // The charts menu opens the BP line chart, which plots the stored readings by date;
    // the list stays below it, so Back returns to the list.
    @Test
    public void chartsMenuOpensTheLineChartWithTheStoredReadings() {
        Database db = new Database(context);
        // The later date is inserted first; the chart orders its points by date, so 118 on 5 Mar
        // comes before 140 on 6 Mar.
        db.insertBPRecord(new BpRecord(0, "", 140, 90, 75, 0, "Left Arm", "Seated", "", "06 Mar 2024", "08:00 AM"));
        db.insertBPRecord(new BpRecord(0, "", 118, 76, 64, 0, "Left Arm", "Seated", "", "05 Mar 2024", "08:00 AM"));
        ActivityViewBP list = openList().get();

        // The menu item starts the chart without finishing the list.
        shadowOf(list).clickMenuItem(R.id.action_charts);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityLineChart.class.getName(), started.getComponent().getClassName());
        assertFalse(list.isFinishing());

        ActivityLineChart chart = Robolectric.buildActivity(ActivityLineChart.class, started).setup().get();
        LineChart lineChart = chart.findViewById(R.id.chart1);
        String[] labels = {"Systolic", "Diastolic", "Pulse"};
        // One row per data set in label order, one column per date: 5 Mar, then 6 Mar.
        float[][] values = {{118, 140}, {76, 90}, {64, 75}};
        for (int i = 0; i < 3; i++) {
            LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(i);
            assertEquals(labels[i], set.getLabel());
            List<Entry> entries = set.getEntries();
            assertEquals(2, entries.size());
            assertEquals(values[i][0], entries.get(0).getY(), 0);
            assertEquals(values[i][1], entries.get(1).getY(), 0);
            // Readings one day apart sit 24 apart on the x axis, so x counts hours.
            assertEquals(24, entries.get(1).getX() - entries.get(0).getX(), 0);
        }
        // Back finishes only the chart, and the list under it was never finished.
        chart.onBackPressed();
        assertTrue(chart.isFinishing());
    }

    // The older form stores a full reading; an empty required field is refused.
    @Test
    public void olderFormStoresAReadingAndRefusesAnEmptyRequiredField() {
        // The older form uses plain text fields for the numbers and list dialogs for extremity and
        // position.
        ActivityAddBP form = Robolectric.buildActivity(ActivityAddBP.class).setup().get();
        ((EditText) form.findViewById(R.id.etAddBPDate)).setText("05 Mar 2024");
        ((EditText) form.findViewById(R.id.etAddBPTime)).setText("02:07 PM");
        ((EditText) form.findViewById(R.id.etAddBPSys)).setText("125");
        ((EditText) form.findViewById(R.id.etAddBPDia)).setText("78");
        click(form.findViewById(R.id.etAddBPExtr));
        AlertDialog extremity = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the extremity list is stored as "Left Wrist".
        extremity.getListView().performItemClick(null, 2, 2);
        idle();
        click(form.findViewById(R.id.etAddBPPosition));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();

        // With pulse left empty, saving marks only that field "Required field", shows the custom
        // toast, and stores nothing.
        click(form.findViewById(R.id.btnSaveBP));
        assertEquals("Required field", ((EditText) form.findViewById(R.id.etAddBPPulse)).getError().toString());
        assertNull(((EditText) form.findViewById(R.id.etAddBPSys)).getError());
        assertEquals("Please fill the required fields", text(ShadowToast.getLatestToast().getView(), R.id.tvCustomToast));
        assertTrue(stored().isEmpty());

        ((EditText) form.findViewById(R.id.etAddBPPulse)).setText("70");
        // With every required field set, one record is stored with an empty note, and the form
        // stays open after the toast.
        click(form.findViewById(R.id.btnSaveBP));
        assertEquals("Record added successfully", text(ShadowToast.getLatestToast().getView(), R.id.tvCustomToast));
        List<BpRecord> records = stored();
        assertEquals(1, records.size());
        assertEquals(125, records.get(0).systolic);
        assertEquals(70, records.get(0).pulse);
        assertEquals("Left Wrist", records.get(0).extremity);
        assertEquals("Lying", records.get(0).position);
        assertEquals("", records.get(0).note);
        assertFalse(form.isFinishing());
    }

    // The pie shows its five fixed slices.
    @Test
    public void pieChartShowsItsSlices() {
        ActivityPieChart pie = Robolectric.buildActivity(ActivityPieChart.class).setup().get();
        // The pie's slices do not come from stored readings, and the database is empty here.
        List<PieEntry> entries = ((PieChart) pie.findViewById(R.id.chart2)).getData().getDataSet().getEntries();
        // The labels are compared verbatim, spelling included.
        String[] labels = {"Normal", "Elivated", "Hypertension 1", "Hypertension 2", "Hypertension Crisis"};
        float[] values = {15, 35, 10, 22, 18};
        assertEquals(5, entries.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], entries.get(i).getLabel());
            assertEquals(values[i], entries.get(i).getValue(), 0);
        }
    }
}
