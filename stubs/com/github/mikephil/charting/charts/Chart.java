/* Stand-in for MPAndroidChart's Chart (library not served here): the plain base view of LineChart
   and PieChart. It holds the legend, description, listener, marker and current selection, draws the
   legend, the description and the marker around what the chart type draws, turns a tap
   (ACTION_UP) into a selection, and renders itself into a bitmap. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.markers.IMarker;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<D> extends View {

    protected D data;
    private final Legend legend = new Legend();
    private Description description = new Description();
    private OnChartValueSelectedListener listener;
    private IMarker marker;
    private Highlight[] highlighted;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private final float[] extraOffsets = new float[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the data (clearing any selection); call invalidate() to redraw. */
    public void setData(D data) {
        this.data = data;
        highlightValues(null);
    }

    public D getData() {
        return data;
    }

    // ---- what each chart type supplies

    /** True when there is something to draw. */
    protected abstract boolean hasData();

    /** The selection for the value at x in the given data set, or null if there is none. */
    protected abstract Highlight findHighlight(float x, int dataSetIndex);

    /** The selection for a tap at pixel (px, py), or null if nothing is there. */
    protected abstract Highlight findHighlightAt(float px, float py);

    /** The entry a selection points at, or null. */
    protected abstract Entry getEntryForHighlight(Highlight h);

    /** Pixel position where the marker of a selection is drawn. */
    protected abstract MPPointF getMarkerPosition(Highlight h);

    /** Colours and labels of the legend items. */
    protected abstract void collectLegend(List<Integer> colors, List<String> labels);

    /** Draws the chart itself into area (the view minus extra offsets and legend). */
    protected abstract void drawChart(Canvas canvas, RectF area);

    // ---- settings

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    /** Kept only; this stand-in does not scroll. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    // ---- selection

    /** The current selection, or null when nothing is selected. */
    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /**
     * Selects the entry with (or nearest to) x in the given data set (for a pie chart x is the
     * slice index), tells the listener and refreshes the marker. Clears the selection (and calls
     * onNothingSelected) when there is no such entry.
     */
    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(x, dataSetIndex, true);
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        highlightValue(findHighlight(x, dataSetIndex), callListener);
    }

    /** Selects h (null clears): the listener is told first, then the marker is refreshed. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : getEntryForHighlight(h);
        highlighted = e == null ? null : new Highlight[]{h};
        if (callListener && listener != null) {
            if (e == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(e, h);
            }
        }
        if (e != null && marker != null) {
            marker.refreshContent(e, h);
        }
        invalidate();
    }

    /** Sets the selection without telling the listener; null or empty clears it. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        if (highlighted != null && marker != null) {
            Entry e = getEntryForHighlight(highlighted[0]);
            if (e != null) {
                marker.refreshContent(e, highlighted[0]);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (highlightPerTapEnabled) {
                highlightValue(findHighlightAt(event.getX(), event.getY()), true);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---- drawing

    /** What the view draws, as a bitmap of its current size (1 x 1 if it has no size yet). */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            Paint p = text(Color.rgb(247, 189, 51), 12f, Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, baseline(getHeight() / 2f), p);
            return;
        }
        drawLegend(canvas);
        RectF area = chartArea();
        drawChart(canvas, area);
        if (description != null && description.isEnabled() && description.getText() != null) {
            Paint p = text(description.getTextColor(), description.getTextSize(), Paint.Align.RIGHT);
            canvas.drawText(description.getText(), area.right - dp(4), area.bottom - dp(4), p);
        }
        if (marker != null && highlighted != null) {
            for (Highlight h : highlighted) {
                MPPointF pos = getEntryForHighlight(h) == null ? null : getMarkerPosition(h);
                if (pos != null) {
                    marker.draw(canvas, pos.x, pos.y);
                }
            }
        }
    }

    /** The view minus the extra offsets and the legend: where the chart type draws. */
    protected RectF chartArea() {
        RectF area = new RectF(dp(extraOffsets[0]), dp(extraOffsets[1]),
                getWidth() - dp(extraOffsets[2]), getHeight() - dp(extraOffsets[3]));
        List<String> labels = new ArrayList<>();
        collectLegendItems(new ArrayList<Integer>(), labels);
        float height = legendHeight(legendLines(labels, area.width()).size());
        if (legendAbove()) {
            area.top += height;
        } else {
            area.bottom -= height;
        }
        return area;
    }

    private void drawLegend(Canvas canvas) {
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        collectLegendItems(colors, labels);
        RectF box = new RectF(dp(extraOffsets[0]), dp(extraOffsets[1]),
                getWidth() - dp(extraOffsets[2]), getHeight() - dp(extraOffsets[3]));
        List<List<Integer>> lines = legendLines(labels, box.width());
        if (lines.isEmpty()) {
            return;
        }
        float form = dp(legend.getFormSize());
        float lineHeight = legendLineHeight();
        float y = legendAbove() ? box.top + dp(4) : box.bottom - legendHeight(lines.size()) + dp(4);
        Legend.LegendPosition pos = legend.getPosition();
        for (List<Integer> line : lines) {
            float lineWidth = 0f;
            for (int i : line) {
                lineWidth += (lineWidth > 0 ? dp(legend.getXEntrySpace()) : 0f) + legendItemWidth(labels.get(i));
            }
            float x;
            if (pos == Legend.LegendPosition.BELOW_CHART_CENTER || pos == Legend.LegendPosition.ABOVE_CHART_CENTER) {
                x = box.centerX() - lineWidth / 2f;
            } else if (pos == Legend.LegendPosition.BELOW_CHART_RIGHT || pos == Legend.LegendPosition.ABOVE_CHART_RIGHT) {
                x = box.right - dp(4) - lineWidth;
            } else {
                x = box.left + dp(4);
            }
            float centerY = y + lineHeight / 2f;
            for (int i : line) {
                drawLegendForm(canvas, colors.get(i), x, centerY, form);
                Paint p = text(legend.getTextColor(), legend.getTextSize(), Paint.Align.LEFT);
                canvas.drawText(labels.get(i), x + form + dp(4), baseline(centerY), p);
                x += legendItemWidth(labels.get(i)) + dp(legend.getXEntrySpace());
            }
            y += lineHeight + dp(legend.getYEntrySpace());
        }
    }

    private void drawLegendForm(Canvas canvas, int color, float x, float centerY, float size) {
        switch (legend.getForm()) {
            case NONE:
            case EMPTY:
                break;
            case CIRCLE:
                canvas.drawCircle(x + size / 2f, centerY, size / 2f, fill(color));
                break;
            case LINE:
                canvas.drawLine(x, centerY, x + size, centerY, stroke(color, dp(2)));
                break;
            default:
                canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, fill(color));
                break;
        }
    }

    /** Legend items with a non-empty label; none when the legend is disabled. */
    private void collectLegendItems(List<Integer> colors, List<String> labels) {
        if (!legend.isEnabled() || !hasData()) {
            return;
        }
        List<Integer> allColors = new ArrayList<>();
        List<String> allLabels = new ArrayList<>();
        collectLegend(allColors, allLabels);
        for (int i = 0; i < allLabels.size(); i++) {
            if (allLabels.get(i) != null && !allLabels.get(i).isEmpty()) {
                colors.add(allColors.get(i));
                labels.add(allLabels.get(i));
            }
        }
    }

    /** Item indices per legend line: one line, or several when word wrap is on. */
    private List<List<Integer>> legendLines(List<String> labels, float width) {
        List<List<Integer>> lines = new ArrayList<>();
        List<Integer> line = new ArrayList<>();
        float used = 0f;
        for (int i = 0; i < labels.size(); i++) {
            float itemWidth = legendItemWidth(labels.get(i));
            float gap = line.isEmpty() ? 0f : dp(legend.getXEntrySpace());
            if (!line.isEmpty() && legend.isWordWrapEnabled() && used + gap + itemWidth > width - dp(8)) {
                lines.add(line);
                line = new ArrayList<>();
                used = 0f;
                gap = 0f;
            }
            line.add(i);
            used += gap + itemWidth;
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private float legendItemWidth(String label) {
        Paint p = text(legend.getTextColor(), legend.getTextSize(), Paint.Align.LEFT);
        return dp(legend.getFormSize()) + dp(4) + p.measureText(label);
    }

    private float legendLineHeight() {
        Paint p = text(legend.getTextColor(), legend.getTextSize(), Paint.Align.LEFT);
        return Math.max(dp(legend.getFormSize()), p.getFontSpacing());
    }

    private float legendHeight(int lineCount) {
        if (lineCount == 0) {
            return 0f;
        }
        return lineCount * legendLineHeight() + (lineCount - 1) * dp(legend.getYEntrySpace()) + dp(8);
    }

    private boolean legendAbove() {
        Legend.LegendPosition pos = legend.getPosition();
        return pos == Legend.LegendPosition.ABOVE_CHART_LEFT || pos == Legend.LegendPosition.ABOVE_CHART_CENTER
                || pos == Legend.LegendPosition.ABOVE_CHART_RIGHT;
    }

    // ---- drawing helpers for the chart types (they share one Paint, so use each result at once)

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected Paint fill(int color) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    protected Paint stroke(int color, float width) {
        fill(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        return paint;
    }

    /** A text paint; sizeDp is in dp. */
    protected Paint text(int color, float sizeDp, Paint.Align align) {
        fill(color);
        paint.setTextSize(dp(sizeDp));
        paint.setTextAlign(align);
        return paint;
    }

    /** Baseline that centres text of the current text paint vertically on centerY. */
    protected float baseline(float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return centerY - (fm.ascent + fm.descent) / 2f;
    }
}
