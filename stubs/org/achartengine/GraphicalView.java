// Small stand-in for the achartengine library, written for this project
// (members called by the GeneratedChart screens only).
package org.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Bar chart view: background, axes with y labels, one filled bar per value (the bars of several
 * series side by side, series k in the colour of series renderer k), the x text labels under the
 * axis and a legend of the series titles with colour swatches. Bars are clipped to the plot.
 */
public class GraphicalView extends View {

    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 600;
    /** Share of one x unit taken by a group of bars. */
    private static final float GROUP_WIDTH = 0.8f;
    private static final float GAP = 4;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    /** Asks for the chart to be drawn again. */
    public void repaint() {
        invalidate();
    }

    /** Returns what onDraw draws, at the view's size or at 800x600 if the view is not laid out. */
    public Bitmap toBitmap() {
        boolean laidOut = getWidth() > 0 && getHeight() > 0;
        Bitmap bitmap = Bitmap.createBitmap(laidOut ? getWidth() : DEFAULT_WIDTH,
                laidOut ? getHeight() : DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);
        drawChart(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas, getWidth(), getHeight());
    }

    private void drawChart(Canvas canvas, int width, int height) {
        int[] m = renderer.getMargins();
        int legendHeight = renderer.isShowLegend() ? renderer.getLegendHeight() : 0;
        RectF plot = new RectF(m[1], m[0], Math.max(m[1] + 1, width - m[3]),
                Math.max(m[0] + 1, height - m[2] - legendHeight));
        double[] range = axisRange();
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        drawBars(canvas, plot, range);
        drawAxes(canvas, plot, range);
        drawXTextLabels(canvas, plot, range);
        if (renderer.isShowLegend()) {
            drawLegend(canvas, width, height - legendHeight);
        }
    }

    /** Returns xMin, xMax, yMin, yMax: the renderer's bounds, or bounds fitting the data when unset. */
    private double[] axisRange() {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = 0;
        for (int k = 0; k < dataset.getSeriesCount(); k++) {
            XYSeries series = dataset.getSeriesAt(k);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            minX = 1;
            maxX = 1;
        }
        double xMin = orElse(renderer.getXAxisMin(), minX - 0.5);
        double xMax = orElse(renderer.getXAxisMax(), maxX + 0.5);
        double yMin = orElse(renderer.getYAxisMin(), minY);
        double yMax = orElse(renderer.getYAxisMax(), maxY);
        return new double[] { xMin, xMax <= xMin ? xMin + 1 : xMax, yMin, yMax <= yMin ? yMin + 1 : yMax };
    }

    private static double orElse(double value, double fallback) {
        return Double.isNaN(value) ? fallback : value;
    }

    private static float toX(RectF plot, double[] range, double x) {
        return plot.left + (float) ((x - range[0]) / (range[1] - range[0]) * plot.width());
    }

    private static float toY(RectF plot, double[] range, double y) {
        return plot.bottom - (float) ((y - range[2]) / (range[3] - range[2]) * plot.height());
    }

    private void drawBars(Canvas canvas, RectF plot, double[] range) {
        int count = dataset.getSeriesCount();
        float group = GROUP_WIDTH * plot.width() / (float) (range[1] - range[0]);
        float bar = group / Math.max(1, count);
        float base = toY(plot, range, Math.min(Math.max(0, range[2]), range[3]));
        canvas.save();
        canvas.clipRect(plot);
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < count; k++) {
            paint.setColor(seriesColor(k));
            XYSeries series = dataset.getSeriesAt(k);
            for (int i = 0; i < series.getItemCount(); i++) {
                float left = toX(plot, range, series.getX(i)) - group / 2 + k * bar;
                float top = toY(plot, range, series.getY(i));
                canvas.drawRect(left, Math.min(top, base), left + bar, Math.max(top, base), paint);
            }
        }
        canvas.restore();
    }

    private int seriesColor(int k) {
        int count = renderer.getSeriesRendererCount();
        return count == 0 ? Color.BLUE : renderer.getSeriesRendererAt(k % count).getColor();
    }

    /** Draws both axes, then y labels at a step of 1, 2 or 5 times a power of ten. */
    private void drawAxes(Canvas canvas, RectF plot, double[] range) {
        paint.setColor(renderer.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);

        double raw = (range[3] - range[2]) / 5;
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / power < 2 ? power : raw / power < 5 ? 2 * power : 5 * power;
        Paint.Align align = renderer.getYLabelsAlign();
        float textX = align == Paint.Align.RIGHT ? plot.left - GAP : align == Paint.Align.LEFT ? GAP : plot.left / 2;
        paint.setColor(renderer.getYLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(align);
        DecimalFormat format = new DecimalFormat("0.##");
        for (double y = Math.ceil(range[2] / step) * step; y <= range[3] + step / 1000; y += step) {
            float py = toY(plot, range, y);
            canvas.drawLine(plot.left - GAP, py, plot.left, py, paint);
            canvas.drawText(format.format(y), textX, py + paint.getTextSize() / 3, paint);
        }
    }

    /** Draws the x text labels inside the x range under the axis, turned by the labels angle. */
    private void drawXTextLabels(Canvas canvas, RectF plot, double[] range) {
        float angle = renderer.getXLabelsAngle();
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(angle == 0 ? Paint.Align.CENTER : angle < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float y = plot.bottom + GAP + paint.getTextSize();
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            if (label.getKey() < range[0] || label.getKey() > range[1]) {
                continue;
            }
            float x = toX(plot, range, label.getKey());
            canvas.save();
            canvas.rotate(angle, x, y);
            canvas.drawText(label.getValue(), x, y, paint);
            canvas.restore();
        }
    }

    /** Draws one colour swatch and title per series, left to right, wrapping at the right margin. */
    private void drawLegend(Canvas canvas, int width, float top) {
        int[] m = renderer.getMargins();
        float size = renderer.getLegendTextSize();
        float x = m[1];
        float y = top + size * 1.5f;
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int k = 0; k < dataset.getSeriesCount(); k++) {
            String title = String.valueOf(dataset.getSeriesAt(k).getTitle());
            float itemWidth = size + GAP + paint.measureText(title);
            if (k > 0 && x + itemWidth > width - m[3]) {
                x = m[1];
                y += size * 1.5f;
            }
            paint.setColor(seriesColor(k));
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(title, x + size, y, paint);
            x += itemWidth + 4 * GAP;
        }
    }
}
