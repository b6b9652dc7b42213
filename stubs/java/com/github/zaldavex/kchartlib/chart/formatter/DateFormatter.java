// Stand-in for kchartlib (com.github.zaldavex.kchartlib, a K-line chart library), which no registry here serves: only the members this app calls.
package com.github.zaldavex.kchartlib.chart.formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Labels dates as yyyy/MM/dd. */
public class DateFormatter implements IDateTimeFormatter {
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    @Override
    public String format(Date date) {
        return mFormat.format(date);
    }
}
