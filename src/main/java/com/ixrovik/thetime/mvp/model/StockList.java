package com.ixrovik.thetime.mvp.model;

import java.util.List;

/**
 * Raw BaseModel supertype, so the inherited data is an untyped Object.
 */
public class StockList extends BaseModel {
    /**
     * status : 1
     * msg :
     * data : [{"timeId":"平台时间Id","timeCode":"平台时间编号","totalTimeNum":"总时长(秒)","timeNum":"时长(秒)","userRealname":"用户名称","costPrice":"成本(时间价值)","currentPrice":"现价（时间价值）","totalValue":"总计(元)","profitAndLoss":"盈利(元)","profitAndLossRate":"盈利率"}]
     */


    public List<Stock> list;

    public class Stock {
        /**
         * timeId	Str 		平台时间Id
         * timeCode	Str 		平台时间编号
         * totalTimeNum	Str 		总时长(秒)
         * timeNum	Str 		时长(秒)
         * userRealname	Str 		用户名称
         * costPrice	Str 		成本(时间价值)
         * currentPrice	Str 		现价（时间价值）
         * totalValue	Str 		总计(元)
         * profitAndLoss	Str 		盈利(元)
         * profitAndLossRate	Str 		盈利率
         */

        public String timeId;
        public String timeCode;
        public String totalTimeNum;
        public String timeNum;
        public String userRealname;
        public String costPrice;
        public String currentPrice;
        public String totalValue;
        public String profitAndLoss;
        /**
         * Prices, values and rates are strings and must be parsed before arithmetic.
         */
        public String profitAndLossRate;
        /**
         * Local expand state, false by default; it is not among the documented fields.
         */
        public boolean isOpen;

    }


}
