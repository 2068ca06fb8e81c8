// Small stand-in for the achartengine library, written for this project
// (members called by the GeneratedChart screens only).
package org.achartengine.renderer;

import android.graphics.Color;

/** Drawing settings of one series: its bar colour. */
public class SimpleSeriesRenderer {

    private int color = Color.BLUE;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    // Accepted for the callers; this stand-in does not draw values above the bars.

    public void setDisplayChartValues(boolean display) {
    }

    public void setChartValuesTextSize(float textSize) {
    }
}
