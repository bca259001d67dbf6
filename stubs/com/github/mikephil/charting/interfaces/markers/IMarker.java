/* Stand-in for MPAndroidChart's IMarker (library not served here): what a chart needs from a marker
   shown at the selected value. */
package com.github.mikephil.charting.interfaces.markers;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {

    /** Where the marker's top-left corner goes, relative to the selected point. */
    MPPointF getOffset();

    /** Called when a value is selected, before the marker is drawn for it. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the selected point at pixel position (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}
