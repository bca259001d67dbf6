/*
 * Exercises the blood sugar home screen under Robolectric. It covers splash-to-home navigation,
 * the permission prompt, the bottom tab bar, adding, editing and deleting readings and
 * medications, the status given to each concentration, the full-screen ad counter, and the form's
 * date dialog across recreation. The type and click helpers act on the activity that openHome
 * stores in the home field, so a test must open home before using them, and a reopened home
 * replaces the earlier one. Saved records are read back through Database rather than from the
 * screen.
 */
package com.renvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renvonor.database.Database;
import com.renvonor.formera.ActivitySplash;
import com.renvonor.fragmentsugar.Fragment_Medication;
import com.renvonor.model.SugarMedication;
import com.renvonor.model.SugarRecord;
import com.renvonor.permission.PermissionsActivity;
import com.renvonor.permission.PermissionsChecker;
import com.renvonor.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SugarHomeTest {
    /**
     * Current home screen; reassigned by openHome and by activity recreation.
     */
    private Activity home;

    @Before
    public void setUp() {
        // Granting here keeps home from starting PermissionsActivity, as the permissions test
        // confirms once it re-grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsChecker.PERMISSIONS);
    }

    private Activity openHome() {
        home = Robolectric.buildActivity(ActivityHomeSugar.class).setup().get();
        return home;
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Idling after each click lets posted work, such as showing a dialog or refreshing a list,
        // finish first.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads straight from the database, so assertions check what was saved and not only what the
     * list shows.
     */
    private List<SugarRecord> readings() {
        return new Database(home).getAllSugarRecords();
    }

    private void addReading(String measured, String mgPerDl) {
        click(R.id.ivAddBP);
        type(R.id.etMeasured, measured);
        type(R.id.etConcentration, mgPerDl);
        click(R.id.btnAddReading);
    }

    @Test
    public void splashOpensHomeWithBothTabsAndTheTabBar() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent next = null;
        // Polls in real time, up to 100 times 50 ms (about 5 s), in case the splash starts home
        // only after a delay; the loop stops once a started intent is recorded.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(ActivityHomeSugar.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        openHome();
        com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabHome).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layNoData).getVisibility());
    }

    @Test
    public void homeAsksForMissingPermissionsOnceAndTheAskingScreenCloses() {
        // Denying overrides the grant from setUp, so home must start the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionsChecker.PERMISSIONS);
        openHome();
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        Activity asking = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        assertTrue(java.util.Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions)
                .containsAll(java.util.Arrays.asList(PermissionsChecker.PERMISSIONS)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsChecker.PERMISSIONS);
        // Request code 1 with three results of 0, which is PackageManager.PERMISSION_GRANTED,
        // makes the asking screen finish.
        asking.onRequestPermissionsResult(1, PermissionsChecker.PERMISSIONS, new int[]{0, 0, 0});
        assertTrue(asking.isFinishing());

        shadowOf(asking).getNextStartedActivity(); // the system's permission dialog
        openHome();
        assertEquals("granted, home opens without it", null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theTabBarOpensEachMainScreenInPlaceOfTheCurrentOne() {
        // Each row pairs a tab view id with the activity it must start. A fresh home is opened per
        // row because each click finishes the previous one.
        Object[][] tabs = {
                {R.id.tabStatistics, ActivityStatisticsSugar.class},
                {R.id.tabReminder, com.renvonor.bpcala.ActivityReminder.class},
                {R.id.tabMore, com.renvonor.pdf.ActivityPDF.class},
        };
        for (Object[] tab : tabs) {
            openHome();
            click((Integer) tab[0]);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) tab[1]).getName(), next.getComponent().getClassName());
            assertTrue(home.isFinishing());
        }
        openHome();
        click(R.id.tabHome);
        assertEquals("the selected tab opens nothing", null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bloodSugarReadingsAreAddedListedEditedAndDeleted() {
        openHome();
        // Submitting with only the measured field filled must store nothing.
        click(R.id.ivAddBP);
        type(R.id.etMeasured, "Fasting");
        click(R.id.btnAddReading);
        assertTrue("a reading without concentration is refused", readings().isEmpty());

        type(R.id.etConcentration, "110");
        type(R.id.etNote, "after walk");
        click(R.id.btnAddReading);
        SugarRecord added = readings().get(0);
        // 110 mg/dl gets status "Predibatic". The note is saved as the status, a space, then the
        // typed note, and mmol is the concentration over 18: 110/18 ≈ 6.11.
        assertEquals("Predibatic", added.status);
        assertEquals("Predibatic after walk", added.note);
        assertEquals(110 / 18.0, added.mmol, 1e-9);
        ListView list = home.findViewById(R.id.lvBP);
        assertEquals(1, list.getAdapter().getCount());

        // Clicking the row opens a dialog whose Edit button loads the reading back into the form;
        // updating it to 60 changes its status to Low.
        list.performItemClick(null, 0, 0);
        clickInDialog(R.id.btnEdit);
        type(R.id.etConcentration, "60");
        click(R.id.btnUpdateReading);
        assertEquals("Low", readings().get(0).status);
        assertEquals(60.0, readings().get(0).consentration, 0);

        list.performItemClick(null, 0, 0);
        clickInDialog(R.id.btnDelete);
        // android.R.id.button1 is the positive button of the delete confirmation dialog.
        clickInDialog(android.R.id.button1);
        assertTrue(readings().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        // Deleting the last reading brings the no-data layout back.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layNoData).getVisibility());
    }

    @Test
    public void statusFollowsTheConcentrationBands() {
        openHome();
        // Values sit on each side of the band limits: 71 Low, 72 and 99 Normal, 100 and 124
        // Predibatic, 125 Diabetics. Comparing by index relies on records coming back in the order
        // they were added.
        for (String mg : new String[]{"71", "72", "99", "100", "124", "125"}) {
            addReading("Fasting", mg);
        }
        String[] expected = {"Low", "Normal", "Normal", "Predibatic", "Predibatic", "Diabetics"};
        List<SugarRecord> all = readings();
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], all.get(i).status);
        }
    }

    @Test
    public void aNewReadingAfterAnAbandonedEditIsAddedNotWrittenOverTheEditedOne() {
        openHome();
        addReading("Fasting", "90");
        ((ListView) home.findViewById(R.id.lvBP)).performItemClick(null, 0, 0);
        clickInDialog(R.id.btnEdit);
        // Leaving edit mode with back must not keep the form in update mode: the next add creates
        // a second record, and the 90 reading keeps its value.
        home.onBackPressed();
        addReading("After meal", "140");
        assertEquals(2, readings().size());
        assertEquals(90.0, readings().get(0).consentration, 0);
    }

    @Test
    public void medicationsAreAddedListedEditedAndDeleted() {
        openHome();
        click(R.id.ivAddMedication);
        type(R.id.etMedication, "Metformin");
        type(R.id.etUnit, "mg");
        // A medication without a dose must not be stored.
        click(R.id.btnAddReadingMedication);
        Database database = new Database(home);
        assertTrue("a medication without dose is refused", database.getAllSugarMedication().isEmpty());
        type(R.id.etDose, "500");
        click(R.id.btnAddReadingMedication);
        assertEquals("Metformin", database.getAllSugarMedication().get(0).medicine);
        ListView list = home.findViewById(R.id.lvsugarmedication);
        assertEquals(1, list.getAdapter().getCount());

        // A row view is built through the adapter to reach its edit and delete icons; the edited
        // dose is saved as the string "850".
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.ivEditMedication).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etDose)).setText("850");
        clickInDialog(R.id.btnUpdateReadingMedication);
        SugarMedication edited = database.getAllSugarMedication().get(0);
        assertEquals("850", edited.dosage);

        // the list behind the screen's empty-state check follows the edit and the delete
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivDeleteMedication).performClick();
        clickInDialog(android.R.id.button1);
        assertTrue(database.getAllSugarMedication().isEmpty());
        // The static sugarMedications list must be emptied along with the database.
        assertTrue(Fragment_Medication.sugarMedications.isEmpty());
    }

    @Test
    public void everyTenthScreenOpenedOnlineAsksForAFullScreenAd() {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        // This preference counts home openings: from 8 an opening gives 9, and at 9 an online
        // opening resets it to 0.
        prefs.save("fullscr_ad_display", 8);
        openHome();
        assertEquals(9, (int) prefs.get("fullscr_ad_display", 0));
        openHome();
        assertEquals(0, (int) prefs.get("fullscr_ad_display", 0));

        prefs.save("fullscr_ad_display", 9);
        // With no active network the reset is skipped, so 9 becomes 10.
        shadowOf(home.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        openHome();
        assertEquals("offline the count keeps growing", 10, (int) prefs.get("fullscr_ad_display", 0));
    }

    @Test
    public void theSugarFormsDateDialogClosesWhenTheScreenIsRecreatedAndOpensAgainAfter() {
        org.robolectric.android.controller.ActivityController<ActivityHomeSugar> screen =
                Robolectric.buildActivity(ActivityHomeSugar.class).setup();
        home = screen.get();
        click(R.id.ivAddBP);
        click(R.id.etDate);
        // Recreating the activity, as a rotation does, must dismiss the open date dialog.
        home = screen.recreate().get();   // e.g. rotated
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // On the new home the form and its dialog work again. Month 4 is zero-based May, so
        // picking (2024, 4, 3) fills "03 May 2024".
        click(R.id.ivAddBP);
        click(R.id.etDate);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 4, 3);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03 May 2024", ((EditText) home.findViewById(R.id.etDate)).getText().toString());
    }
}
