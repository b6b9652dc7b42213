// Stand-in for kchartlib (com.github.zaldavex.kchartlib, a K-line chart library), which no registry here serves: only the members this app calls.
package com.github.zaldavex.kchartlib.chart.impl;

import android.database.DataSetObserver;

import com.github.zaldavex.kchartlib.chart.entity.IKLine;

import java.util.Date;

/** The data of KChartView. */
public interface IAdapter {
    int getCount();

    IKLine getItem(int position);

    Date getDate(int position);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    void notifyDataSetChanged();
}
