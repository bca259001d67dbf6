/*
 * Shows a list of blood-pressure readings, one row per BpRecord, for an Android ListView. getCount
 * reads the size of the list passed to the constructor, and getView fills a recycled or newly
 * inflated row from the record at that position. A ViewHolder stored as the row's tag caches the
 * child views, so each row runs the findViewById lookups only once. The colour strip of each row
 * gets a random colour from MY_COLORS.
 */
package com.renvonor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvonor.R;
import com.renvonor.model.BpRecord;

import java.util.List;
import java.util.Random;

public class BPAdapter extends ArrayAdapter<BpRecord> {

    /**
     * Shared palette of five RGB colours that the row adapters pick from; BPReminderAdapter reads
     * it as well.
     */
    public static final int[] MY_COLORS = {
            Color.rgb(0x29, 0xab, 0xe1),
            Color.rgb(0x30, 0xbb, 0x3e),
            Color.rgb(0xf7, 0x92, 0x1e),
            Color.rgb(0xe4, 0x6a, 0x73),
            Color.rgb(0xf4, 0x2c, 0x3a)
    };

    /**
     * Kept by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    List<BpRecord> bpRecords;
    Activity activity;
    Random random = new Random();
    public BPAdapter(Activity activity, List<BpRecord> bpRecords) {
        // Only the row layout goes to the base class; the records stay in bpRecords, which the
        // overridden methods read.
        super(activity, R.layout.lv_bp_row);
        this.activity = activity;
        this.bpRecords = bpRecords;
    }

    @Override
    public int getCount() {
        return bpRecords.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means the list has no row to recycle: one is inflated and its child
        // views are cached in a ViewHolder tag. Otherwise the holder stored earlier is reused.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.lv_bp_row, null);
            viewHolder = new ViewHolder();
            viewHolder.tvBP_DateTime = (TextView) convertView.findViewById(R.id.tvBP_DateTime);
            viewHolder.tvBP_ExtPos = (TextView) convertView.findViewById(R.id.tvBP_ExtPos);
            viewHolder.tvBP_Sys = (TextView) convertView.findViewById(R.id.tvBP_Sys);
            viewHolder.tvBP_Dia = (TextView) convertView.findViewById(R.id.tvBP_Dia);
            viewHolder.tvBP_Pulse = (TextView) convertView.findViewById(R.id.tvBP_Pulse);
            viewHolder.tvBP_Note = (TextView) convertView.findViewById(R.id.tvBP_Note);
            viewHolder.viewColor = convertView.findViewById(R.id.viewColor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Builds lines such as "date | time" and "extremity - position" by joining the record's
        // fields with fixed separators.
        viewHolder.tvBP_DateTime.setText(bpRecords.get(position).date + " | " + bpRecords.get(position).time);
        viewHolder.tvBP_ExtPos.setText(bpRecords.get(position).extremity + " - " + bpRecords.get(position).position);
        // Concatenating the number into a String makes setText take the text overload rather than
        // the one that treats an int as a resource id.
        viewHolder.tvBP_Sys.setText(bpRecords.get(position).systolic + "");
        viewHolder.tvBP_Dia.setText(bpRecords.get(position).diastolic + "");
        viewHolder.tvBP_Pulse.setText(bpRecords.get(position).pulse + "");
        viewHolder.tvBP_Note.setText(bpRecords.get(position).note);
        // The colour is drawn again on every bind, so it is not tied to the record and can change
        // when the row is rebound.
        viewHolder.viewColor.setBackgroundColor(MY_COLORS[random.nextInt(MY_COLORS.length)]);
        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder{
        TextView tvBP_DateTime, tvBP_ExtPos, tvBP_Sys, tvBP_Dia, tvBP_Pulse, tvBP_Note;
        View viewColor;
    }
}
