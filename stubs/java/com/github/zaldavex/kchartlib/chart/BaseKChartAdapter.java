// Stand-in for kchartlib (com.github.zaldavex.kchartlib, a K-line chart library), which no registry here serves: only the members this app calls.
package com.github.zaldavex.kchartlib.chart;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.github.zaldavex.kchartlib.chart.impl.IAdapter;

/** Keeps KChartView's observers and tells them when the data changes. */
public abstract class BaseKChartAdapter implements IAdapter {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        // Empty data still sends onChanged here; the real adapter sends onInvalidated when it has
        // no items.
        mDataSetObservable.notifyChanged();
    }
}
