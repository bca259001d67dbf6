/*
 * Shows a pie chart of five blood pressure categories with fixed values, each slice labelled by
 * its percentage. onCreate sets the chart's look and behavior, builds the color list and entries,
 * attaches the data set and then styles the legend. The activity registers itself for selection
 * callbacks but ignores them, so tapping a slice only highlights it.
 */
package com.renvonor.mpchart;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.renvonor.BaseActivity;
import com.renvonor.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityPieChart extends BaseActivity implements
        OnChartValueSelectedListener {

    PieChart mPieChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pie_chart);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mPieChart = findViewById( R.id.chart2 );

        // Slices show their share of the total. The values below sum to 100, so each percentage
        // equals its raw value; for example, 35 is shown as 35 %.
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        // Extra padding of 5, 10, 5 and 5 on the left, top, right and bottom leaves room for the
        // labels drawn outside the slices.
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);
        // Slices start at angle 0 and stay fixed, so a tap highlights a slice instead of spinning
        // the chart.
        mPieChart.setRotationEnabled(false);
        mPieChart.setHighlightPerTapEnabled(true);

        mPieChart.setOnChartValueSelectedListener(this);

        // Slices sweep in over 1400 ms with ease-in-out timing.
        mPieChart.animateY(1400, Easing.EaseInOutQuad);

        int[] MATERIAL_COLORS = {
                Color.rgb(166, 206, 57), Color.rgb(255, 236, 0), Color.rgb(255, 182, 0),
                Color.rgb(186, 58, 2), Color.rgb(153, 7, 17), Color.rgb(0,176,80)
                , Color.rgb(79,129,189)
        };

        // Boxes the int colors into a list for setColors; slices take their colors in order by
        // index.
        List<Integer> colors = new ArrayList<>();

        for (int c : MATERIAL_COLORS)
            colors.add(c);

        List<PieEntry> entries = new ArrayList<>();

        // Slice values are fixed here and do not come from any stored readings.
        entries.add(new PieEntry(15f, "Normal"));
        entries.add(new PieEntry(35f, "Elivated"));
        entries.add(new PieEntry(10f, "Hypertension 1"));
        entries.add(new PieEntry(22f, "Hypertension 2"));
        entries.add(new PieEntry(18f, "Hypertension Crisis"));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        // A highlighted slice moves out by 5, and a spacing of 3 separates the slices.
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);

        // Labels and values both sit outside their slices, joined to them by a two-part line that
        // starts at 80 % of the radius.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        // Adds a percent sign to each value, matching the percent mode set above.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(9f);
        data.setValueTextColor(Color.BLACK);

        mPieChart.setData(data);
        // Labels are hidden on the slices, so the legend carries the category names.
        mPieChart.setDrawEntryLabels(false);
        // undo all highlights
        mPieChart.highlightValues(null);
        mPieChart.invalidate();

        // Word wrap lets the five category names flow over several rows under the chart.
        Legend l = mPieChart.getLegend();
        l.setFormSize(10f);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setTextSize(12f);
        l.setTextColor(Color.BLACK);
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        l.setWordWrapEnabled(true);
    }

    /**
     * Selection callbacks do nothing beyond the chart's own highlight.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

}
