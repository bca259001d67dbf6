/*
 * Plots blood sugar readings from the database as two lines over time, mg/dl and mmol/L, with min,
 * max and average figures for each unit, and lets a From and To date narrow the plotted range.
 * onViewCreated loads and sorts all records, keeps the full list in old_sugarRecords and draws it.
 * The From picker only stores datefrom, while the To picker stores dateTo, filters
 * old_sugarRecords through getNewList, then redraws or clears the chart. From must therefore be
 * picked before To for a new range to take effect. The record list and database are static fields
 * shared across instances.
 */
package com.renvonor.fragmentbp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.renvonor.R;
import com.renvonor.database.Database;
import com.renvonor.model.SugarRecord;
import com.renvonor.mpchart.CustomMarkerView;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.renvonor.util.DATA;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FragmentTrend extends Fragment  implements OnChartValueSelectedListener, View.OnClickListener {
    Activity activity;
    /**
     * Holds the list that drawLineChart plots; after each To pick it is replaced by the filtered
     * list.
     */
    public static List<SugarRecord> sugarRecords;
    public static Database database;
    RelativeLayout data;
    TextView nodata;

    private LineChart mChart;

    /**
     * The full sorted list, set once on load; every filter starts from it, so the range can be
     * widened again after it has been narrowed.
     */
    List<SugarRecord> old_sugarRecords;

    EditText etDateFrom, etDateTo;
    /**
     * Both are kept in the English "dd MMM yyyy" form, because getNewList parses them with that
     * pattern.
     */
    String datefrom, dateTo;
    TextView tv_mg_min, tv_mg_max, tv_mg_avg;
    TextView tv_mol_min, tv_mol_max, tv_mol_avg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_trend, container, false);
        mChart = rootView.findViewById(R.id.chart1);

        tv_mg_min = rootView.findViewById(R.id.tv_mg_min);
        tv_mg_max = rootView.findViewById(R.id.tv_mg_max);
        tv_mg_avg = rootView.findViewById(R.id.tv_mg_avg);

        tv_mol_min = rootView.findViewById(R.id.tv_mol_min);
        tv_mol_max = rootView.findViewById(R.id.tv_mol_max);
        tv_mol_avg = rootView.findViewById(R.id.tv_mol_avg);


        data = rootView.findViewById(R.id.data);
        nodata = rootView.findViewById(R.id.nodata);

        etDateTo = rootView.findViewById(R.id.etDateTo);
        etDateFrom = rootView.findViewById(R.id.etDateFrom);

        etDateFrom.setOnClickListener(this);
        etDateTo.setOnClickListener(this);

        return rootView;
    }
    Date mindate;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new Database is opened and the full record set reloaded every time the view is
        // created.
        database = new Database(getActivity());
        database.createDatabase();
        sugarRecords = database.getAllSugarRecords();

        if(!sugarRecords.isEmpty()){
            nodata.setVisibility(View.GONE);
            data.setVisibility(View.VISIBLE);

            // Ascending order by dateUserDefined lets the first and last records supply the
            // initial range, and makes the points run left to right.
            Collections.sort(sugarRecords, new Comparator<SugarRecord>() {
                @Override
                public int compare(SugarRecord left, SugarRecord right) {
                    return left.dateUserDefined.compareTo(right.dateUserDefined);
                }
            });


            // mindate bounds the To picker: the first record's day, or its reading time when its
            // date does not parse with this pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            try {
                mindate=sdf.parse(sugarRecords.get(0).date);
            } catch (ParseException e) {
                e.printStackTrace();
                mindate=sugarRecords.get(0).dateUserDefined;
            }
            // The initial range comes from the records' own date strings, so a later filter
            // succeeds only if those strings fit the "dd MMM yyyy" pattern.
            datefrom=sugarRecords.get(0).date;
            dateTo=sugarRecords.get(sugarRecords.size()-1).date;
            etDateTo.setText(""+dateTo);
            etDateFrom.setText(""+datefrom);

            // This is the same list object, not a copy; later assignments to sugarRecords replace
            // the reference and leave this list whole.
            old_sugarRecords=sugarRecords;

            drawLineChart();
        }else{
            data.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Both pickers open on today and cannot go past today; only the To picker also gets a
        // lower bound.
        switch (v.getId()) {

            case R.id.etDateFrom:
                Calendar newCalendar = Calendar.getInstance();
                int year = newCalendar.get(Calendar.YEAR);
                int month = newCalendar.get(Calendar.MONTH);
                int day = newCalendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, datedialoguefrom,
                        year, month, day);
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

                datePickerDialog.show();

                break;
            case R.id.etDateTo:

                Calendar newCalendar1 = Calendar.getInstance();
                int year1 = newCalendar1.get(Calendar.YEAR);
                int month1 = newCalendar1.get(Calendar.MONTH);
                int day1 = newCalendar1.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog1 = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, datedialogueto,
                        year1, month1, day1);
                datePickerDialog1.getDatePicker().setMaxDate(new Date().getTime());
                // mindate is set only in the non-empty branch of onViewCreated.
                datePickerDialog1.getDatePicker().setMinDate(mindate.getTime());

                datePickerDialog1.show();


                break;
        }
    }

final DatePickerDialog.OnDateSetListener datedialoguefrom = new DatePickerDialog.OnDateSetListener() {
    // the callback received when the user "sets" the Date in the
    // DatePickerDialog
    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1; for example, monthOfYear 0 becomes month "1".
        // DATA.date is a shared static field used here as scratch.
        DATA.date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;

        try {
            // The built string is parsed back and reformatted; if parsing failed, DATA.date would
            // keep its M/d/yyyy form, which getNewList rejects with ParseException.
            Date pickedDate = new SimpleDateFormat("M/d/yyyy")
                    .parse(DATA.date);

            // The picked date is re-rendered in the fixed English "dd MMM yyyy" pattern that
            // getNewList parses datefrom and dateTo with.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

            DATA.date = format.format(pickedDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The From pick is only stored; nothing is filtered or redrawn until a To date is picked.
        datefrom=DATA.date;
        etDateFrom.setText(DATA.date);
    }
};


final DatePickerDialog.OnDateSetListener datedialogueto = new DatePickerDialog.OnDateSetListener() {
    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {

        DATA.date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;

        try {
            Date pickedDate = new SimpleDateFormat("M/d/yyyy")
                    .parse(DATA.date);

            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

            DATA.date = format.format(pickedDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        dateTo=DATA.date;
        etDateTo.setText(DATA.date);

        System.out.println("--date"+""+datefrom+"  "+ dateTo);
        try {
            // The filter uses datefrom as it stands, either the first record's date or the last
            // From pick. On ParseException, sugarRecords keeps its previous contents and that list
            // is redrawn.
            sugarRecords=getNewList(old_sugarRecords, datefrom, dateTo);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An empty range clears the plot and the statistics.
        if(!sugarRecords.isEmpty()){
            drawLineChart();
        }else{
            mChart.setData(null);
            mChart.invalidate();
            for (TextView tv : new TextView[]{tv_mg_min, tv_mg_max, tv_mg_avg, tv_mol_min, tv_mol_max, tv_mol_avg})
                tv.setText("");
        }
    }
};



    /**
     * Must be called only with a non-empty sugarRecords, because the min and max helpers read
     * index 0. Each call reconfigures the chart and rebuilds all data from sugarRecords.
     */
    public void drawLineChart(){
        mChart.animateX(1000);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setHighlightPerDragEnabled(true);

        mChart.setDragDecelerationFrictionCoef(0.9f);

        mChart.setOnChartValueSelectedListener(this);


        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        CustomMarkerView mv = new CustomMarkerView(getActivity(), R.layout.custom_marker_view_layout);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        // disable scaling on the y-axis
        mChart.setScaleYEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        // disable double tap zoom
        mChart.setDoubleTapToZoomEnabled(false);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);


        Description description = new Description();
        description.setText("Blood Sugar");
        description.setTextColor(Color.RED);
        mChart.setDescription(description);

        LimitLine systolicLimit = new LimitLine(125f, "Systolic");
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
        // Forcing 18 labels across 0 to 900 spaces them 900/17 ≈ 52.9 apart.
        leftAxis.setLabelCount(18, true);
        leftAxis.setAxisMaximum(900f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        // limit lines are drawn on top of the data
        leftAxis.setDrawLimitLinesBehindData(false);

        mChart.getAxisRight().setEnabled(false);


        ArrayList <Entry> mglValues = new ArrayList<Entry>();
        ArrayList <Entry> mmolValues = new ArrayList<Entry>();
        ArrayList <Entry> pulseValues = new ArrayList<Entry>();

        // The arrays are reallocated to the current list size on each draw and feed only the
        // statistics below.
        mgl=new float[sugarRecords.size()];
        mol=new float[sugarRecords.size()];

        for(int i=0;i<sugarRecords.size();i++){

            // x is whole hours since the epoch; toHours truncates, so readings at 10:05 and 10:59
            // on the same day both plot at 10:00.
            float xval= (float) TimeUnit.MILLISECONDS.toHours(sugarRecords.get(i).dateUserDefined.getTime());

            float mg_dl= (float) (sugarRecords.get(i).consentration);
            float mmol= (float) (sugarRecords.get(i).mmol);

            mglValues.add(new Entry(xval, mg_dl));
            mmolValues.add(new Entry(xval, mmol));


            mgl[i]= (float) (sugarRecords.get(i).consentration);
            mol[i]= (float) (sugarRecords.get(i).mmol);
            System.out.println("--"+" hours: "+xval+" sys: "+mg_dl+" dia: "+ mol+" pulse: ");
        }


        // mg/dl figures are shown as raw floats, while mmol/L figures go through "##.##", which
        // keeps at most two decimals: 5.567 shows as "5.57".
        tv_mg_min.setText(""+getMinValue(mgl));
        tv_mg_max.setText(""+getMaxValue(mgl));
        tv_mg_avg.setText(""+getAverage(mgl));

        DecimalFormat df=new DecimalFormat("##.##");
        tv_mol_min.setText(""+df.format(getMinValue(mol)));
        tv_mol_max.setText(""+df.format(getMaxValue(mol)));
        tv_mol_avg.setText(""+df.format(getAverage(mol)));

        LineDataSet mglSet = new LineDataSet(mglValues, "mg/dl");
        mglSet.setCircleRadius(3.5f);
        mglSet.setCircleHoleRadius(3.5f);
        mglSet.setLineWidth(3.5f);
        mglSet.setColor(getResources().getColor(R.color.color_l1));
        mglSet.setCircleColor(getResources().getColor(R.color.color_l1));


        LineDataSet mmolSet = new LineDataSet(mmolValues, "mmol/L");
        mmolSet.setCircleRadius(3.5f);
        mmolSet.setCircleHoleRadius(3.5f);
        mmolSet.setLineWidth(3.5f);
        mmolSet.setColor(getResources().getColor(R.color.color_l3));
        mmolSet.setCircleColor(getResources().getColor(R.color.color_l3));

        LineDataSet pulseSet = new LineDataSet(pulseValues, "Pulse");
        pulseSet.setCircleRadius(3.5f);

        pulseSet.setCircleHoleRadius(3.5f);
        pulseSet.setLineWidth(3.5f);
        pulseSet.setColor(getResources().getColor(R.color.color_l2));
        pulseSet.setCircleColor(getResources().getColor(R.color.color_l2));


        // Only the mg/dl and mmol/L sets are put into the chart data.
        ArrayList <ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(mglSet);
        dataSets.add(mmolSet);

        LineData data = new LineData(dataSets);
        mChart.setData(data);

        final XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(4);

        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.rgb(255, 192, 56));
        // Granularity 1 keeps adjacent axis labels at least one hour apart.
        xAxis.setGranularity(1f);
        // The formatter reverses the x mapping, turning hours back into milliseconds, so labels
        // always show minutes as :00.
        xAxis.setValueFormatter(new ValueFormatter() {

            private final SimpleDateFormat mFormat = new SimpleDateFormat("dd MMM HH:mm", Locale.ENGLISH);

            @Override
            public String getFormattedValue(float value) {
                long millis = TimeUnit.HOURS.toMillis((long) value);
                return mFormat.format(new Date(millis));
            }
        });

        mChart.invalidate();

    }
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        // Selecting a point only logs the value and the chart's visible and overall bounds.
        System.out.println("Entry selected"+e.getY());
        System.out.println("LOW HIGH "+" low: " + mChart.getLowestVisibleX()
                + ", high: " + mChart.getHighestVisibleX());

        System.out.println("MIN MAX "+" xMin: " + mChart.getXChartMin() + ", xMax: " + mChart.getXChartMax()
                + ", yMin: " + mChart.getYChartMin() + ", yMax: " + mChart.getYChartMax());

    }


    @Override
    public void onNothingSelected() {
    }


    /**
     * Seeds with the first element and scans the rest, so {3, 7, 5} gives 7; an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float getMaxValue(float[] numbers){
        float maxValue = numbers[0];
        for(int i=1;i<numbers.length;i++){
            if(numbers[i] > maxValue){
                maxValue = numbers[i];
            }
        }
        return maxValue;
    }

    /**
     * Works like getMaxValue with the comparison reversed: {3, 7, 5} gives 3, and an empty array
     * throws the same way.
     */
    public static float getMinValue(float[] numbers){
        float minValue = numbers[0];
        for(int i=1;i<numbers.length;i++){
            if(numbers[i] < minValue){
                minValue = numbers[i];
            }
        }
        return minValue;
    }
    /**
     * Float sum divided by the element count: {4, 5, 6} gives 15/3 = 5, and an empty array gives
     * 0/0, which is NaN.
     */
    public static float getAverage(float[] numbers){
        float sum=0;
        for(float a : numbers)
            sum+=a;
        return sum/numbers.length;
    }
    /**
     * Keeps records whose day falls between from and to, both inclusive, in input order. A
     * record's day is taken from dateUserDefined, the time it is plotted at; from and to must
     * parse with the pattern, or the filter aborts with ParseException.
     */
    private List<SugarRecord> getNewList(List<SugarRecord> sugarRecordsold,String from,String to) throws ParseException {
        // This local list shadows the static field of the same name; the caller assigns the result
        // to that field.
        List<SugarRecord> sugarRecords = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Date fromdate = sdf.parse(from);
        Date todate = sdf.parse(to);

        for(int i=0;i<sugarRecordsold.size();i++){
            // Formatting and then reparsing drops the time of day, so a reading at 18:00 on the To
            // day becomes that day's midnight, equals todate, and is kept.
            Date date = sdf.parse(sdf.format(sugarRecordsold.get(i).dateUserDefined));
            if (date.compareTo(fromdate) >= 0 && date.compareTo(todate) <= 0){
                sugarRecords.add(sugarRecordsold.get(i));
            }
        }
        return sugarRecords;
    }

    /**
     * Filled by drawLineChart with one value per plotted record, in list order.
     */
    float [] mgl, mol;
}
