/*
 * Draws the bubble that the chart shows over a highlighted point and fills its text with the
 * point's value. For a candle entry it shows the high value and pops a toast with the data index.
 * For other entries it picks the bubble background from the data set index. getOffset then places
 * the bubble above the point.
 */
package com.renvonor.mpchart;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.renvonor.R;

public class CustomMarkerView extends MarkerView {

    Context context;
    RelativeLayout relativeLayout;
    private final TextView tvContent;

    public CustomMarkerView (Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        // Both views are looked up once in the inflated layout and reused on every refresh.
        tvContent = (TextView) findViewById(R.id.tvContent);
        relativeLayout = findViewById(R.id.rel_layout);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;
            Toast.makeText(context, String.valueOf(highlight.getDataIndex()), Toast.LENGTH_SHORT).show();
            tvContent.setText(Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            // bubble background matches the highlighted data set
            if(highlight.getDataSetIndex() == 0){
                // Index 0 is systolic and 1 is diastolic, in the order ActivityLineChart adds
                // them; any other index, such as 2 for pulse, uses the third bubble.
                relativeLayout.setBackgroundResource(R.drawable.speech_bubble_nine_patch_user);
            }else if(highlight.getDataSetIndex() == 1){
                relativeLayout.setBackgroundResource(R.drawable.speech_bubble_nine_patch_user3);
            }else{
                relativeLayout.setBackgroundResource(R.drawable.speech_bubble_nine_patch_user2);
            }
            System.out.println("---dataset "+highlight.getDataSetIndex());
            // Shows the y value with no decimal places.
            tvContent.setText(Utils.formatNumber(e.getY(), 0, true));
        }

        // The base call lays out the marker for its new text, so getWidth and getHeight in
        // getOffset match it.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width and up by the full height, so the bubble's bottom center
        // sits on the point. For example, a 120 by 60 bubble gets the offset (-60, -60).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
