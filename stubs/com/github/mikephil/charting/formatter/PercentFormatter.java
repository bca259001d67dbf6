/* Stand-in for MPAndroidChart's PercentFormatter (library not served here): shows a value with one
   decimal and a percent sign, e.g. 15 gives "15.0 %". */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {

    public PercentFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
