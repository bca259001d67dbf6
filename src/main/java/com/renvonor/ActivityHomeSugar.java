/*
 * Hosts a two-page ViewPager (blood sugar, then medication) whose custom tab views show which page
 * is selected through their icon and label colour. onCreate fills the pager through setViewPager,
 * links the TabLayout to it, then inflates one custom view per tab. The page listener restyles
 * those views and records the current page in position. onBackPressed reads that position and
 * static views of the two fragments to close an open add-data form, step back to the first page,
 * or leave. onResume sends the user to a permissions screen while any required permission is
 * missing.
 */
package com.renvonor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renvonor.adapter.TabAdapter;
import com.renvonor.fragmentsugar.Fragment_BloodSugar;
import com.renvonor.fragmentsugar.Fragment_Medication;
import com.renvonor.permission.PermissionsActivity;
import com.renvonor.permission.PermissionsChecker;
import com.renvonor.util.GloabalView;

public class ActivityHomeSugar extends BaseActivity {
    public static boolean playing;
    private TabAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Activity activity;

    /**
     * Indices 0 and 1 are the selected-state icons for the sugar and medication tabs, and 2 and 3
     * are their unselected icons; onCreate and onPageSelected choose icons by these positions.
     */
    private int[] tabIcons = {
            R.drawable.sugar_tab_en,
            R.drawable.medication_tab_en,
            R.drawable.sugar_tab_ds,
            R.drawable.medication_tab_ds

    };
    /**
     * Last page index reported by onPageSelected; it starts at 0, matching the pager's first page,
     * and onBackPressed reads it.
     */
    int position;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so revoking a permission while away reopens the
        // permissions screen; activity is set in onCreate, which the lifecycle runs before
        // onResume.
        PermissionsChecker checker = new PermissionsChecker(activity);
        if (checker.lacksPermissions(PermissionsChecker.PERMISSIONS))
            activity.startActivity(new Intent(activity, PermissionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // This class keeps its own activity field alongside the one BaseActivity sets, so it is
        // assigned here for onResume to use.
        activity = this;

        View view = findViewById(R.id.tabBarView);
        new GloabalView(activity, view, GloabalView.SelectedTopBarView.HMOE);

        // database was built by BaseActivity.onCreate during the super call above.
        database.createDatabase();
        adapter = new TabAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        // ViewPager raises limits below 1 to 1, so the other page stays loaded.
        viewPager.setOffscreenPageLimit(0);
        setViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Builds one tab per adapter page, so it must follow setViewPager; the page titles are
        // empty strings, and the custom views set below supply the labels. getTabAt(0) and
        // getTabAt(1) below rely on these two pages.
        tabLayout.setupWithViewPager(viewPager);



        // The tab strip is the TabLayout's first child; when it is a LinearLayout it draws a
        // 2-by-1 pixel divider only between neighbouring tabs, inset 40 pixels at top and bottom.
        View root = tabLayout.getChildAt(0);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.divider));
            drawable.setSize(2, 1);
            ((LinearLayout) root).setDividerPadding(40);
            ((LinearLayout) root).setDividerDrawable(drawable);
        }

        // Initial styling matches page 0 being selected, the same as the i == 0 branch of
        // onPageSelected: the sugar tab gets its selected icon and a dark blue label, and the
        // medication tab gets its unselected icon and a gray label.
        View sugarTab = getLayoutInflater().inflate(R.layout.customtab1, null);
        sugarTab.findViewById(R.id.icon).setBackgroundResource(tabIcons[0]);

        TextView sugarLabel = sugarTab.findViewById(R.id.label);
        sugarLabel.setText("Blood Sugar");
        sugarLabel.setTextColor(getResources().getColor(R.color.app_dark_blue));
        tabLayout.getTabAt(0).setCustomView(sugarTab);

        View medicationTab = getLayoutInflater().inflate(R.layout.customtab2, null);
        medicationTab.findViewById(R.id.icon).setBackgroundResource(tabIcons[3]);

        TextView medicationLabel = medicationTab.findViewById(R.id.label);
        medicationLabel.setText("Medication");
        medicationLabel.setTextColor(getResources().getColor(R.color.app_gray));
        tabLayout.getTabAt(1).setCustomView(medicationTab);



    }

    public void setViewPager(ViewPager viewPager) {

        // Insertion order sets the page indices (blood sugar is 0, medication is 1), which the tab
        // styling and onBackPressed assume.
        adapter.addFragment(new Fragment_BloodSugar(), "");
        adapter.addFragment(new Fragment_Medication(), "");

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                System.out.println("-- on page change pos: " + i);
                // Stored so onBackPressed knows whether to step back to page 0.
                position = i;

                // Each branch rewrites both tab views so that only the selected one has the dark
                // blue label; for example, selecting 1 gives sugar icon index 2 with gray text and
                // medication icon index 1 with dark blue text.
                if (i == 0) {
                    View sugarTab = tabLayout.getTabAt(0).getCustomView();
                    sugarTab.findViewById(R.id.icon).setBackgroundResource(tabIcons[0]);

                    TextView sugarLabel = sugarTab.findViewById(R.id.label);
                    sugarLabel.setText("Blood Sugar");
                    sugarLabel.setTextColor(getResources().getColor(R.color.app_dark_blue));

                    View medicationTab = tabLayout.getTabAt(1).getCustomView();
                    medicationTab.findViewById(R.id.icon).setBackgroundResource(tabIcons[3]);

                    TextView medicationLabel = medicationTab.findViewById(R.id.label);
                    medicationLabel.setText("Medication");
                    medicationLabel.setTextColor(getResources().getColor(R.color.app_gray));
                }

                if (i == 1) {
                    View sugarTab = tabLayout.getTabAt(0).getCustomView();
                    sugarTab.findViewById(R.id.icon).setBackgroundResource(tabIcons[2]);

                    TextView sugarLabel = sugarTab.findViewById(R.id.label);
                    sugarLabel.setText("Blood Sugar");
                    sugarLabel.setTextColor(getResources().getColor(R.color.app_gray));

                    View medicationTab = tabLayout.getTabAt(1).getCustomView();
                    medicationTab.findViewById(R.id.icon).setBackgroundResource(tabIcons[1]);

                    TextView medicationLabel = medicationTab.findViewById(R.id.label);
                    medicationLabel.setText("Medication");
                    medicationLabel.setTextColor(getResources().getColor(R.color.app_dark_blue));
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back is consumed in priority order: an open blood sugar add form is hidden first, then
        // an open medication form, then page 1 returns to page 0. The activity closes only on page
        // 0 with no form open. These fragment views are static fields, so the fragments must have
        // set them before back is pressed.
        if(Fragment_BloodSugar.layAddData.getVisibility() == View.VISIBLE){
            Fragment_BloodSugar.layAddData.setVisibility(View.GONE);
            // After the form closes, the record list is shown only when it holds entries.
            if(Fragment_BloodSugar.sugarRecords.isEmpty()){
                Fragment_BloodSugar.layData.setVisibility(View.GONE);
            }else{
                Fragment_BloodSugar.layData.setVisibility(View.VISIBLE);
            }
        }else if(Fragment_Medication.layAddDataMedication.getVisibility() == View.VISIBLE){
            Fragment_Medication.layAddDataMedication.setVisibility(View.GONE);
            if(Fragment_Medication.sugarMedications.isEmpty()){
                Fragment_Medication.layDataMedication.setVisibility(View.GONE);
            }else{
                Fragment_Medication.layDataMedication.setVisibility(View.VISIBLE);
            }
        }else if(position == 1){
            viewPager.setCurrentItem(0);
        }else{
            // BaseActivity's handler runs here and plays the slide-down transition it reserves for
            // this class.
            super.onBackPressed();
        }
    }
}
