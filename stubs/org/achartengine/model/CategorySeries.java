// Small stand-in for the achartengine library, written for this project
// (members called by the GeneratedChart screens only).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled list of values, one per category, kept in the order they were added. */
public class CategorySeries {

    private final String title;
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(double value) {
        values.add(value);
    }

    /** Returns a new XY series with the same title, where value i sits at x = i + 1. */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(title);
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i));
        }
        return series;
    }
}
