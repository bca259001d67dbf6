/* Stand-in for MPAndroidChart's ILineDataSet (library not served here): what a line chart reads
   from one of its data sets. LineDataSet implements it; cast to LineDataSet for getEntries(). */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    float getCircleRadius();

    float getCircleHoleRadius();

    int getCircleColor(int index);
}
