/*
 * Carries one intraday point: time, price, average and volume. Time, price and average reach the
 * chart library through IMinuteLine.
 */
package com.ixrovik.thetime.mvp.model;

import com.github.zaldavex.kchartlib.chart.entity.IMinuteLine;

import java.util.Date;

/**
 * 分时图的一个点（由 MarketMinutesBean 的 list 转换而来）
 */
public class MinuteLineEntity implements IMinuteLine {

    /** 时间（只含时分） */
    public Date time;
    public float price;
    public float avg;
    public float volume;

    @Override
    public Date getDate() {
        return time;
    }

    @Override
    public float getPrice() {
        return price;
    }

    @Override
    public float getAvgPrice() {
        return avg;
    }
}
