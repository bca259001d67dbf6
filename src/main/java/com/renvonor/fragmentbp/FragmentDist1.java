/*
 * Shows a pie chart of how the readings in Fragment_BloodSugar.sugarRecords split across four
 * status groups, or a no-data message when that shared list is empty. onCreateView binds the chart
 * and the two alternate containers. onViewCreated picks which container to show and, when records
 * exist, calls drawPieChart, which styles the chart, counts statuses, scales the counts and hands
 * four entries to the chart. The shared list is read once when the view is created, so it must
 * already be filled by then.
 */
package com.renvonor.fragmentbp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.renvonor.R;
import com.renvonor.fragmentsugar.Fragment_BloodSugar;
import com.renvonor.model.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentDist1 extends Fragment  implements OnChartValueSelectedListener {
    /**
     * data holds the chart and nodata the empty-state message; onViewCreated leaves exactly one of
     * them visible.
     */
    RelativeLayout data;
    TextView nodata;
    PieChart mPieChart;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_dist1, container, false);
        mPieChart = rootView.findViewById(R.id.chart2);
        data = rootView.findViewById(R.id.data);
        nodata = rootView.findViewById(R.id.nodata);
        return rootView;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The static list is read directly, so the chart reflects whatever Fragment_BloodSugar
        // holds at the moment this view is created.
        if(!Fragment_BloodSugar.sugarRecords.isEmpty()){
            nodata.setVisibility(View.GONE);
            data.setVisibility(View.VISIBLE);
            drawPieChart();
        }else {
            data.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }
    private void drawPieChart() {

        // With percent values on, each slice shows its share of the four values' sum, so scaling
        // every count by the same factor changes only the rounding, not the shares.
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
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
        // disable rotation of the chart by touch
        mPieChart.setRotationEnabled(false);
        mPieChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        mPieChart.setOnChartValueSelectedListener(this);

        mPieChart.animateY(1400, Easing.EaseInOutQuad);

        // get if low, normal, prediabetic or diabetic
        // get percentage
        // show chart

        List<SugarRecord> copyList = new ArrayList<>();
        // Sorting a copy by dateUserDefined leaves the shared list's order untouched; the loop
        // below uses the copy only for its size.
        copyList.addAll(Fragment_BloodSugar.sugarRecords);
        Collections.sort(copyList, new Comparator<SugarRecord>() {
            @Override
            public int compare(SugarRecord left, SugarRecord right) {
                return left.dateUserDefined.compareTo(right.dateUserDefined);
            }
        });
        int normal = 0, prediabeatic = 0, diabeatic = 0, low=0;

        // The loop is bounded by the copy's size but indexes the shared list; both hold the same
        // records, so the counts do not depend on order. Statuses are matched case-insensitively
        // against four fixed strings, and a record with any other status is counted in no group.
        for (int i = 0; i < copyList.size(); i++) {
            if (Fragment_BloodSugar.sugarRecords.get(i).status.equalsIgnoreCase("low")) {
                low++;
            }
            else
            if (Fragment_BloodSugar.sugarRecords.get(i).status.equalsIgnoreCase("normal")) {
                normal++;
            }
            else
            if (Fragment_BloodSugar.sugarRecords.get(i).status.equalsIgnoreCase("predibatic")) {
                prediabeatic++;
            }
            else
            if (Fragment_BloodSugar.sugarRecords.get(i).status.equalsIgnoreCase("diabetics")) {
                diabeatic++;
            }
        }

        // Each count is multiplied by 100 and then divided by 3 with integer division: 2 records
        // give 200/3 = 66 and 1 record gives 33. The low count gets the same scaling when its
        // entry is built below.
        normal = (normal*100)/3;
        prediabeatic= (prediabeatic*100)/3;
        diabeatic=(diabeatic*100)/3;
        System.out.println("-- normal: "+normal+" prediabatic: "+prediabeatic+" diabetic: "+diabeatic);

        // Colours are assigned to slices by position, so this array's order pairs with the entry
        // order below.
        int[] sliceColors = {Color.rgb(53, 152, 219), Color.rgb(78, 186, 87), Color.rgb(245, 137, 36), Color.rgb(232, 54, 54)};

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : sliceColors)
            colors.add(c);

        ArrayList <PieEntry> entries  = new ArrayList<PieEntry>();

        // Entry order must stay Low, Normal, Prediabatic, Diabetic to line up with the colours in
        // sliceColors.
        entries.add(new PieEntry((low*100)/3, "Low"));
        entries.add(new PieEntry(normal, "Normal"));
        entries.add(new PieEntry(prediabeatic, "Prediabatic"));
        entries.add(new PieEntry(diabeatic, "Diabetic"));


        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);

        // Values are drawn outside the slices on connector lines, and entry labels are switched
        // off further down, so the legend is what names each slice.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);


        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(9f);
        pieData.setValueTextColor(Color.BLACK);

        mPieChart.setData(pieData);

        mPieChart.setDrawEntryLabels(false);

        // undo all highlights
        mPieChart.highlightValues(null);

        // update pie chart
        mPieChart.invalidate();

        // The legend sits below the chart and wraps, so all four group names fit on narrow
        // screens.
        Legend l = mPieChart.getLegend();

        l.setFormSize(10f); // set the size of the legend forms/shapes
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER); //set the position for the legend
        l.setTextSize(12f); // set the text size of the legend forms/shapes
        l.setTextColor(Color.BLACK);// set the color for the legend text
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        l.setWordWrapEnabled(true);
    }

    /**
     * Tapping a slice highlights it, shifted out by 5, but the selection callbacks do nothing
     * further.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
