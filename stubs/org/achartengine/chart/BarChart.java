// Small stand-in for the achartengine library, written for this project
// (members called by the GeneratedChart screens only).
package org.achartengine.chart;

/** Holder of the bar chart kinds; the GraphicalView draws the bars of several series side by side. */
public final class BarChart {

    /** Bar chart kind passed to ChartFactory.getBarChartView. */
    public enum Type { DEFAULT }

    private BarChart() {
    }
}
