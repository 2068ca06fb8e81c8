// Small stand-in for the achartengine library, written for this project
// (members called by the GeneratedChart screens only).
package org.achartengine.chart;

/** Point marker styles; the screens only list them, bar charts do not draw them. */
public enum PointStyle { CIRCLE, DIAMOND }
