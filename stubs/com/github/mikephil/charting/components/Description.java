/* Stand-in for MPAndroidChart's Description (library not served here): a short text drawn in the
   bottom-right corner of the chart. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public Description() {
        setTextSize(8f);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
