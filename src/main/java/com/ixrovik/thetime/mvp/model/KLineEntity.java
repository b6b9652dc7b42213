/*
 * Carries one daily candle's date, prices and volume as public fields, and exposes the four prices
 * through the chart library's IKLine getters.
 */
package com.ixrovik.thetime.mvp.model;

import com.github.zaldavex.kchartlib.chart.entity.IKLine;

/**
 * 日K的一根蜡烛（由 DayKBean 转换而来）
 */
public class KLineEntity implements IKLine {

    /** 日期 yyyy/MM/dd */
    public String Date;
    public float Open;
    public float High;
    public float Low;
    public float Close;
    public float Volume;

    @Override
    public float getOpenPrice() {
        return Open;
    }

    @Override
    public float getHighPrice() {
        return High;
    }

    @Override
    public float getLowPrice() {
        return Low;
    }

    @Override
    public float getClosePrice() {
        return Close;
    }
}
