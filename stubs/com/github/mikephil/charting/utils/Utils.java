/* Stand-in for MPAndroidChart's Utils (library not served here): only the number formatting the
   app uses. */
package com.github.mikephil.charting.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /**
     * Formats a number with exactly digitCount decimals (rounded half up), '.' as decimal mark and,
     * when separateThousands is set, ',' between thousands: formatNumber(1234.5f, 0, true) gives
     * "1,235".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        int digits = Math.max(digitCount, 0);
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        String text = format.format(number);
        // A small negative number rounds to zero; show it without a minus sign.
        if (text.startsWith("-") && text.replaceAll("[-0.,]", "").isEmpty()) {
            text = text.substring(1);
        }
        return text;
    }
}
