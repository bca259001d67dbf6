/*
 * Robolectric tests for the report screen (`ActivityPDF`) and the profile editor. Readings and
 * medications are written straight through `Database`, then the screen is opened and driven by
 * clicking rows and the buttons of the dialogs they show. Results are checked in the charts, in
 * toasts and dialogs, in started intents and in the files written under the external `Renvonor`
 * folder. The file picker, photo picker and cropper are driven by building their activities or by
 * handing results back with `receiveResult`. The FileProvider root cache is cleared before each
 * test because every test has a different storage folder.
 */
package com.renvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.renvonor.bpcala.ActivityEditProfile;
import com.renvonor.database.Database;
import com.renvonor.fragmentsugar.Fragment_BloodSugar;
import com.renvonor.model.SugarMedication;
import com.renvonor.model.SugarRecord;
import com.renvonor.model.UserBean;
import com.renvonor.pdf.ActivityPDF;
import com.renvonor.util.SharedPrefsHelper;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import droidninja.filepicker.FilePickerActivity;

/** The "More" tab (report, PDF, backup, import, rate/invite) and the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * The private static field is reached by name through ReflectionHelpers. Without this clear, a
     * URI for a later test's file would be resolved against an earlier test's folder root.
     */
    @Before
    public void forgetFileProviderRoots() {
        // FileProvider keeps its roots in a static cache; every test has its own storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * The arguments are the mg/dL value, the mmol/L value, the note, the date and the status. The
     * id is 0, and the type "Fasting" and time "08:00 AM" are fixed for every test.
     */
    private static void addReading(double mgdl, double mmol, String note, String date, String status) {
        new Database(RuntimeEnvironment.getApplication()).insertSugarRecord(
                new SugarRecord(0, "", mgdl, mmol, "Fasting", note, date, "08:00 AM", status));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after setup lets posted work, such as filling the charts and profile header, finish
     * before the asserts.
     */
    private static ActivityPDF openReport() {
        ActivityPDF activity = Robolectric.buildActivity(ActivityPDF.class).setup().get();
        idle();
        return activity;
    }

    /** Opens a dialog of the report screen and clicks one of its buttons. */
    private static void choose(ActivityPDF activity, int rowId, int buttonId) {
        // The row click shows its dialog at once, so the latest dialog is the one just opened.
        activity.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    private static File appFolder() {
        // All report, backup and profile-picture files are expected in this one folder.
        return new File(Environment.getExternalStorageDirectory(), "Renvonor");
    }

    private static File onlyFile(String suffix) {
        // Exactly one file with the suffix may exist; a test that writes more than once clears the
        // folder first.
        File[] files = appFolder().listFiles((dir, name) -> name.endsWith(suffix));
        assertNotNull(files);
        assertEquals(1, files.length);
        return files[0];
    }

    private static String customToastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvCustomToast)).getText().toString();
    }

    @Test
    public void moreScreenShowsProfileAndChartsAndBackGoesHome() {
        // The profile is saved before the screen opens, so the header shows the name and the date
        // prefixed with "DOB : ".
        SharedPrefsHelper.getInstance().saveBPUser(new UserBean("Ann Lee", "05 Jan 1980", "5 ft", "60", "46", "Female", "", "5", ""));
        addReading(130, 7.2, "late", "03 Mar 2026", "Predibatic");
        addReading(90, 5.0, "early", "01 Mar 2026", "Normal");

        ActivityPDF activity = openReport();
        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("DOB : 05 Jan 1980", ((TextView) activity.findViewById(R.id.tvUserDOB)).getText().toString());
        LineChart line = activity.findViewById(R.id.chart1);
        // sorted by date: the 1 Mar reading comes first
        assertEquals(90f, line.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        // The second data set holds both readings.
        assertEquals(2, line.getData().getDataSetByIndex(1).getEntryCount());
        PieChart pie = activity.findViewById(R.id.chart2);
        // Entry 1 of the pie is the Normal share, and it is non-zero because one of the two
        // readings is Normal.
        assertEquals("Normal", pie.getData().getDataSet().getEntries().get(1).getLabel());
        assertTrue(pie.getData().getDataSet().getEntries().get(1).getValue() > 0);

        // Back starts home and finishes the report screen.
        activity.onBackPressed();
        assertEquals(ActivityHomeSugar.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exportPdfHoldsReadingsSummaryAndMedicationOrShowsTheError() throws IOException {
        // With no readings stored, the export toast shows the exception's text instead of
        // generating a PDF.
        choose(openReport(), R.id.layBackup, R.id.btnPDF);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ArrayIndexOutOfBoundsException"));

        addReading(99, 5.5, "before breakfast", "01 Mar 2026", "Normal");
        addReading(121, 6.7, "after lunch", "02 Mar 2026", "Predibatic");
        addReading(130, 7.2, "after dinner", "03 Mar 2026", "Predibatic");
        new Database(RuntimeEnvironment.getApplication()).insertSugarMedication(
                new SugarMedication(0, "", "Metformin", "mg", "500", "with food", "01 Mar 2026", "09:00 AM"));
        ActivityPDF activity = openReport();
        // The folder is emptied so `onlyFile` finds just the PDF made by this export.
        for (File f : appFolder().listFiles())
            f.delete();
        choose(activity, R.id.layBackup, R.id.btnPDF);

        assertEquals("Pdf Generated", ShadowToast.getTextOfLatestToast());
        File pdf = onlyFile(".pdf");
        // Every page's text is joined into one string; iText numbers pages from 1.
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++)
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        String all = text.toString();
        assertTrue(all, all.contains("after lunch") && all.contains("02 Mar 2026"));
        assertTrue(all, all.contains("Summary"));
        // mmol/L 5.5, 6.7, 7.2: minimum, maximum and the average with its decimals
        assertTrue(all, all.contains("5.5") && all.contains("7.2") && all.contains("6.47"));
        assertTrue(all, all.contains("Metformin") && all.contains("with food"));
        // The readings, summary and medication sections reach at least a third page.
        assertTrue(all, all.contains("Page 3"));

        // After generating, the screen opens the PDF with a viewer. It uses a content URI from the
        // app's FileProvider authority, not a file path.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("com.renvonor.fileprovider", viewer.getData().getAuthority());
    }

    @Test
    public void backupCopiesTheDatabaseToADbFile() {
        addReading(99, 5.5, "kept", "01 Mar 2026", "Normal");
        // The backup writes a `.db` file whose path appears in the toast.
        choose(openReport(), R.id.layBackup, R.id.btnDatabase);

        File backup = onlyFile(".db");
        assertTrue(ShadowToast.getTextOfLatestToast().contains(backup.getAbsolutePath()));
        // This reading is added after the backup. After `overRideDatabase` replaces the live
        // database with the backup, only "kept" remains.
        addReading(200, 11.1, "later", "02 Mar 2026", "Diabetics");
        // the backup holds the reading of its time only
        assertTrue(new Database(RuntimeEnvironment.getApplication()).overRideDatabase(backup.getAbsolutePath()));
        List<SugarRecord> records = new Database(RuntimeEnvironment.getApplication()).getAllSugarRecords();
        assertEquals(1, records.size());
        assertEquals("kept", records.get(0).note);
    }

    /** Import through the picker: picks the one listed file and hands the result back. */
    private static void importThroughPicker(ActivityPDF activity) {
        // The import is handed to the third-party picker, which is started for result.
        choose(activity, R.id.layImport, R.id.btnImportDatabase);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        // The picker's views carry no usable ids, so its layout is walked by type. The ListView is
        // the file list, and the other ViewGroup holds the buttons, of which the second is done.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = null;
        Button done = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ListView)
                list = (ListView) child;
            else if (child instanceof ViewGroup)
                done = (Button) ((ViewGroup) child).getChildAt(1);
        }
        // Exactly one file is listed, the backup made earlier, and it is picked.
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        done.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed back to the report screen as its activity
        // result.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void importReplacesTheDataOrShowsTheErrorDialog() throws IOException {
        addReading(99, 5.5, "from backup", "01 Mar 2026", "Normal");
        ActivityPDF activity = openReport();
        // The backup is taken before the second reading, so a successful import must drop "entered
        // after".
        choose(activity, R.id.layBackup, R.id.btnDatabase);
        addReading(300, 16.7, "entered after", "02 Mar 2026", "Diabetics");

        importThroughPicker(activity);
        assertEquals("Database has been imported successfully.", customToastText());
        // Building home loads the records into the static `Fragment_BloodSugar.sugarRecords`,
        // which shows what the app now reads.
        Robolectric.buildActivity(ActivityHomeSugar.class).setup();
        assertEquals(1, Fragment_BloodSugar.sugarRecords.size());
        assertEquals("from backup", Fragment_BloodSugar.sugarRecords.get(0).note);

        File notDb = onlyFile(".db");
        // The backup file is overwritten with plain text, so the second import gets a file that is
        // not a database.
        try (FileOutputStream out = new FileOutputStream(notDb)) {
            out.write("just some text, not a database".getBytes());
        }
        importThroughPicker(activity);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("The selected file is not a valid database backup.",
                ((TextView) error.findViewById(R.id.tvMsg)).getText().toString());
        // The failed import leaves the imported data in place: still one record.
        assertEquals(1, new Database(RuntimeEnvironment.getApplication()).getAllSugarRecords().size());
    }

    /** A photo picked, cropped (four bytes) and handed back to the profile screen. */
    private static void cropPhoto(ActivityEditProfile activity) throws IOException {
        // Three bytes are enough for the picked photo, because its content is never decoded.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/face.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        activity.findViewById(R.id.layProPic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The picker returns the chosen paths in the "SELECTED_PHOTOS" list extra.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The pick result makes the activity start the crop screen for result; its request code is
        // handed back with the crop result below.
        assertEquals(69, crop.requestCode);
        // The cropped file has four bytes against the original's three, so the saved picture's
        // length shows which file was copied.
        File cropped = new File(activity.getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{4, 5, 6, 7});
        }
        // The cropper's output is passed as a file URI under UCrop's output extra.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
    }

    @Test
    public void profileIsSavedWithPhotoAndShownAgain() throws IOException {
        ActivityPDF report = openReport();
        report.findViewById(R.id.layProfile).performClick();
        // The profile row on the report screen opens the profile editor.
        assertEquals(ActivityEditProfile.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());

        ActivityEditProfile activity = Robolectric.buildActivity(ActivityEditProfile.class).setup().get();
        ((EditText) activity.findViewById(R.id.etFullName)).setText("Ann Lee");
        ((EditText) activity.findViewById(R.id.etDOB)).setText("05 Jan 1980");
        ((EditText) activity.findViewById(R.id.etHeightFt)).setText("5");
        ((EditText) activity.findViewById(R.id.etHeightIn)).setText("7");
        ((EditText) activity.findViewById(R.id.etAge)).setText("46");
        ((RadioButton) activity.findViewById(R.id.rbFemale)).setChecked(true);
        // weight missing: refused
        activity.findViewById(R.id.btnSaveProfile).performClick();
        // With the weight empty, save sets an error on that field and stores nothing; the saved
        // user keeps an empty name.
        assertNotNull(((EditText) activity.findViewById(R.id.etWeightKG)).getError());
        assertEquals("", SharedPrefsHelper.getInstance().getBPUser().fullName);
        ((EditText) activity.findViewById(R.id.etWeightKG)).setText("60");

        cropPhoto(activity);

        activity.findViewById(R.id.btnSaveProfile).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your profile has been updated successfully.", shadowOf(dialog).getMessage().toString());
        // Confirming the success dialog finishes the editor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        UserBean user = SharedPrefsHelper.getInstance().getBPUser();
        // The feet and inches fields are stored together as one height string.
        assertEquals("5 ft, 7 in", user.height_);
        // The cropped photo is copied into the app folder under a name starting with `UserPic`.
        // Its 4-byte length shows it is the crop, not the original.
        assertTrue(user.picture, user.picture.startsWith(appFolder().getAbsolutePath() + "/UserPic"));
        assertEquals(4, new File(user.picture).length());

        // A new editor reads the saved user back and splits the height into its inches field
        // again.
        ActivityEditProfile again = Robolectric.buildActivity(ActivityEditProfile.class).setup().get();
        assertEquals("Ann Lee", ((EditText) again.findViewById(R.id.etFullName)).getText().toString());
        assertEquals("05 Jan 1980", ((EditText) again.findViewById(R.id.etDOB)).getText().toString());
        assertEquals("7", ((EditText) again.findViewById(R.id.etHeightIn)).getText().toString());
        assertEquals("60", ((EditText) again.findViewById(R.id.etWeightKG)).getText().toString());
        assertEquals("46", ((EditText) again.findViewById(R.id.etAge)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.rbFemale)).isChecked());
    }

    @Test
    public void aCroppedPhotoThatCannotBeCopiedLeavesTheSavedPictureAsItWas() throws IOException {
        SharedPrefsHelper.getInstance().saveBPUser(new UserBean("Ann Lee", "05 Jan 1980", "5 ft", "60", "46", "Female", "", "5", ""));
        // a file stands where the app's folder would be made
        appFolder().getParentFile().mkdirs();
        assertTrue(appFolder().createNewFile());
        ActivityEditProfile activity = Robolectric.buildActivity(ActivityEditProfile.class).setup().get();
        cropPhoto(activity);
        activity.findViewById(R.id.btnSaveProfile).performClick();
        // The saved user's picture stays "", as it was saved above.
        assertEquals("", SharedPrefsHelper.getInstance().getBPUser().picture);
    }

    @Test
    public void rateAndInviteSendTheirIntents() {
        ActivityPDF activity = openReport();
        activity.findViewById(R.id.tvRateApp).performClick();
        // Rate opens the store page for the app's package.
        assertEquals(Uri.parse("market://details?id=com.renvonor"), shadowOf(activity).getNextStartedActivity().getData());

        activity.findViewById(R.id.tvInvite).performClick();
        // Invite wraps an ACTION_SEND intent in a chooser, and the shared text contains the app's
        // store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.renvonor"));
    }
}
