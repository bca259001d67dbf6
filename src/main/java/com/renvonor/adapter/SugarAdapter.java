/*
 * Lists SugarRecord readings in rows of lv_viewbp_row: a capitalised measurement label, the status
 * word, the reading as concentration and as mmol (each with at most two decimals), the date and
 * time, and a note. The status, matched without regard to case against four words, selects one
 * colour. That colour goes to the status text, both reading texts, the colour bar and the
 * separator, together with a matching arrow icon. The record list is kept by reference and the
 * superclass gets none, so getCount reads its size directly.
 */
package com.renvonor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.R;
import com.renvonor.model.SugarRecord;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class SugarAdapter extends ArrayAdapter<SugarRecord> {
    Activity activity;
    List<SugarRecord> sugarRecords;

    Random random;

    public static final int[] MY_COLORS = {
            Color.rgb(41, 171, 225),
            Color.rgb(48, 187, 62),
            Color.rgb(247, 146, 30),
            Color.rgb(228, 106, 115),
            Color.rgb(244, 44, 58)};


    /**
     * Keeps the row's ten child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView tvMeasure, tvReadingStatus, tvReading, tvReadingUnit, tvReadingTime;
        TextView tvReadingNote,tvReadingmmol;
        View viewColor,viewColorSep;
        ImageView ivArrow;
    }


    public SugarAdapter(Activity activity, List<SugarRecord> sugarRecords) {
        // Only the layout reaches the superclass; the rows come entirely from sugarRecords through
        // the overrides.
        super(activity, R.layout.lv_viewbp_row);
        this.activity = activity;
        this.sugarRecords = sugarRecords;

        random = new Random();
    }

    @Override
    public int getCount() {
        return sugarRecords.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.lv_viewbp_row, null);
            holder = new ViewHolder();

            holder.tvMeasure = view.findViewById(R.id.tvMeasure);
            holder.tvReadingStatus = view.findViewById(R.id.tvReadingStatus);
            holder.tvReading = view.findViewById(R.id.tvReading);
            holder.tvReadingUnit = view.findViewById(R.id.tvReadingUnit);
            holder.tvReadingTime = view.findViewById(R.id.tvReadingTime);
            holder.tvReadingNote = view.findViewById(R.id.tvReadingNote);
            holder.tvReadingmmol = view.findViewById(R.id.tvReadingmmol);
            holder.viewColor = view.findViewById(R.id.viewColor);
            holder.viewColorSep = view.findViewById(R.id.viewColorSep);
            holder.ivArrow = view.findViewById(R.id.ivArrow);


            view.setTag(holder);
            view.setTag(R.id.tvMeasure, holder.tvMeasure);
            view.setTag(R.id.tvReadingStatus, holder.tvReadingStatus);
            view.setTag(R.id.tvReading, holder.tvReading);
            view.setTag(R.id.tvReadingUnit, holder.tvReadingUnit);
            view.setTag(R.id.tvReadingTime, holder.tvReadingTime);
            view.setTag(R.id.tvReadingNote, holder.tvReadingNote);
            view.setTag(R.id.tvReadingmmol, holder.tvReadingmmol);
            view.setTag(R.id.viewColor, holder.viewColor);
            view.setTag(R.id.viewColorSep, holder.viewColorSep);
            view.setTag(R.id.ivArrow, holder.ivArrow);
        } else
            holder = (ViewHolder) view.getTag();

        // The first character of measured is upper-cased and the rest is trimmed, so "fasting "
        // becomes "Fasting". A leading space stays, and measured must hold at least one character,
        // because substring(0, 1) throws on an empty string.
        holder.tvMeasure.setText(((""+(sugarRecords.get(i).measured.substring(0, 1))).toUpperCase()+(""+(sugarRecords.get(i).measured.substring(1))).trim()));
        holder.tvReadingStatus.setText("" + sugarRecords.get(i).status);
        // The "##.##" pattern keeps every integer digit and at most two decimals and drops
        // trailing zeros, so 123.456 shows as 123.46 and 95.0 as 95.
        holder.tvReading.setText("" + new DecimalFormat("##.##").format(sugarRecords.get(i).consentration));
        holder.tvReadingmmol.setText("" + new DecimalFormat("##.##").format(sugarRecords.get(i).mmol));

        // The fixed unit label goes with tvReading; the mmol figure gets no unit text here.
        holder.tvReadingUnit.setText("mg/dl");
        // Date and time are joined by " | ", so "12/03" and "08:30" show as "12/03 | 08:30".
        holder.tvReadingTime.setText(sugarRecords.get(i).date + " | " + sugarRecords.get(i).time);
        holder.tvReadingNote.setText(sugarRecords.get(i).note);


        // Matching ignores case, so "LOW" and "Low" both pick this branch, and a null status
        // throws. A status matching none of the four words sets no colours or icon, so a recycled
        // row keeps those of the record it showed before.
        if (sugarRecords.get(i).status.equalsIgnoreCase("low")) {
            holder.tvReadingStatus.setTextColor(activity.getResources().getColor(R.color.app_dark_blue));
            holder.tvReading.setTextColor(activity.getResources().getColor(R.color.app_dark_blue));
            holder.tvReadingmmol.setTextColor(activity.getResources().getColor(R.color.app_dark_blue));

            holder.viewColor.setBackgroundColor(activity.getResources().getColor(R.color.app_dark_blue));
            holder.viewColorSep.setBackgroundColor(activity.getResources().getColor(R.color.app_dark_blue));
            holder.ivArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.sugar_tab_en));
        } else if (sugarRecords.get(i).status.equalsIgnoreCase("normal")) {
            holder.tvReadingStatus.setTextColor(activity.getResources().getColor(R.color.view_normal));
            holder.tvReading.setTextColor(activity.getResources().getColor(R.color.view_normal));
            holder.tvReadingmmol.setTextColor(activity.getResources().getColor(R.color.view_normal));

            holder.viewColor.setBackgroundColor(activity.getResources().getColor(R.color.view_normal));
            holder.viewColorSep.setBackgroundColor(activity.getResources().getColor(R.color.view_normal));
            holder.ivArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.normal_home));
        } else if (sugarRecords.get(i).status.equalsIgnoreCase("Predibatic")) {
            holder.tvReadingStatus.setTextColor(activity.getResources().getColor(R.color.view_low));
            holder.tvReading.setTextColor(activity.getResources().getColor(R.color.view_low));
            holder.tvReadingmmol.setTextColor(activity.getResources().getColor(R.color.view_low));

            holder.viewColor.setBackgroundColor(activity.getResources().getColor(R.color.view_low));
            holder.viewColorSep.setBackgroundColor(activity.getResources().getColor(R.color.view_low));
            holder.ivArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.low_home));
        } else if (sugarRecords.get(i).status.equalsIgnoreCase("Diabetics")) {
            holder.tvReadingStatus.setTextColor(activity.getResources().getColor(R.color.view_high));
            holder.tvReading.setTextColor(activity.getResources().getColor(R.color.view_high));
            holder.tvReadingmmol.setTextColor(activity.getResources().getColor(R.color.view_high));

            holder.viewColor.setBackgroundColor(activity.getResources().getColor(R.color.view_high));
            holder.viewColorSep.setBackgroundColor(activity.getResources().getColor(R.color.view_high));
            holder.ivArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.high_home));
        }


        // The same row view, new or recycled, is returned fully bound except for the
        // unmatched-status case described above.
        return view;
    }

}
