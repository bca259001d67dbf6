/* Stand-in for MPAndroidChart's PieChart (library not served here): holds a PieData and draws its
   slices in the data set's colours, each proportional to its value, starting at the rotation angle
   and going clockwise, with the values written through the data's formatter (as percents of the
   total when setUsePercentValues(true)), an optional hole, legend and description. A tap selects
   the slice under it, which is then drawn moved outwards. Rotating by touch is not supported. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/**
 * A highlight's x and its data index both hold the slice index, and only data set 0 is used. The
 * one geometry() result places the slices, the taps and the marker, so these stay lined up when
 * the view size or the value position changes.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues = false;
    private boolean drawHoleEnabled = true;
    private boolean drawCenterText = true;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** When on, each value is drawn as its percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    /** Kept only: this stand-in has no centre text. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /** Kept only: this stand-in does not rotate by touch. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Whether the slice labels are written on the slices. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Angle in degrees where the first slice starts (0 = 3 o'clock, clockwise). */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    // ---- selection (x of a highlight = slice index; only data set 0)

    @Override
    protected boolean hasData() {
        return data != null && data.getDataSet() != null && data.getDataSet().getEntryCount() > 0;
    }

    @Override
    protected Highlight findHighlight(float x, int dataSetIndex) {
        int index = Math.round(x);
        if (!hasData() || dataSetIndex != 0 || index < 0 || index >= data.getDataSet().getEntryCount()) {
            return null;
        }
        return new Highlight(index, data.getDataSet().getEntryForIndex(index).getValue(), 0, index);
    }

    @Override
    protected Highlight findHighlightAt(float px, float py) {
        float[] pie = geometry();
        float dx = px - pie[0];
        float dy = py - pie[1];
        float sum = data.getYValueSum();
        if (Math.hypot(dx, dy) > pie[2] || sum <= 0f) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float start = 0f;
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / sum * 360f;
            if (angle >= start && angle < start + sweep) {
                return findHighlight(i, 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        if (data == null || data.getDataSet() == null || h.getDataSetIndex() != 0) {
            return null;
        }
        int index = h.getDataIndex();
        return index >= 0 && index < data.getDataSet().getEntryCount() ? data.getDataSet().getEntryForIndex(index) : null;
    }

    @Override
    protected MPPointF getMarkerPosition(Highlight h) {
        float[] pie = geometry();
        double mid = Math.toRadians(middleAngle(h.getDataIndex()));
        return new MPPointF((float) (pie[0] + Math.cos(mid) * pie[2] * 0.75f), (float) (pie[1] + Math.sin(mid) * pie[2] * 0.75f));
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            colors.add(set.getColor(i));
            labels.add(set.getEntryForIndex(i).getLabel());
        }
    }

    // ---- drawing

    /** {centre x, centre y, radius} of the pie, leaving room for the selection shift and outside values. */
    private float[] geometry() {
        RectF area = chartArea();
        PieDataSet set = data.getDataSet();
        float marginX = dp(4) + dp(set.getSelectionShift());
        float marginY = marginX;
        if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
            Paint p = text(data.getValueTextColor(), data.getValueTextSize(), Paint.Align.LEFT);
            float widest = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                widest = Math.max(widest, p.measureText(valueText(i)));
            }
            float leader = dp(20) * (set.getValueLinePart1Length() + set.getValueLinePart2Length());
            marginX += leader + dp(4) + widest;
            marginY += dp(20) * set.getValueLinePart1Length() + p.getFontSpacing();
        }
        float radius = Math.max(1f, Math.min(area.width() / 2f - marginX, area.height() / 2f - marginY));
        return new float[]{area.centerX(), area.centerY(), radius};
    }

    /** The value text of slice i, through the data's formatter. */
    private String valueText(int i) {
        float value = data.getDataSet().getEntryForIndex(i).getValue();
        float sum = data.getYValueSum();
        if (usePercentValues) {
            value = sum != 0f ? value / sum * 100f : 0f;
        }
        return data.getValueFormatter().getFormattedValue(value);
    }

    private float sweepAngle(int i) {
        float sum = data.getYValueSum();
        return sum > 0f ? data.getDataSet().getEntryForIndex(i).getValue() / sum * 360f : 0f;
    }

    private float middleAngle(int index) {
        float start = rotationAngle;
        for (int i = 0; i < index; i++) {
            start += sweepAngle(i);
        }
        return start + sweepAngle(index) / 2f;
    }

    private int selectedIndex() {
        Highlight[] highlighted = getHighlighted();
        // Only the first highlight is moved outwards, while the library shifts every highlighted
        // slice.
        return highlighted == null ? -1 : highlighted[0].getDataIndex();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        float[] pie = geometry();
        float cx = pie[0];
        float cy = pie[1];
        float r = pie[2];
        PieDataSet set = data.getDataSet();
        int count = set.getEntryCount();
        float shift = dp(set.getSelectionShift());

        float start = rotationAngle;
        for (int i = 0; i < count; i++) {
            float sweep = sweepAngle(i);
            if (sweep > 0f) {
                float ox = 0f;
                float oy = 0f;
                if (i == selectedIndex()) {
                    double mid = Math.toRadians(start + sweep / 2f);
                    ox = (float) Math.cos(mid) * shift;
                    oy = (float) Math.sin(mid) * shift;
                }
                RectF oval = new RectF(cx + ox - r, cy + oy - r, cx + ox + r, cy + oy + r);
                canvas.drawArc(oval, start, sweep, true, fill(set.getColor(i)));
            }
            start += sweep;
        }

        if (set.getSliceSpace() > 0f && count > 1) {
            start = rotationAngle;
            for (int i = 0; i < count; i++) {
                double a = Math.toRadians(start);
                // Slice gaps are painted as white radial lines over the slices, so they stay white
                // on any background; the library shrinks each slice instead, which leaves real
                // gaps.
                canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * (r + shift), cy + (float) Math.sin(a) * (r + shift),
                        stroke(Color.WHITE, dp(set.getSliceSpace())));
                start += sweepAngle(i);
            }
        }

        if (drawHoleEnabled) {
            Paint circle = fill(transparentCircleColor);
            circle.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, circle);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, fill(holeColor));
        }

        float inner = drawHoleEnabled ? r * holeRadius / 100f : 0f;
        float labelRadius = inner + (r - inner) * 0.6f;
        for (int i = 0; i < count; i++) {
            if (sweepAngle(i) <= 0f) {
                continue;
            }
            double mid = Math.toRadians(middleAngle(i));
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float lx = cx + cos * labelRadius;
            float ly = cy + sin * labelRadius;
            String label = set.getEntryForIndex(i).getLabel();
            boolean labelDrawn = drawEntryLabels && label != null && !label.isEmpty();
            if (labelDrawn) {
                // Entry labels are always white and size 10 here; the library takes their colour
                // and size from the chart's entry-label settings.
                Paint p = text(Color.WHITE, 10f, Paint.Align.CENTER);
                canvas.drawText(label, lx, baseline(ly), p);
            }
            String value = valueText(i);
            if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                float x1 = cx + cos * r * set.getValueLinePart1OffsetPercentage() / 100f;
                float y1 = cy + sin * r * set.getValueLinePart1OffsetPercentage() / 100f;
                float reach = r + dp(20) * set.getValueLinePart1Length();
                float x2 = cx + cos * reach;
                float y2 = cy + sin * reach;
                float x3 = x2 + (cos >= 0f ? 1f : -1f) * dp(20) * set.getValueLinePart2Length();
                Paint line = stroke(data.getValueTextColor(), dp(1));
                canvas.drawLine(x1, y1, x2, y2, line);
                canvas.drawLine(x2, y2, x3, y2, line);
                Paint p = text(data.getValueTextColor(), data.getValueTextSize(), cos >= 0f ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(value, x3 + (cos >= 0f ? dp(2) : -dp(2)), baseline(y2), p);
            } else {
                Paint p = text(data.getValueTextColor(), data.getValueTextSize(), Paint.Align.CENTER);
                float vy = labelDrawn ? ly + p.getFontSpacing() : ly;
                canvas.drawText(value, lx, baseline(vy), p);
            }
        }
    }
}
