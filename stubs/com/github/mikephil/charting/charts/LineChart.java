/* Stand-in for MPAndroidChart's LineChart (library not served here): holds a LineData and draws
   each data set as a polyline with point circles in its colour, scaled between the left axis
   minimum/maximum (the data's y range when not set) and the x range of the data, with y grid and
   labels, x labels through the x axis formatter, limit lines, legend and description. Zooming and
   dragging are not supported: the whole x range is always visible. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/**
 * Each data set is plotted against the left axis range whatever axis it is bound to, unlike the
 * library, which scales sets bound to the right axis by that axis's own range; a tap picks the
 * entry nearest in pixels over all sets, and the plot rectangle is recomputed from chartArea on
 * every draw and every selection.
 */
public class LineChart extends Chart<LineData> {

    private static final int GRID_COLOR = Color.rgb(200, 200, 200);
    private static final int AXIS_COLOR = Color.GRAY;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean highlightPerDragEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoomEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    // Gesture settings are kept only: this stand-in selects on tap but does not drag or zoom.

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public float getXChartMin() {
        return hasData() ? data.getXMin() : 0f;
    }

    public float getXChartMax() {
        return hasData() ? data.getXMax() : 0f;
    }

    public float getYChartMin() {
        // Without a custom minimum this is the raw data minimum with no added room, and only the
        // left axis counts; the library pads the computed range by the axis space-top and
        // space-bottom percentages and takes the right axis into account. getYChartMax below
        // behaves the same way.
        return axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : hasData() ? data.getYMin() : 0f;
    }

    public float getYChartMax() {
        return axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : hasData() ? data.getYMax() : 0f;
    }

    /** No zoom here, so the lowest visible x is the chart's x minimum. */
    public float getLowestVisibleX() {
        return getXChartMin();
    }

    public float getHighestVisibleX() {
        return getXChartMax();
    }

    // ---- selection

    @Override
    protected boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    protected Highlight findHighlight(float x, int dataSetIndex) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSetCount()) {
            return null;
        }
        ILineDataSet set = data.getDataSetByIndex(dataSetIndex);
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float distance = Math.abs(set.getEntryForIndex(i).getX() - x);
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        if (best < 0) {
            return null;
        }
        Entry e = set.getEntryForIndex(best);
        return new Highlight(e.getX(), e.getY(), dataSetIndex, best);
    }

    @Override
    protected Highlight findHighlightAt(float px, float py) {
        RectF content = contentRect(chartArea());
        Highlight best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                double distance = Math.hypot(toPixelX(e.getX(), content) - px, toPixelY(e.getY(), content) - py);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s, i);
                }
            }
        }
        return best;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        if (data == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        if (h.getDataIndex() < 0 || h.getDataIndex() >= set.getEntryCount()) {
            return null;
        }
        return set.getEntryForIndex(h.getDataIndex());
    }

    @Override
    protected MPPointF getMarkerPosition(Highlight h) {
        Entry e = getEntryForHighlight(h);
        RectF content = contentRect(chartArea());
        return new MPPointF(toPixelX(e.getX(), content), toPixelY(e.getY(), content));
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        for (ILineDataSet set : data.getDataSets()) {
            colors.add(set.getColor());
            labels.add(set.getLabel());
        }
    }

    // ---- drawing

    /** The plot rectangle: area minus room for the axis labels. */
    private RectF contentRect(RectF area) {
        RectF r = new RectF(area);
        float pad = dp(6);
        r.left += pad + (axisLeft.isEnabled() ? yLabelWidth(axisLeft) : 0f);
        r.right -= pad + (axisRight.isEnabled() ? yLabelWidth(axisRight) : 0f);
        float xText = 0f;
        if (xAxis.isEnabled()) {
            xText = text(xAxis.getTextColor(), xAxis.getTextSize(), Paint.Align.CENTER).getFontSpacing() + dp(2);
        }
        r.top += pad + (xLabelsOnTop() ? xText : 0f);
        r.bottom -= pad + (xLabelsAtBottom() ? xText : 0f);
        return r;
    }

    private boolean xLabelsOnTop() {
        XAxis.XAxisPosition p = xAxis.getPosition();
        return p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.TOP_INSIDE || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    private boolean xLabelsAtBottom() {
        XAxis.XAxisPosition p = xAxis.getPosition();
        return p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTTOM_INSIDE || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    private float yLabelWidth(YAxis axis) {
        float width = 0f;
        for (float v : yLabelValues()) {
            String label = axis.getValueFormatter().getFormattedValue(v);
            width = Math.max(width, text(axis.getTextColor(), axis.getTextSize(), Paint.Align.LEFT).measureText(label));
        }
        return width + dp(4);
    }

    /** Evenly spread from the y minimum to the y maximum, labelCount values. */
    private float[] yLabelValues() {
        float min = getYChartMin();
        float max = getYChartMax();
        int count = Math.max(axisLeft.getLabelCount(), 2);
        if (max <= min) {
            return new float[]{min};
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = min + i * (max - min) / (count - 1);
        }
        return values;
    }

    /** Evenly spread over the x range, labelCount values at most, no closer than granularity. */
    private float[] xLabelValues() {
        float min = getXChartMin();
        float max = getXChartMax();
        float range = max - min;
        float step = range / (Math.max(xAxis.getLabelCount(), 2) - 1);
        step = Math.max(step, xAxis.getGranularity());
        if (range <= 0f || step <= 0f) {
            return new float[]{min};
        }
        int count = (int) Math.floor(range / step + 1e-4) + 1;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = min + i * step;
        }
        return values;
    }

    private float toPixelX(float x, RectF content) {
        float min = getXChartMin();
        float max = getXChartMax();
        return max > min ? content.left + (x - min) / (max - min) * content.width() : content.centerX();
    }

    private float toPixelY(float y, RectF content) {
        float min = getYChartMin();
        float max = getYChartMax();
        return max > min ? content.bottom - (y - min) / (max - min) * content.height() : content.centerY();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        RectF content = contentRect(area);
        drawYAxes(canvas, content);
        drawXAxis(canvas, content);
        if (axisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, content);
        }
        drawDataSets(canvas, content);
        if (!axisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, content);
        }
    }

    private void drawYAxes(Canvas canvas, RectF content) {
        for (float v : yLabelValues()) {
            float y = toPixelY(v, content);
            // The horizontal grid is drawn even when the left axis is disabled; in the library a
            // disabled axis draws no grid lines.
            Paint grid = stroke(GRID_COLOR, dp(0.7f));
            grid.setPathEffect(axisLeft.getGridDashPathEffect());
            Path line = new Path();
            line.moveTo(content.left, y);
            line.lineTo(content.right, y);
            canvas.drawPath(line, grid);
            if (axisLeft.isEnabled()) {
                Paint p = text(axisLeft.getTextColor(), axisLeft.getTextSize(), Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v), content.left - dp(4), baseline(y), p);
            }
            if (axisRight.isEnabled()) {
                Paint p = text(axisRight.getTextColor(), axisRight.getTextSize(), Paint.Align.LEFT);
                // Right-axis labels repeat the left-axis values, because only the left range
                // exists here; the library works out the right axis from the data sets bound to
                // it.
                canvas.drawText(axisRight.getValueFormatter().getFormattedValue(v), content.right + dp(4), baseline(y), p);
            }
        }
        if (axisLeft.isEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, stroke(AXIS_COLOR, dp(1)));
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, stroke(AXIS_COLOR, dp(1)));
        }
    }

    private void drawXAxis(Canvas canvas, RectF content) {
        if (!xAxis.isEnabled()) {
            return;
        }
        for (float v : xLabelValues()) {
            float x = toPixelX(v, content);
            canvas.drawLine(x, content.top, x, content.bottom, stroke(GRID_COLOR, dp(0.7f)));
            Paint p = text(xAxis.getTextColor(), xAxis.getTextSize(), Paint.Align.CENTER);
            String label = xAxis.getValueFormatter().getFormattedValue(v);
            float half = p.measureText(label) / 2f;
            float textX = Math.max(half, Math.min(x, getWidth() - half));
            Paint.FontMetrics fm = p.getFontMetrics();
            if (xLabelsOnTop()) {
                canvas.drawText(label, textX, content.top - dp(4) - fm.descent, p);
            }
            if (xLabelsAtBottom()) {
                canvas.drawText(label, textX, content.bottom + dp(4) - fm.ascent, p);
            }
        }
        if (xLabelsOnTop()) {
            canvas.drawLine(content.left, content.top, content.right, content.top, stroke(AXIS_COLOR, dp(1)));
        }
        if (xLabelsAtBottom()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, stroke(AXIS_COLOR, dp(1)));
        }
    }

    private void drawLimitLines(Canvas canvas, RectF content) {
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (axis == axisRight && !axisRight.isEnabled()) {
                continue;
            }
            for (LimitLine limit : axis.getLimitLines()) {
                if (!limit.isEnabled()) {
                    continue;
                }
                float y = toPixelY(limit.getLimit(), content);
                canvas.drawLine(content.left, y, content.right, y, stroke(limit.getLineColor(), dp(limit.getLineWidth())));
                if (limit.getLabel() == null || limit.getLabel().isEmpty()) {
                    continue;
                }
                LimitLine.LimitLabelPosition pos = limit.getLabelPosition();
                boolean right = pos == LimitLine.LimitLabelPosition.RIGHT_TOP || pos == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
                boolean top = pos == LimitLine.LimitLabelPosition.RIGHT_TOP || pos == LimitLine.LimitLabelPosition.LEFT_TOP;
                Paint p = text(limit.getTextColor(), limit.getTextSize(), right ? Paint.Align.RIGHT : Paint.Align.LEFT);
                Paint.FontMetrics fm = p.getFontMetrics();
                float gap = dp(limit.getLineWidth()) / 2f + dp(2);
                float textY = top ? y - gap - fm.descent : y + gap - fm.ascent;
                canvas.drawText(limit.getLabel(), right ? content.right - dp(4) : content.left + dp(4), textY, p);
            }
        }
    }

    private void drawDataSets(Canvas canvas, RectF content) {
        int saved = canvas.save();
        canvas.clipRect(content.left - dp(6), content.top - dp(6), content.right + dp(6), content.bottom + dp(6));
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            // Lines are drawn as straight segments only, with no value texts and no fill; the
            // library can also draw cubic or stepped lines and filled areas, and it writes each
            // entry's value by default.
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toPixelX(e.getX(), content);
                float y = toPixelY(e.getY(), content);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, stroke(set.getColor(), dp(set.getLineWidth())));
            float radius = dp(set.getCircleRadius());
            float hole = dp(set.getCircleHoleRadius());
            for (int i = 0; i < set.getEntryCount() && radius > 0f; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toPixelX(e.getX(), content);
                float y = toPixelY(e.getY(), content);
                canvas.drawCircle(x, y, radius, fill(set.getCircleColor(i)));
                if (hole > 0f && hole < radius) {
                    canvas.drawCircle(x, y, hole, fill(Color.WHITE));
                }
            }
        }
        canvas.restoreToCount(saved);
    }
}
