package com.ixrovik.thetime.mvp.model;

import java.util.List;

/**
 * Intraday chart payload: info describes the session, and list holds one DayKBean per point.
 */
public class MarketMinutesBean {


    /**
     * info : {"openTime":"2018-06-18 09:16:51","day":"2018-06-18","closeTime":"2018-06-18 09:16:51","timeCode":"JS20181000025"}
     * list : [{"highPrice":"101.00","openPrice":"100.00","closePrice":"100.00","totalNum":"3","day":"2018-06-18 09:16:51","timeCode":"JS20181000025","lowPrice":"100.00","minute":"","recordNum":"3","recordPrice":"100.00","recordAmount":"300","totalAmount":"300"},{"highPrice":"101.00","openPrice":"100.00","closePrice":"100.00","totalNum":"3","day":"2018-06-18 09:16:51","timeCode":"JS20181000025","lowPrice":"100.00","minute":"","recordNum":"3","recordPrice":"100.00","recordAmount":"300","totalAmount":"300"}]
     */


    public MarketMinutes info;

    public List<DayKBean> list;

    /**
     * The sample times use "yyyy-MM-dd HH:mm:ss", and day holds the date part only.
     */
    public class MarketMinutes {

        /**
         * openTime	Str 	必须 	开盘时间
         * day	Str 	必须 	时间
         * closeTime	Str 	必须 	收盘时间
         * timeCode	Str 	必须 	名称
         */

        public String openTime;
        public String day;
        public String closeTime;
        public String timeCode;

        /**
         * openPrice does not appear in the sample info object above.
         */
        public String openPrice;

    }


}
