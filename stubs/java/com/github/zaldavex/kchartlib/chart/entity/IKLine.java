// Stand-in for kchartlib (com.github.zaldavex.kchartlib, a K-line chart library), which no registry here serves: only the members this app calls.
package com.github.zaldavex.kchartlib.chart.entity;

/** One candle of KChartView. */
public interface IKLine {
    float getOpenPrice();

    float getHighPrice();

    float getLowPrice();

    float getClosePrice();
}
