/*
 * Holds the daily candles for the chart library's adapter. Pages of KLineEntity are appended at
 * the end, and each entry's Date string is parsed into a Date with the yyyy/MM/dd pattern.
 */
package com.ixrovik.thetime.adapter;

import com.github.zaldavex.kchartlib.chart.BaseKChartAdapter;
import com.ixrovik.thetime.mvp.model.KLineEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日K图的数据
 */
public class KChartAdapter extends BaseKChartAdapter {

    private final List<KLineEntity> datas = new ArrayList<>();
    /**
     * The pattern has to match the format of KLineEntity.Date, or getDate falls into its null
     * branch.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public KLineEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public Date getDate(int position) {
        try {
            return dateFormat.parse(datas.get(position).Date);
        } catch (ParseException e) {
            // A string that does not parse gives null for that position instead of throwing.
            return null;
        }
    }

    /**
     * 在末尾加入数据
     */
    public void addFooterData(List<KLineEntity> data) {
        datas.addAll(data);
        // The whole chart is refreshed, even when the appended list is empty.
        notifyDataSetChanged();
    }
}
