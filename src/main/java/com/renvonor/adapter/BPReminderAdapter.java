/*
 * Lists blood-pressure reminders, one row per BP_Reminder, with edit and delete icons in each row.
 * getView binds the time, title, days and note, and hides the note when it is empty. It gives the
 * colour strip and the title one random palette colour. A click listener made for each bind
 * carries the row position. Edit passes the reminder to ActivityAddReminder through a static
 * field. Delete hands the position to the hosting ActivityReminder and calls its confirmation
 * method.
 */
package com.renvonor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.R;
import com.renvonor.bpcala.ActivityAddReminder;
import com.renvonor.bpcala.ActivityReminder;
import com.renvonor.model.BP_Reminder;

import java.util.List;
import java.util.Random;

public class BPReminderAdapter extends ArrayAdapter<BP_Reminder> {

    /**
     * Kept by reference, so the row count and bound data follow whatever the caller stores in this
     * list.
     */
    List<BP_Reminder> bp_reminders;
    Activity activity;
    Random random = new Random();

    public BPReminderAdapter(Activity activity, List<BP_Reminder> bp_reminders) {
        super(activity, R.layout.lv_viewreminder_row);
        this.activity = activity;
        this.bp_reminders = bp_reminders;
    }

    @Override
    public int getCount() {
        return bp_reminders.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a new row only when there is none to recycle. Each child view is stored in the
        // ViewHolder tag and also under a key equal to its own view id.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.lv_viewreminder_row, null);
            viewHolder = new ViewHolder();
            viewHolder.tvReminderTime = (TextView) convertView.findViewById(R.id.tvReminderTime);
            viewHolder.tvReminderTittle = (TextView) convertView.findViewById(R.id.tvReminderTittle);
            viewHolder.tvReminderNote = (TextView) convertView.findViewById(R.id.tvReminderNote);
            viewHolder.tvReminderDays = (TextView) convertView.findViewById(R.id.tvReminderDays);
            viewHolder.ivEditReminder = (ImageView) convertView.findViewById(R.id.ivEditReminder);
            viewHolder.ivDeleteReminder = (ImageView) convertView.findViewById(R.id.ivDeleteReminder);
            viewHolder.viewColor = convertView.findViewById(R.id.viewColor);
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.tvReminderTime, viewHolder.tvReminderTime);
            convertView.setTag(R.id.tvReminderTittle, viewHolder.tvReminderTittle);
            convertView.setTag(R.id.tvReminderNote, viewHolder.tvReminderNote);
            convertView.setTag(R.id.tvReminderDays, viewHolder.tvReminderDays);
            convertView.setTag(R.id.ivEditReminder, viewHolder.ivEditReminder);
            convertView.setTag(R.id.ivDeleteReminder, viewHolder.ivDeleteReminder);
            convertView.setTag(R.id.viewColor, viewHolder.viewColor);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvReminderTime.setText(bp_reminders.get(position).time);
        viewHolder.tvReminderTittle.setText(bp_reminders.get(position).tittle);
        viewHolder.tvReminderDays.setText(bp_reminders.get(position).days);
        viewHolder.tvReminderNote.setText(bp_reminders.get(position).note);
        // An empty note collapses its TextView with GONE, so it takes no space. Setting VISIBLE in
        // the other case is required because a recycled row may still be hidden from an earlier
        // reminder.
        int noteVisibility = bp_reminders.get(position).note.isEmpty() ? View.GONE : View.VISIBLE;
        viewHolder.tvReminderNote.setVisibility(noteVisibility);
        // One colour is drawn and used for both the strip and the title, so within a row the two
        // always match.
        int mycolor = BPAdapter.MY_COLORS[random.nextInt(BPAdapter.MY_COLORS.length)];
        viewHolder.viewColor.setBackgroundColor(mycolor);
        viewHolder.tvReminderTittle.setTextColor(mycolor);

        // A new listener is built on each bind because it captures this call's final position. A
        // recycled row therefore acts on the reminder it currently shows.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.ivEditReminder:
                        // The reminder to edit goes through a static field of ActivityAddReminder,
                        // which must be set before startActivity. The isEdit extra marks the
                        // launch as an edit.
                        ActivityAddReminder.bp_reminderEdit = bp_reminders.get(position);
                        Intent intent_addReminder = new Intent(activity, ActivityAddReminder.class);
                        intent_addReminder.putExtra("isEdit", true);
                        activity.startActivity(intent_addReminder);
                        // Replaces the default activity transition with the open_next and
                        // close_next animations.
                        activity.overridePendingTransition(R.anim.open_next, R.anim.close_next);

                        break;

                    // Casts the hosting activity to ActivityReminder, so this adapter only works
                    // inside that activity. clickPosition is set before askDeleteReminder so the
                    // confirmation step knows which row to act on.
                    case R.id.ivDeleteReminder:
                        ((ActivityReminder)activity).clickPosition = position;
                        ((ActivityReminder) activity).askDeleteReminder();
                        break;
                }
            }
        };
        // Both icons share one listener, and the switch on the clicked view's id decides which
        // action runs.
        viewHolder.ivEditReminder.setOnClickListener(onClickListener);
        viewHolder.ivDeleteReminder.setOnClickListener(onClickListener);
        return convertView;
    }

    static class ViewHolder{
        TextView tvReminderTime, tvReminderTittle, tvReminderNote, tvReminderDays;
        ImageView ivEditReminder, ivDeleteReminder;
        View viewColor;
    }
}
