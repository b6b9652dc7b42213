package com.ixrovik.thetime.mvp.model;

/**
 * One order-book price level; a proxyNum of "0" means no order at that level.
 */
public class Data {
    /**
     * ////个人下单信息
     * proxyPrice;//"proxyPrice":"	Str 	必须 	下单价格",
     * proxyNum;//"proxyNum":"	Str 	必须 	下单数量 0 时代表无"
     */

    public String proxyPrice;
    public String proxyNum;
}
