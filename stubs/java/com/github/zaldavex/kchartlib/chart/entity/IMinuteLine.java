// Stand-in for kchartlib (com.github.zaldavex.kchartlib, a K-line chart library), which no registry here serves: only the members this app calls.
package com.github.zaldavex.kchartlib.chart.entity;

import java.util.Date;

/** One point of MinuteChartView: its time (time of day), price and average price. */
public interface IMinuteLine {
    Date getDate();

    float getPrice();

    float getAvgPrice();
}
