/*
 * Lists the saved BP reminders from the database and lets the user add, edit or delete them.
 * Tapping a row stores its index in clickPosition and opens an options dialog. Edit hands the
 * reminder to ActivityAddReminder through a static field. Delete asks for confirmation, cancels
 * the reminder's weekday alarms, removes the database row and updates the list in place. Returning
 * with isReminderAdded set reloads the list on resume, and back always opens ActivityHomeSugar.
 */
package com.renvonor.bpcala;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renvonor.ActivityHomeSugar;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.adapter.BPReminderAdapter;
import com.renvonor.model.BP_Reminder;
import com.renvonor.util.GloabalView;

import java.util.List;

public class ActivityReminder extends BaseActivity implements View.OnClickListener {

    /*-------------------------------
     ---Views---
    -------------------------------*/
    ListView lvReminder;
    ImageView ivAddReminder;
    FrameLayout layData;
    LinearLayout layNoData;
    Button btnAddReminder2;
    /**
     * Index of the last tapped row, read later by the edit and delete buttons. It stays -1 until a
     * row is tapped, and the options dialog opens only after a tap.
     */
    public int clickPosition = -1;
    AlarmManager alarmManager;


    /*-------------------------------
     ---Variables---
    -------------------------------*/
    private BPReminderAdapter bpReminderAdapter;
    private List<BP_Reminder> bp_reminders;

    /*-------------------------------
    ---Static Variables---
   -------------------------------*/
    public static boolean isReminderAdded;

    @Override
    protected void onResume() {
        super.onResume();
        if (isReminderAdded){
            isReminderAdded=false;
            loadBP_Reminder_Data();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens ActivityHomeSugar instead of the default back behaviour.
        openActivity.open(ActivityHomeSugar.class, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        View tabBarView = findViewById(R.id.tabBarView);
        // The shared top bar is built with REMINDER as the selected view.
        new GloabalView(activity, tabBarView, GloabalView.SelectedTopBarView.REMINDER);

        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        lvReminder = (ListView)findViewById(R.id.lvReminder);
        ivAddReminder = (ImageView)findViewById(R.id.ivAddReminder);
        layData = (FrameLayout)findViewById(R.id.layData);
        layNoData = (LinearLayout)findViewById(R.id.layNoData);
        btnAddReminder2 = (Button)findViewById(R.id.btnAddReminder2);
        ivAddReminder.setOnClickListener(this);
        btnAddReminder2.setOnClickListener(this);
        lvReminder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPosition = position;
                showOptionsDialog();
            }
        });
        loadBP_Reminder_Data();
    }

    private void loadBP_Reminder_Data() {
        // Builds a fresh list and adapter on each call. With no reminders, the empty-state layout
        // replaces the list.
        bp_reminders = database.getAllBPReminders();
        bpReminderAdapter = new BPReminderAdapter(activity,bp_reminders);
        lvReminder.setAdapter(bpReminderAdapter);
        if (bp_reminders.isEmpty()) {
            layNoData.setVisibility(View.VISIBLE);
            layData.setVisibility(View.GONE);
        } else {
            layNoData.setVisibility(View.GONE);
            layData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnAddReminder2:
                openActivity.open(ActivityAddReminder.class, false);
                overridePendingTransition(R.anim.open_next, R.anim.close_next);
                break;
            case R.id.ivAddReminder:
                openActivity.open(ActivityAddReminder.class, false);
                overridePendingTransition(R.anim.open_next, R.anim.close_next);
                break;
        }
    }


    public void showOptionsDialog() {
        final Dialog dialogSupport = new Dialog(activity);
        dialogSupport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSupport.setContentView(R.layout.dialog_bp_options);
        // The dialog cannot be cancelled, so only one of its three buttons closes it.
        dialogSupport.setCancelable(false);
        Button btnEdit = (Button) dialogSupport.findViewById(R.id.btnEdit);
        Button btnDelete = (Button) dialogSupport.findViewById(R.id.btnDelete);
        Button btnNotNow = (Button) dialogSupport.findViewById(R.id.btnNotNow);
        TextView tvMsg = (TextView) dialogSupport.findViewById(R.id.tvMsg);


        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSupport.dismiss();
                // The reminder reaches the edit screen through a static field, with the isEdit
                // extra marking edit mode. clickPosition is read when the button is pressed.
                ActivityAddReminder.bp_reminderEdit = bp_reminders.get(clickPosition);
                Intent intent= new Intent(activity,ActivityAddReminder.class);
                intent.putExtra("isEdit",true);
                startActivity(intent);
                overridePendingTransition(R.anim.open_next, R.anim.close_next);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSupport.dismiss();
                askDeleteReminder();
            }
        });

        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSupport.dismiss();

            }
        });

        // A transparent window background lets only the dialog layout's own background show.
        dialogSupport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSupport.show();

    }

    public void askDeleteReminder(){
        new AlertDialog.Builder(activity,R.style.CustomAlertDialogTheme).setTitle(getResources().getString(R.string.app_name))
                .setMessage("Are you sure ? Do you want to delete this reminder ? This action cannot be undone.")
                .setPositiveButton("Yes Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order matters: deleteAlaram reads the reminder's days from the database,
                        // so it must run before the row is deleted. Any exception stops the
                        // remaining steps and is only printed, so a failure while cancelling
                        // leaves both the row and the list entry in place.
                        try {
                            int id = bp_reminders.get(clickPosition).id;
                            deleteAlaram(id);
                            database.deleteReminderById(id);
                            // The entry is removed from the list handed to the adapter before
                            // notifying it. The empty-state switch then matches
                            // loadBP_Reminder_Data.
                            bp_reminders.remove(clickPosition);
                            bpReminderAdapter.notifyDataSetChanged();
                            if (bp_reminders.isEmpty()) {
                                layNoData.setVisibility(View.VISIBLE);
                                layData.setVisibility(View.GONE);
                            } else {
                                layNoData.setVisibility(View.GONE);
                                layData.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                })
                .setNegativeButton("Not Now", null)
                .show();
    }

    /**
     * Cancels one alarm for each weekday in the reminder's comma-separated days. For example,
     * "Monday, friday" with id 12 cancels request codes 121 and 125. Names are trimmed and
     * compared ignoring case, and any other text cancels nothing.
     */
    public void deleteAlaram(int id){
        // The reminder must still be in the database, since its days, time and title come from the
        // stored row.
        BP_Reminder bp_reminder = database.getBPReminder(id);
        String time = bp_reminder.time;
        String tittle = bp_reminder.tittle;
        String arrdays[] = bp_reminder.days.split(",");
        System.out.println("--id"+id);
        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // Intent matching for cancel ignores extras, so the action and the request code decide
        // which alarm is found, not the extras below.
        Intent intent = new Intent();
        intent.setAction(getResources().getString(R.string.broadcast_reminder_action));
        intent.putExtra("ID", id);
        intent.putExtra("TODO",tittle);
        intent.putExtra("DATE", "sdkf");
        intent.putExtra("TIME", time);

        for (String day: arrdays){
            day =day.trim();
            if (day.equalsIgnoreCase("monday")){
                // The request code is id times ten plus the weekday digit, Monday 1 through Sunday
                // 7, as setAlarm builds it: id 12 on Monday gives 121.
                // FLAG_CANCEL_CURRENT replaces any live match. AlarmManager.cancel removes alarms
                // whose intent equals this one, so the new object still clears the scheduled
                // alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id * 10 + 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
            // Tuesday through Sunday repeat the Monday case with the digits 2 to 7.
            if (day.equalsIgnoreCase("tuesday")) {

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id * 10 + 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
            if (day.equalsIgnoreCase("wednesday")) {

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id * 10 + 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
            if (day.equalsIgnoreCase("thursday")) {

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id * 10 + 4, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
            if (day.equalsIgnoreCase("friday")) {

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id * 10 + 5, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
            if (day.equalsIgnoreCase("saturday")) {

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id * 10 + 6, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
            if (day.equalsIgnoreCase("sunday")) {

                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id * 10 + 7, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pendingIntent);
            }

        }
    }

}
