/* Stand-in for MPAndroidChart's ValueFormatter (library not served here): turns a value into the
   text drawn for it (axis labels, pie values). Subclasses override getFormattedValue. */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
