package com.ixrovik.thetime.mvp.model;

import java.util.List;

/**
 * Extends BaseModel without a type argument, so the inherited data field is an untyped Object.
 */
public class DataList extends BaseModel {
    /**
     * sellerFive : [{"proxyPrice":"	Str 	必须 		"，"proxyNum":"	Str 	必须 		（约定）"}]//卖单
     * buyFive : [{"proxyPrice":"","proxyNum":""}]//买单
     * copies:  次数
     * price 	Str 	必须 	最新成交
     * userRealname	Str 	必须 	用户姓名
     * proxyNum 	Str 	必须 	下单数量(股)
     * proxyPrice 	Str 	必须 	下单价格
     * proxyFee 	Str 	必须 	手续费(元)
     * proxyAmount 	Str 	必须 	下单总金额(元)
     * recordPrice	Str 	必须 	成交价格
     * recordNum	Str 	必须 	成交数量(股)
     * timeCode	Str 	必须 	名称
     * orderNum	Str 	必须 	订单号
     * createTime	Str 	必须 	创建时间
     * isDetail	true 	必须 	显示大图
     * des	Str 	必须 	分钟图
     * isEnough
     */

    public List<DataBean> list;
    /**
     * Non-static inner class; sellerFive and buyFive hold Data price levels for the sell and buy
     * sides.
     */
    public class DataBean {
        public String copies;// 次数
        public String price;// 最新成交
        public String userRealname;// 用户姓名
        public String proxyNum;// 下单数量(股)
        public String proxyPrice;// 下单价格
        public String proxyFee;//手续费(元)
        public String proxyAmount;//下单总金额 (元)
        public String recordPrice;// 成交价格
        public String recordNum;// 成交数量(股)
        public String timeCode;// 名称
        public String orderNum;// 订单号
        public String createTime;// 创建时间
        /**
         * isDetail and isEnough are booleans, while every other field is a string.
         */
        public boolean isDetail;// 显示大图
        public String des;// 分钟图
        public boolean isEnough;
        public List<Data> sellerFive;
        public List<Data> buyFive;
    }

}
