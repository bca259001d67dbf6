/* Stand-in for MPAndroidChart's YAxis (library not served here): a vertical axis with an optional
   fixed range, its limit lines and grid style. */
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {

    private boolean forceLabels = false;
    private boolean axisMinCustom = false;
    private boolean axisMaxCustom = false;
    private float axisMinimum = 0f;
    private float axisMaximum = 0f;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean drawLimitLinesBehindData = false;
    private DashPathEffect gridDashPathEffect;

    /** The labels are always spread evenly from the axis minimum to its maximum here. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        forceLabels = force;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setAxisMinimum(float min) {
        axisMinCustom = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaxCustom = true;
        axisMaximum = max;
    }

    public boolean isAxisMinCustom() {
        return axisMinCustom;
    }

    public boolean isAxisMaxCustom() {
        return axisMaxCustom;
    }

    /** The minimum set with setAxisMinimum (see isAxisMinCustom). */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** The maximum set with setAxisMaximum (see isAxisMaxCustom). */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        drawLimitLinesBehindData = behind;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return drawLimitLinesBehindData;
    }

    /** Draws the horizontal grid lines dashed: lineLength on, spaceLength off (pixels). */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    /** The grid dash, or null for solid grid lines. */
    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }
}
