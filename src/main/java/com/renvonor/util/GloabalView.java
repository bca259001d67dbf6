/*
 * Wires the bottom tab bar on the main sugar screens. The constructor binds each of the four tabs
 * to its target screen, colours the selected tab's label dark blue and the others gray, and marks
 * the selected view. Tapping an unselected tab opens its screen through OpenActivity and plays the
 * open_next/close_next transition. tabBarRoot must contain all four tab and label ids, because
 * each one is looked up and used without a null check.
 */
package com.renvonor.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvonor.ActivityHomeSugar;
import com.renvonor.ActivityStatisticsSugar;
import com.renvonor.R;
import com.renvonor.bpcala.ActivityReminder;
import com.renvonor.pdf.ActivityPDF;

/**
 * The tab bar at the bottom of the main screens: it marks the current tab and opens the others,
 * closing the current screen so that one main screen stays in the stack.
 */
public class GloabalView {

    /**
     * MORE opens ActivityPDF; the constructor matches each value to one tab.
     */
    public enum SelectedTopBarView { HMOE, STATISTICS, REMINDER, MORE }

    public GloabalView(Activity activity, View tabBarRoot, SelectedTopBarView selected) {
        OpenActivity openActivity = new OpenActivity(activity);
        bind(activity, tabBarRoot, R.id.tabHome, R.id.tvTabHome, selected == SelectedTopBarView.HMOE, openActivity, ActivityHomeSugar.class);
        bind(activity, tabBarRoot, R.id.tabStatistics, R.id.tvTabStatistics, selected == SelectedTopBarView.STATISTICS, openActivity, ActivityStatisticsSugar.class);
        bind(activity, tabBarRoot, R.id.tabReminder, R.id.tvTabReminder, selected == SelectedTopBarView.REMINDER, openActivity, ActivityReminder.class);
        bind(activity, tabBarRoot, R.id.tabMore, R.id.tvTabMore, selected == SelectedTopBarView.MORE, openActivity, ActivityPDF.class);
    }

    private void bind(final Activity activity, View root, int itemId, int labelId, final boolean isSelected, final OpenActivity openActivity, final Class<?> target) {
        View item = root.findViewById(itemId);
        ((TextView) root.findViewById(labelId)).setTextColor(ContextCompat.getColor(activity,
                isSelected ? R.color.app_dark_blue : R.color.app_gray));
        item.setSelected(isSelected);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the current tab does nothing, so the same screen is not opened again.
                if (!isSelected) {
                    openActivity.open(target, true);
                    activity.overridePendingTransition(R.anim.open_next, R.anim.close_next);
                }
            }
        });
    }
}
