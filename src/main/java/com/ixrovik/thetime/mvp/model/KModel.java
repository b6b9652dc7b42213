/*
 * Holds one K-line record read from the raw JSON files. The private field names match the JSON
 * keys in the sample above. Only getters are exposed, so app code can read a record but not change
 * it.
 */
package com.ixrovik.thetime.mvp.model;

/**
 * 本地K线数据（res/raw 里的 day_k / week_k / month_k）
 * [{"price_o":10.0,"price_c":10.5,"price_h":11.0,"price_l":9.8,"volume":12000,"time":"2018-06-18"}]
 */
public class KModel {

    private double price_o;
    private double price_c;
    private double price_h;
    private double price_l;
    private double volume;
    private String time;

    public double getPrice_o() {
        return price_o;
    }

    public double getPrice_c() {
        return price_c;
    }

    public double getPrice_h() {
        return price_h;
    }

    public double getPrice_l() {
        return price_l;
    }

    public double getVolume() {
        return volume;
    }

    public String getTime() {
        return time;
    }
}
