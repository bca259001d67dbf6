/* Stand-in for MPAndroidChart's PieEntry (library not served here): one slice of a pie chart, a
   value with a label (kept as y; x is unused). */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "PieEntry, label: " + label + " value: " + getValue();
    }
}
