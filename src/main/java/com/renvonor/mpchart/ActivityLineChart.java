/*
 * Shows the stored blood pressure readings from ActivityViewBP as three lines over time: systolic,
 * diastolic and pulse. onCreate sets up the chart, its marker, legend and axes. It then copies the
 * readings, sorts them by their user-set date, turns each date into an hour-based x value, builds
 * one data set per measure and hands them to the chart. The x-axis formatter turns those hour
 * values back into dates for the labels. Selecting a point only prints chart ranges to standard
 * output, while CustomMarkerView draws the bubble for it.
 */
package com.renvonor.mpchart;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.bpcala.ActivityViewBP;
import com.renvonor.model.BpRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ActivityLineChart extends BaseActivity implements
        OnChartValueSelectedListener {

    /**
     * Set once in onCreate and read again by onValueSelected for its visible and full ranges.
     */
    LineChart mChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linechart);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mChart = findViewById( R.id.chart1 );

        // Animates the lines in along the x-axis over 1000 milliseconds when the chart first
        // draws.
        mChart.animateX(1000);

        mChart.setTouchEnabled(true);

        mChart.setHighlightPerDragEnabled(true);

        mChart.setDragDecelerationFrictionCoef(0.9f);


        // Sends point taps to onValueSelected and onNothingSelected below.
        mChart.setOnChartValueSelectedListener(this);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        CustomMarkerView mv = new CustomMarkerView(this, R.layout.custom_marker_view_layout);


        // set the marker to the chart
        mv.setChartView(mChart);
        // The marker bubble appears over whichever point is highlighted by a tap or a drag.
        mChart.setMarker(mv);

        // Zoom works horizontally only, so the fixed 20 to 190 y-range stays in view while time is
        // stretched.
        mChart.setScaleYEnabled(false);

        mChart.setPinchZoom(true);

        mChart.setDoubleTapToZoomEnabled(false);

        //****************
        // Legend
        //****************
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        Description description = new Description();
        description.setText("Blood Pressure");
        description.setTextColor(Color.RED);

        mChart.setDescription(description);


        // Reference lines at 120 and 80 on the left axis mark the systolic and diastolic
        // thresholds. Both values lie inside the 20 to 190 axis range set below, so both lines are
        // visible.
        LimitLine systolicLimit = new LimitLine(120f, "Systolic");
        systolicLimit.setLineWidth(1.5f);
        systolicLimit.setTextColor(getResources().getColor(R.color.color_limit));
        systolicLimit.setLineColor(getResources().getColor(R.color.color_limit));
        systolicLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        systolicLimit.setTextSize(10f);

        LimitLine diastolicLimit = new LimitLine(80f, "Diastolic");
        diastolicLimit.setLineWidth(1.5f);
        diastolicLimit.setLineColor(getResources().getColor(R.color.color_limit));
        diastolicLimit.setTextColor(getResources().getColor(R.color.color_limit));
        diastolicLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        diastolicLimit.setTextSize(10f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // Forcing 18 labels across the 20 to 190 range set below gives 17 gaps of 10, so labels
        // fall at 20, 30 and so on up to 190. Changing either bound changes that step.
        leftAxis.setLabelCount(18, true);

        leftAxis.addLimitLine(systolicLimit);
        leftAxis.addLimitLine(diastolicLimit);
        leftAxis.setAxisMaximum(190f);
        leftAxis.setAxisMinimum(20f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // Limit lines are drawn over the data lines, not under them.
        leftAxis.setDrawLimitLinesBehindData(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);


        //************
        // Real Data
        //************
        List<BpRecord> sortedRecords = new ArrayList<>();
        // Copies the shared static list, so sorting here does not reorder the list that
        // ActivityViewBP holds.
        sortedRecords.addAll(ActivityViewBP.bpRecords);
        // Sorts oldest first by the user-set date, so each line runs left to right in time. A
        // record with a null date would throw a NullPointerException here.
        Collections.sort(sortedRecords, new Comparator<BpRecord>(){
            public int compare(BpRecord o1, BpRecord o2)
            {
                return o1.dateUserDefined.compareTo(o2.dateUserDefined);
            }
        });

        ArrayList<Entry> yValuesSys = new ArrayList<>();
        ArrayList<Entry> yValuesDia = new ArrayList<>();
        ArrayList<Entry> yValuesPulse = new ArrayList<>();

        for(int i = 0; i < sortedRecords.size(); i++) {
            // The x value is whole hours since the epoch, with minutes cut off. A reading at
            // 5,400,000 ms (90 minutes) maps to 1, so readings taken within the same hour share an
            // x value.
            float hours = TimeUnit.MILLISECONDS.toHours(sortedRecords.get(i).dateUserDefined.getTime());
            float sys = sortedRecords.get(i).systolic;
            float dia = sortedRecords.get(i).diastolic;
            float pulse = sortedRecords.get(i).pulse;
            yValuesSys.add(new Entry(hours, sys));
            yValuesDia.add(new Entry(hours, dia));
            yValuesPulse.add(new Entry(hours, pulse));
            System.out.println("-- hours: "+hours+" sys: "+sys+" dia: "+dia+" pulse: "+pulse);
        }

        LineDataSet systolicSet = new LineDataSet(yValuesSys, "Systolic");
        systolicSet.setCircleRadius(3.5f);
        systolicSet.setCircleHoleRadius(3.5f);
        systolicSet.setLineWidth(3.5f);
        systolicSet.setColor(getResources().getColor(R.color.color_l1));
        systolicSet.setCircleColor(getResources().getColor(R.color.color_l1));

        LineDataSet diastolicSet = new LineDataSet(yValuesDia, "Diastolic");
        diastolicSet.setCircleRadius(3.5f);
        diastolicSet.setCircleHoleRadius(3.5f);
        diastolicSet.setLineWidth(3.5f);
        diastolicSet.setColor(getResources().getColor(R.color.color_l3));
        diastolicSet.setCircleColor(getResources().getColor(R.color.color_l3));

        LineDataSet pulseSet = new LineDataSet(yValuesPulse, "Pulse");
        pulseSet.setCircleRadius(3.5f);
        pulseSet.setCircleHoleRadius(3.5f);
        pulseSet.setLineWidth(3.5f);
        pulseSet.setColor(getResources().getColor(R.color.color_l2));
        pulseSet.setCircleColor(getResources().getColor(R.color.color_l2));

        // This order fixes the data set index that CustomMarkerView uses to pick its bubble: 0 is
        // systolic, 1 is diastolic and 2 is pulse.
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(systolicSet);
        dataSets.add(diastolicSet);
        dataSets.add(pulseSet);

        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        // set data
        mChart.setData(data);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(4);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.rgb(255, 192, 56));
        // A step of 1 matches the hour unit of the x values, so zooming never produces labels
        // between hours.
        xAxis.setGranularity(1f); // one hour
        // Reverses the x mapping: hours go back to milliseconds and then to a date in the default
        // time zone, with English month names. Because x holds whole hours, minutes always show as
        // 00.
        xAxis.setValueFormatter(new ValueFormatter() {

            private final SimpleDateFormat mFormat = new SimpleDateFormat("dd MMM HH:mm", Locale.ENGLISH);

            @Override
            public String getFormattedValue(float value) {

                long millis = TimeUnit.HOURS.toMillis((long) value);
                return mFormat.format(new Date(millis));
            }
        });
        // Requests a redraw so the data and axis settings applied above take effect.
        mChart.invalidate();
    }

    /**
     * Only logs the chosen y value and the chart's visible and full ranges; the marker handles
     * what the user sees.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        System.out.println("Entry selected"+e.getY());

        System.out.println("LOW HIGH " + " low: " + mChart.getLowestVisibleX() + ", high: " + mChart.getHighestVisibleX());

        System.out.println("MIN MAX " + " xMin: " + mChart.getXChartMin() + ", xMax: " + mChart.getXChartMax()
                + ", yMin: " + mChart.getYChartMin() + ", yMax: " + mChart.getYChartMax());
    }

    /**
     * A cleared highlight triggers no action.
     */
    @Override
    public void onNothingSelected() {

    }

}
