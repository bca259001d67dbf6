package com.renvonor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class MyBroadCastReceiver extends BroadcastReceiver {

    public static MediaPlayer player;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceive(Context context, Intent intent) {

        String todo = intent.getStringExtra("TODO");
        String note = intent.getStringExtra("NOTE");
        long id = intent.getLongExtra("ID",0);

        Intent homeIntent = new Intent(context, ActivityHomeSugar.class);
        // Needed because a receiver's context is not an activity, so the started activity needs a
        // task of its own.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The ID extra, cut to int, serves as both the pending-intent request code and the
        // notification id, so reminders with distinct ids stay separate while a repeated id
        // replaces the earlier notification.
        int reqCode = (int) id;
        PendingIntent pIntent = PendingIntent.getActivity(context, reqCode,
                homeIntent, 0);

        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_ALARM);

        Notification notification = new Notification.Builder(context)
                .setContentTitle("Reminder")
                .setContentText(todo.trim()+ ". "+ note.trim())
                .setSmallIcon(R.drawable.ic_access_alarm_black_24dp)
                .setSound(alarmSound)
                .setContentIntent(pIntent).setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(reqCode, notification);
    }

}
