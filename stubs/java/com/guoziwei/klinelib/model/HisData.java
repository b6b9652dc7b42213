// Stand-in for KLineView's HisData (com.guoziwei:klinelib), which no registry here serves: only the members this app calls.
package com.guoziwei.klinelib.model;

/** One candle of a K line: prices, volume and its time in ms. */
public class HisData {
    private double open;
    private double close;
    private double high;
    private double low;
    private double vol;
    private long date;

    public void setOpen(double open) {
        this.open = open;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public void setVol(double vol) {
        this.vol = vol;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
