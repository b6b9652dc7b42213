// Stand-in for kchartlib (com.github.zaldavex.kchartlib, a K-line chart library), which no registry here serves: only the members this app calls.
package com.github.zaldavex.kchartlib.chart.formatter;

import java.util.Date;

/** Turns the date of a chart point into its label. */
public interface IDateTimeFormatter {
    String format(Date date);
}
