package com.ixrovik.thetime.mvp.model;

/**
 * One chart bar; prices and volumes are strings and need parsing before any arithmetic.
 */
public class DayKBean {


    /**
     * highPrice 	Str 	必须 	最高价
     * openPrice	Str 	必须 	开盘价
     * totalNum 	Str 	必须 	总量
     * day	Str 	必须 	时间
     * timeCode 		时间code
     * lowPrice	Str 	必须 	低价
     * closePrice	Str 	必须 	收盘价
     * timeCode	Str 	必须 	时间code
     * day 	Str 	必须 	时间
     * minute 		时间（分钟）
     */

    public String highPrice;
    public String openPrice;
    public String closePrice;
    public String totalNum;
    public String day;
    public String timeCode;
    public String lowPrice;
    public String minute;
    /**
     * In the sample, a recordNum of 3 at a recordPrice of 100.00 gives a recordAmount of 300.
     */
    public String recordNum;
    public String recordPrice;
    public String recordAmount;
    public String totalAmount;
}
