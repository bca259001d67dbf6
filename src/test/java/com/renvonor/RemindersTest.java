/*
 * Robolectric tests that drive the reminder list and the add/edit form through their views, then
 * check the database, the shadow AlarmManager and the notification manager. Most tests go through
 * the same helper chain. The list's add button or a row's edit icon starts the form, and
 * `openForm` builds the form from that started intent. The fields are filled, `save` clicks and
 * idles, `confirm` closes the result dialog, and `returnTo` pauses and resumes the list so its
 * rows are read again. `setUp` resets two static fields of the activities, so every test starts
 * with no pending add flag and no reminder being edited.
 */
package com.renvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.renvonor.bpcala.ActivityAddReminder;
import com.renvonor.bpcala.ActivityReminder;
import com.renvonor.database.Database;
import com.renvonor.model.BP_Reminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The runner gives each test an Android application on the JVM, with its own database and shadowed
 * system services.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * This is the application context; the alarm service, string resources and each `Database`
     * helper are taken from it.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both fields are static, so an add or edit from an earlier test could otherwise decide
        // how the list or form starts here.
        ActivityReminder.isReminderAdded = false;
        ActivityAddReminder.bp_reminderEdit = null;
    }

    private static void idle() {
        // Work posted to the main looper, such as dialogs, result handlers and list reloads, runs
        // only when the test idles it. Every UI step that posts work is therefore followed by
        // `idle()`.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ScheduledAlarm> alarms() {
        // The shadow drops an alarm from this list when it is cancelled, so the size counts only
        // live alarms.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private List<BP_Reminder> stored() {
        // A new helper is opened on every call, so the result reflects what the activities have
        // written so far.
        return new Database(context).getAllBPReminders();
    }

    /** The form started by the list, from the intent the list (or its row) started. */
    private ActivityAddReminder openForm(ActivityReminder list) {
        // `getNextStartedActivity` consumes the recorded intent, so each start can be opened only
        // once. The class check fails the test if the click started something else.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityAddReminder.class.getName(), started.getComponent().getClassName());
        // The form is built with the exact started intent, so any extras the list put in reach it;
        // `setup()` runs create, start and resume.
        return Robolectric.buildActivity(ActivityAddReminder.class, started).setup().get();
    }

    /**
     * This only checks boxes; a test that needs a day off unchecks it directly.
     */
    private static void tick(ActivityAddReminder form, int... ids) {
        for (int id : ids) {
            ((CheckBox) form.findViewById(id)).setChecked(true);
        }
    }

    private static void save(ActivityAddReminder form) {
        // The form's save button shares nothing with the list's add button, `btnAddReminder2`,
        // despite the similar id.
        form.findViewById(R.id.btnAddReminder).performClick();
        idle();
    }

    /** Closes the "added/updated" dialog and returns its message. */
    private static String confirm(ActivityAddReminder form) {
        // The dialog shown by `save` is the newest one, so it is the one read and closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString();
        dialog.findViewById(R.id.btnOkDone).performClick();
        idle();
        // Pressing OK must also finish the form; otherwise the list would not be returned to.
        assertTrue(form.isFinishing());
        return msg;
    }

    private static void returnTo(ActivityController<ActivityReminder> list) {
        // Pausing and resuming mimics coming back from the form. Later asserts on `layData` and on
        // the rows rely on the list refreshing in this step.
        list.pause().resume();
        idle();
    }

    private static View row(ActivityReminder list, int position) {
        ListView lv = list.findViewById(R.id.lvReminder);
        // A fresh row view is built from the adapter without being attached. That is enough to
        // read its texts and click its child views, such as the edit icon.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String customToastText() {
        // The app's toasts use a custom layout, so the text is read from `tvCustomToast` in the
        // toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvCustomToast)).getText().toString();
    }

    /** Adds "Pills" (note "After breakfast", 08:30, Monday and Friday) through the list's add button. */
    private void addPills(ActivityController<ActivityReminder> list) {
        add(list, "Pills", "After breakfast", 8, 30, R.id.cbMonday, R.id.cbFriday);
    }

    private void add(ActivityController<ActivityReminder> list, String title, String note, int hour, int minute, int... days) {
        list.get().findViewById(R.id.btnAddReminder2).performClick();
        idle();
        ActivityAddReminder form = openForm(list.get());
        ((EditText) form.findViewById(R.id.etAddReminderTittle)).setText(title);
        ((EditText) form.findViewById(R.id.etAddReminderNote)).setText(note);
        TimePicker picker = form.findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        tick(form, days);
        save(form);
        // The add path shows "added"; the same form shows "updated" when it edits an existing
        // reminder.
        assertEquals("Your reminder has been added.", confirm(form));
        returnTo(list);
    }

    /** The next reminder stored gets this row id. */
    private void nextId(int id) {
        // `sqlite_sequence` holds the last AUTOINCREMENT id per table, and the next insert gets
        // that value plus one. For example, `nextId(11)` stores 10, so the next reminder gets id
        // 11. The update changes a row only if `bp_reminder` already has an entry there, so a
        // reminder must have been stored first.
        ContentValues seq = new ContentValues();
        seq.put("seq", id - 1);
        new Database(context).getWritableDatabase().update("sqlite_sequence", seq, "name = ?", new String[]{"bp_reminder"});
    }

    private static void deleteRow(ActivityController<ActivityReminder> list, int position) {
        // Clicking an item opens the options dialog. Its delete button then opens an androidx
        // AlertDialog, whose positive button confirms the delete.
        shadowOf((ListView) list.get().findViewById(R.id.lvReminder)).performItemClick(position);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // The list starts empty; Back opens home and closes the list.
    @Test
    public void listStartsEmptyAndBackOpensHome() {
        // The database is empty, so only the no-data layout is visible.
        ActivityReminder list = Robolectric.buildActivity(ActivityReminder.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layNoData).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.layData).getVisibility());

        // Back both starts the home screen and finishes the list.
        list.onBackPressed();
        idle();
        assertEquals(ActivityHomeSugar.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    // An added reminder is stored, listed, and gets one weekly alarm per chosen day.
    @Test
    public void addStoresListsAndSchedulesOneWeeklyAlarmPerDay() {
        ActivityController<ActivityReminder> list = Robolectric.buildActivity(ActivityReminder.class).setup();
        addPills(list);

        List<BP_Reminder> reminders = stored();
        assertEquals(1, reminders.size());
        // The time is stored as 12-hour text and the days as names joined with a trailing ", ".
        // Each weekday is also stored as a 1/0 flag.
        assertEquals("08:30 AM", reminders.get(0).time);
        assertEquals("Monday, Friday, ", reminders.get(0).days);
        assertEquals(1, reminders.get(0).monday);
        assertEquals(0, reminders.get(0).tuesday);

        assertEquals(View.VISIBLE, list.get().findViewById(R.id.layData).getVisibility());
        assertEquals("Pills", ((TextView) row(list.get(), 0).findViewById(R.id.tvReminderTittle)).getText().toString());

        List<ScheduledAlarm> alarms = alarms();
        // Two ticked days give exactly two alarms. Each is an RTC_WAKEUP alarm repeating every 7
        // days.
        assertEquals(2, alarms.size());
        Set<Integer> days = new HashSet<>();
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(context.getString(R.string.broadcast_reminder_action), fired.getAction());
            assertEquals("Pills", fired.getStringExtra("TODO"));
            // The trigger time is read in the default time zone, so hour, minute and weekday match
            // what was picked on the form.
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
            days.add(at.get(Calendar.DAY_OF_WEEK));
        }
        // Collecting the weekdays in a set also shows that the two alarms fall on different days.
        assertEquals(new HashSet<>(Arrays.asList(Calendar.MONDAY, Calendar.FRIDAY)), days);
    }

    // An add with no title, then one with a title but no day, is refused; nothing is stored or scheduled.
    @Test
    public void addWithoutTitleOrDayIsRefused() {
        // The form is built without an intent, as a plain add with empty fields.
        ActivityAddReminder form = Robolectric.buildActivity(ActivityAddReminder.class).setup().get();
        tick(form, R.id.cbMonday);
        save(form);
        // The title is checked before the days: this save has Monday ticked but no title, yet the
        // title message wins.
        assertEquals("Please enter tittle for this reminder", customToastText());

        ((EditText) form.findViewById(R.id.etAddReminderTittle)).setText("Pills");
        ((CheckBox) form.findViewById(R.id.cbMonday)).setChecked(false);
        save(form);
        assertEquals("Please select at least one day in the week for this reminder", customToastText());

        // Neither refused save stored or scheduled anything, and the form stays open for
        // correction.
        assertTrue(stored().isEmpty());
        assertTrue(alarms().isEmpty());
        assertTrue(!form.isFinishing());
    }

    // Editing from the row's edit icon stores and lists the change under the same id.
    @Test
    public void editFromRowStoresAndListsTheChange() {
        ActivityController<ActivityReminder> list = Robolectric.buildActivity(ActivityReminder.class).setup();
        addPills(list);
        // The id is kept so the test can show that the edit updated this same row instead of
        // adding a new one.
        int id = stored().get(0).id;

        row(list.get(), 0).findViewById(R.id.ivEditReminder).performClick();
        idle();
        ActivityAddReminder form = openForm(list.get());
        EditText title = form.findViewById(R.id.etAddReminderTittle);
        // The form opened from the row is prefilled with the stored title, days and hour.
        assertEquals("Pills", title.getText().toString());
        assertTrue(((CheckBox) form.findViewById(R.id.cbFriday)).isChecked());
        assertEquals(8, ((TimePicker) form.findViewById(R.id.timePicker)).getHour());

        title.setText("Vitamins");
        save(form);
        assertEquals("Your reminder has been updated.", confirm(form));
        returnTo(list);

        List<BP_Reminder> reminders = stored();
        assertEquals(1, reminders.size());
        // Still one reminder with the original id, so the change was written in place. The
        // untouched days keep their text.
        assertEquals(id, reminders.get(0).id);
        assertEquals("Vitamins", reminders.get(0).tittle);
        assertEquals("Monday, Friday, ", reminders.get(0).days);
        assertEquals("Vitamins", ((TextView) row(list.get(), 0).findViewById(R.id.tvReminderTittle)).getText().toString());
    }

    // An edit that takes a day off cancels that day's alarm.
    @Test
    public void editTakingADayOffCancelsItsAlarm() {
        ActivityController<ActivityReminder> list = Robolectric.buildActivity(ActivityReminder.class).setup();
        addPills(list);
        row(list.get(), 0).findViewById(R.id.ivEditReminder).performClick();
        idle();
        ActivityAddReminder form = openForm(list.get());
        ((CheckBox) form.findViewById(R.id.cbMonday)).setChecked(false);
        save(form);
        confirm(form);

        // Unticking Monday cancels its alarm while the Friday alarm is kept.
        assertEquals(1, alarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).getTriggerAtMs());
        assertEquals(Calendar.FRIDAY, at.get(Calendar.DAY_OF_WEEK));
    }

    // Deleting through the row's options cancels its alarms and removes it from store and list.
    @Test
    public void deleteCancelsAlarmsAndLeavesTheList() {
        ActivityController<ActivityReminder> list = Robolectric.buildActivity(ActivityReminder.class).setup();
        addPills(list);
        // One alarm exists per chosen day before the delete.
        assertEquals(2, alarms().size());

        deleteRow(list, 0);

        assertTrue(alarms().isEmpty());
        assertTrue(stored().isEmpty());
        // The adapter is empty after the delete, and the no-data layout is shown again.
        assertEquals(0, ((ListView) list.get().findViewById(R.id.lvReminder)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.layNoData).getVisibility());
    }

    // Every day of every reminder keeps its own alarm, for larger ids and all seven
    // days too, the next one to come (a time already past this week goes to next week); a delete
    // cancels its own alarms only.
    @Test
    public void eachDayOfEachReminderHasItsOwnComingAlarmUntilDeleted() {
        ActivityController<ActivityReminder> list = Robolectric.buildActivity(ActivityReminder.class).setup();
        addPills(list);
        // Pills keeps its automatic id, and `nextId` gives Walk 11 and Check 300. The ids lie far
        // apart, and Walk has the same time and Friday as Pills, so both Friday alarms must
        // coexist.
        nextId(11);
        add(list, "Walk", "", 8, 30, R.id.cbFriday);
        nextId(300);
        // `cbAll` ticks all seven days at 00:00.
        add(list, "Check", "", 0, 0, R.id.cbAll);
        // 2 alarms for Pills, 1 for Walk and 7 for Check make 10.
        assertEquals(10, alarms().size());
        long now = System.currentTimeMillis();
        for (ScheduledAlarm alarm : alarms()) {
            // Each trigger lies after now and at most one week ahead. A time already past this
            // week has moved to next week, and none lies further out.
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY * 7);
        }

        deleteRow(list, 0);
        Set<String> left = new HashSet<>();
        for (ScheduledAlarm alarm : alarms()) {
            left.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("TODO"));
        }
        assertEquals(8, alarms().size());
        assertEquals(new HashSet<>(Arrays.asList("Walk", "Check")), left);
    }

    // The alarm's broadcast reaches the manifest receiver, which posts the notification; its tap opens home.
    @Test
    public void firedAlarmPostsNotificationThatOpensHome() throws Exception {
        // The broadcast is sent directly instead of from an alarm, with the same action and extras
        // the alarms carry.
        Intent alarm = new Intent(context.getString(R.string.broadcast_reminder_action));
        alarm.putExtra("ID", 7L);
        alarm.putExtra("TODO", "Pills ");
        alarm.putExtra("NOTE", "After breakfast");
        context.sendBroadcast(alarm);
        idle();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the id taken from the "ID" extra, here 7.
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("Reminder", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The title "Pills " loses its trailing space and is joined to the note with ". ".
        assertEquals("Pills. After breakfast", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent starts home; the start is recorded on the application because
        // no activity is running.
        n.contentIntent.send();
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityHomeSugar.class.getName(), opened.getComponent().getClassName());
    }
}
