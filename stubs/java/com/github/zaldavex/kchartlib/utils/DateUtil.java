// Stand-in for kchartlib (com.github.zaldavex.kchartlib, a K-line chart library), which no registry here serves: only the members this app calls.
package com.github.zaldavex.kchartlib.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {
    /** "HH:mm", the time of day that MinuteChartView's start and end times are given in. */
    public static SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
}
