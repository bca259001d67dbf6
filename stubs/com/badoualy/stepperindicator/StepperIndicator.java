/* Stand-in for stepper-indicator's StepperIndicator (com.badoualy:stepper-indicator, not served
   here): a row of numbered steps, one per page of a ViewPager (the last page left out when asked).
   It highlights the current step, follows the pager's page, and reports a tapped step to its
   listeners. */
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class StepperIndicator extends LinearLayout {

    public interface OnStepClickListener {
        void onStepClicked(int step);
    }

    private final List<OnStepClickListener> listeners = new ArrayList<>();
    private int currentStep;

    public StepperIndicator(Context context) {
        this(context, null);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** One step per page of the pager's adapter; keepLastPage leaves the last page without a step. */
    public void setViewPager(ViewPager pager, boolean keepLastPage) {
        int count = pager.getAdapter().getCount() - (keepLastPage ? 1 : 0);
        removeAllViews();
        for (int i = 0; i < count; i++) {
            final int step = i;
            TextView tv = new TextView(getContext());
            tv.setText(String.valueOf(i + 1));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(24, 12, 24, 12);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnStepClickListener l : listeners) l.onStepClicked(step);
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentStep(position);
            }
        });
        setCurrentStep(pager.getCurrentItem());
    }

    public void addOnStepClickListener(OnStepClickListener listener) {
        listeners.add(listener);
    }

    /** Steps before the current one show as done, the current one bold, later ones grey. */
    public void setCurrentStep(int step) {
        currentStep = Math.min(step, Math.max(getChildCount() - 1, 0));
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setTextColor(i < currentStep ? Color.rgb(67, 160, 71) : i == currentStep ? Color.rgb(30, 136, 229) : Color.GRAY);
            tv.setTypeface(null, i == currentStep ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
