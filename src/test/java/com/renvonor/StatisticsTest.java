/*
 * Drives the blood sugar statistics screen under Robolectric. Each test first stores readings by
 * filling and submitting the sugar form on the home screen. It then builds the statistics activity
 * and inspects its trend page (line chart, min/max/average fields, date range pickers) and its
 * distribution page (pie chart). Pages are found as fragments in the activity's fragment manager.
 * The main looper is idled after each action so assertions see its posted results.
 */
package com.renvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;
import com.renvonor.fragmentbp.FragmentDist1;
import com.renvonor.fragmentbp.FragmentTrend;
import com.renvonor.fragmentsugar.Fragment_BloodSugar;
import com.renvonor.mpchart.CustomMarkerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Runs every task queued on the paused main looper, so clicks, dialog callbacks and chart
     * refreshes posted by the code under test finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached fragment of the given type, so a ViewPager page is reached
     * without knowing its position; fails with an AssertionError naming the class when none is
     * attached.
     */
    private static <T extends Fragment> T page(BaseActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens home and enters each reading ("dd MMM yyyy|hh:mm aa|mg/dl") through the sugar form. */
    private static void addReadings(String... readings) {
        // A home activity is built even when no readings are given, as the empty-state test does
        // with addReadings().
        ActivityHomeSugar home = Robolectric.buildActivity(ActivityHomeSugar.class).setup().get();
        View form = page(home, Fragment_BloodSugar.class).getView();
        for (String reading : readings) {
            // Each reading splits on the pipe into date, time and mg/dl: "05 Mar 2024|09:30
            // PM|150" gives "05 Mar 2024", "09:30 PM" and "150". Measured is always "Fasting".
            String[] r = reading.split("\\|");
            form.findViewById(R.id.ivAddBP).performClick();
            ((EditText) form.findViewById(R.id.etDate)).setText(r[0]);
            ((EditText) form.findViewById(R.id.etTime)).setText(r[1]);
            ((EditText) form.findViewById(R.id.etMeasured)).setText("Fasting");
            ((EditText) form.findViewById(R.id.etConcentration)).setText(r[2]);
            form.findViewById(R.id.btnAddReading).performClick();
            idle();
        }
    }

    private static ActivityStatisticsSugar statistics() {
        // Tests call this only after addReadings, so the screen is created with its readings
        // already stored.
        ActivityStatisticsSugar activity = Robolectric.buildActivity(ActivityStatisticsSugar.class).setup().get();
        idle();
        return activity;
    }

    private static View trend(ActivityStatisticsSugar activity) {
        return page(activity, FragmentTrend.class).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Collects the y values of one data set (0 is mg/dl, 1 is mmol/L here), rounded to two
     * decimals so floats compare exactly: 150/18 = 8.333… becomes round(833.3)/100 = 8.33.
     */
    private static List<Float> ys(LineData data, int set) {
        List<Float> ys = new ArrayList<>();
        for (Entry e : ((LineDataSet) data.getDataSetByIndex(set)).getEntries()) {
            ys.add(Math.round(e.getY() * 100) / 100f);
        }
        return ys;
    }

    /**
     * Opens the picker by clicking the field, sets the date and presses OK. Months are zero-based
     * as in DatePickerDialog, so (2024, 2, 2) is 2 March 2024.
     */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void statisticsShowsTrendAndDistributionPagesAndBackOpensHome() {
        addReadings("01 Mar 2024|08:00 AM|90");
        ActivityStatisticsSugar activity = statistics();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Trend", tabs.getTabAt(0).getText().toString());
        assertEquals("Distribution", tabs.getTabAt(1).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());

        // Selecting a tab moves the pager and paging moves the selected tab, so the two stay in
        // sync.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, trend(activity).findViewById(R.id.data).getVisibility());
        assertEquals(View.VISIBLE, page(activity, FragmentDist1.class).getView().findViewById(R.id.data).getVisibility());

        activity.onBackPressed();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHomeSugar.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trendPlotsReadingsInDateOrderWithStatsAndDatesFilterThem() throws Exception {
        // Readings are entered out of date order (10, 1, 5 March) to show the trend sorts them.
        // Mg/dl comes out 90, 150, 60, and mmol/L is each divided by 18: 5, 8.33, 3.33.
        addReadings("10 Mar 2024|08:00 AM|60", "01 Mar 2024|08:00 AM|90", "05 Mar 2024|09:30 PM|150");
        View trend = trend(statistics());
        LineChart chart = trend.findViewById(R.id.chart1);
        LineData data = chart.getData();
        assertEquals("mg/dl", data.getDataSetByIndex(0).getLabel());
        assertEquals("mmol/L", data.getDataSetByIndex(1).getLabel());
        assertEquals(List.of(90f, 150f, 60f), ys(data, 0));
        assertEquals(List.of(5f, 8.33f, 3.33f), ys(data, 1));
        // An entry's x is the reading time in whole hours since the epoch; the 5 March 9:30 PM
        // reading is the second point after sorting.
        long reading = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH).parse("05 Mar 2024 09:30 PM").getTime();
        assertEquals(TimeUnit.MILLISECONDS.toHours(reading), (long) ((LineDataSet) data.getDataSetByIndex(0)).getEntries().get(1).getX());
        assertEquals("Blood Sugar", chart.getDescription().getText());
        // With no range picked, From and To default to the earliest and latest reading dates.
        assertEquals("01 Mar 2024", text(trend, R.id.etDateFrom));
        assertEquals("10 Mar 2024", text(trend, R.id.etDateTo));
        // Over 60, 90 and 150 the min is 60, the max is 150 and the average is 300/3 = 100; the
        // mmol/L column divides each by 18: 3.33, 8.33, 5.56.
        assertEquals(List.of("60.0", "150.0", "100.0", "3.33", "8.33", "5.56"), List.of(text(trend, R.id.tv_mg_min),
                text(trend, R.id.tv_mg_max), text(trend, R.id.tv_mg_avg), text(trend, R.id.tv_mol_min),
                text(trend, R.id.tv_mol_max), text(trend, R.id.tv_mol_avg)));

        // Narrowing to 2–5 March leaves only the 150 reading, so min, average and max all equal
        // it.
        pickDate(trend.findViewById(R.id.etDateFrom), 2024, 2, 2);
        pickDate(trend.findViewById(R.id.etDateTo), 2024, 2, 5);
        assertEquals("02 Mar 2024", text(trend, R.id.etDateFrom));
        assertEquals(List.of(150f), ys(chart.getData(), 0));
        assertEquals(List.of("150.0", "150.0", "8.33"), List.of(text(trend, R.id.tv_mg_min),
                text(trend, R.id.tv_mg_avg), text(trend, R.id.tv_mol_max)));

        // a range without readings clears the plot and the statistics
        pickDate(trend.findViewById(R.id.etDateTo), 2024, 2, 3);
        assertNull(chart.getData());
        assertEquals("", text(trend, R.id.tv_mg_min) + text(trend, R.id.tv_mg_avg) + text(trend, R.id.tv_mol_max));
    }

    @Test
    public void datesPickedOnAFrenchDeviceFilterTheTrend() {
        // The default locale is switched to French and restored in finally so later tests keep
        // their own default.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            addReadings("01 Mar 2024|08:00 AM|90", "05 Mar 2024|08:00 AM|150");
            View trend = trend(statistics());
            pickDate(trend.findViewById(R.id.etDateFrom), 2024, 2, 2);
            pickDate(trend.findViewById(R.id.etDateTo), 2024, 2, 5);
            assertEquals(List.of(150f), ys(((LineChart) trend.findViewById(R.id.chart1)).getData(), 0));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theToPickerOpensWhenTheFirstReadingIsDatedInAnotherLanguage() {
        // The only reading's date uses a French month name instead of the English form the other
        // tests enter; the test checks only that the To picker still shows.
        addReadings("01 mars 2024|08:00 AM|90");
        trend(statistics()).findViewById(R.id.etDateTo).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void distributionSharesTheReadingsByStatus() {
        // One reading each falls into Low (60), Prediabatic (110) and Diabetic (130), and two into
        // Normal (90, 95), so the shares are 1/5 = 20% and 2/5 = 40%.
        addReadings("01 Mar 2024|08:00 AM|60", "01 Mar 2024|09:00 AM|90", "02 Mar 2024|08:00 AM|95",
                "03 Mar 2024|08:00 AM|110", "04 Mar 2024|08:00 AM|130");
        PieChart chart = page(statistics(), FragmentDist1.class).getView().findViewById(R.id.chart2);
        PieData data = chart.getData();
        assertTrue(chart.isUsePercentValuesEnabled());
        List<String> shares = new ArrayList<>();
        for (PieEntry e : data.getDataSet().getEntries()) {
            // Shares are recomputed from raw entry values over their sum, since the chart itself
            // is set to show percentages.
            shares.add(e.getLabel() + " " + Math.round(100 * e.getValue() / data.getYValueSum()));
        }
        assertEquals(List.of("Low 20", "Normal 40", "Prediabatic 20", "Diabetic 20"), shares);
    }

    @Test
    public void markerShowsThePickedValueInTheBubbleOfItsLine() {
        addReadings("01 Mar 2024|08:00 AM|90", "05 Mar 2024|08:00 AM|150");
        LineChart chart = trend(statistics()).findViewById(R.id.chart1);
        CustomMarkerView marker = (CustomMarkerView) chart.getMarker();
        // Takes the x of the 150 reading; highlighting it on data set 0 and then on 1 shows the
        // marker for each line.
        float x = ((LineDataSet) chart.getData().getDataSetByIndex(0)).getEntries().get(1).getX();

        chart.highlightValue(x, 0);
        assertEquals("150", text(marker, R.id.tvContent));
        assertEquals(R.drawable.speech_bubble_nine_patch_user,
                shadowOf(marker.findViewById(R.id.rel_layout).getBackground()).getCreatedFromResId());
        chart.highlightValue(x, 1);
        assertEquals("8", text(marker, R.id.tvContent));
        assertEquals(R.drawable.speech_bubble_nine_patch_user3,
                shadowOf(marker.findViewById(R.id.rel_layout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void noReadingsShowTheNoDataViewOnBothPages() {
        // With nothing stored, both pages must show their no-data view and hide the data view.
        addReadings();
        ActivityStatisticsSugar activity = statistics();
        for (View page : new View[]{trend(activity), page(activity, FragmentDist1.class).getView()}) {
            assertEquals(View.VISIBLE, page.findViewById(R.id.nodata).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.data).getVisibility());
        }
    }
}
