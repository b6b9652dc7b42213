package com.ixrovik.thetime.mvp.model;

import java.io.Serializable;
import java.util.List;

public class MarketList implements Serializable {

    /**
     * status : 1
     * msg :
     * data : {"list":[{"userId":"名人用户id","timeId":"平台时间Id","timeCode":"平台时间编号","userRealname":"名人名称","userHeadimg":"头像",
     *          "openPrice":"今开","currentPrice":"现价","highPrice":"最高","lowPrice":"最低","totalMarketValue":"当前总值",
     *          "timeCirculationNum":"当前流通","timeExerciseNum":"已行权","dealTotalAmount":"成交额","dealTotalNum":"成交量",
     *          "isFollow":"Y/N 是否自选","distance":"距离(米)"}]}
     */

    public List<Market> list;

    public List<Market> getList() {
        return list;
    }

    /**
     * As an inner class, each Market holds its outer MarketList, so serializing one Market writes
     * the whole list too.
     */
    public class Market implements Serializable {
        /**
         * userId	Str 		名人用户id
         * timeId	Str 		平台时间Id
         * timeCode	Str 		平台时间编号
         * userRealname	Str 		名人名称
         * userHeadimg	Str 		头像
         * openPrice	Str 		今开
         * currentPrice	Str 		现价
         * highPrice	Str 		最高
         * lowPrice	Str 		最低
         * totalMarketValue	Str 		当前总值
         * timeCirculationNum	Str 		当前流通
         * timeExerciseNum	Str 		已行权
         * dealTotalAmount	Str 		成交额
         * dealTotalNum	Str 		成交量
         * isFollow	Str 		是否自选 Y是 N否
         * distance	Str 		距离(米)，附近列表才有
         */

        public String userId;
        public String timeId;
        public String timeCode;
        public String userRealname;
        public String userHeadimg;
        /**
         * Prices and amounts arrive as strings, so parse them before comparing or doing
         * arithmetic.
         */
        public String openPrice;
        public String currentPrice;
        public String highPrice;
        public String lowPrice;
        public String totalMarketValue;
        public String timeCirculationNum;
        public String timeExerciseNum;
        public String dealTotalAmount;
        public String dealTotalNum;
        /**
         * Test for Y, since a value other than Y or N is possible.
         */
        public String isFollow;
        /**
         * This is in metres and filled only in the nearby list.
         */
        public String distance;

        public String getUserHeadimg() {
            return userHeadimg;
        }

        public String getOpenPrice() {
            return openPrice;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getUserRealname() {
            return userRealname;
        }

        public String getTimeCode() {
            return timeCode;
        }

        public String getDistance() {
            return distance;
        }
    }
}
