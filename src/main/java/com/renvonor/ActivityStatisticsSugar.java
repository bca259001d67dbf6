/*
 * Shows a statistics screen with two chart pages, trend and distribution, in a ViewPager kept in
 * step with a TabLayout. setupViewPager fills the pager and wires two listeners: choosing a tab
 * jumps the pager to that page, and swiping selects the matching tab.
 */
package com.renvonor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.renvonor.adapter.ViewPagerAdapter;
import com.renvonor.fragmentbp.FragmentDist1;
import com.renvonor.fragmentbp.FragmentTrend;
import com.renvonor.util.GloabalView;

public class ActivityStatisticsSugar extends BaseActivity {
    LineChart mChart;
    Activity activity;
    ViewPagerAdapter adapter;
    Fragment fragmentTrend, fragmentDist1, fragmentDist2;
    private TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_sugar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        activity = this;

        View view = findViewById(R.id.tabBarView);
        new GloabalView(activity, view, GloabalView.SelectedTopBarView.STATISTICS);

        setupViewPager();
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen instead of calling the inherited handler, so BaseActivity's
        // transition choice is skipped.
        openActivity.open(ActivityHomeSugar.class, true);
    }

    private void setupViewPager() {

        viewPager = findViewById(R.id.viewpager);
        // A limit of 5 exceeds the two pages, so both fragments stay alive once created.
        viewPager.setOffscreenPageLimit(5);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        fragmentTrend = new FragmentTrend();
        fragmentDist1 = new FragmentDist1();

        adapter.addFragment(fragmentTrend, "Trend");
        adapter.addFragment(fragmentDist1, "Distribution 1");

        viewPager.setAdapter(adapter);

        // The tabs are not generated from the adapter, so the layout must already hold a tab for
        // every page index; getTabAt returns null otherwise.
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps without animation. The resulting onPageSelected selects a tab that is
                // already selected, which only reaches the empty onTabReselected, so the two
                // listeners do not loop.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tabLayout.getTabAt(i).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


    }
}
