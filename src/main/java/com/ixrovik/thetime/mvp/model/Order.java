package com.ixrovik.thetime.mvp.model;

public class Order {

    /**
     * orderType;//"orderType\":\"	Str 	必须 	商品",
     * orderNum;//"orderNum\":\"	Str 	必须 	订单编号",
     * orderRemarks;//"orderRemarks\":\"	Str 	必须 	购买说明",
     * orderPrice;//"orderPrice\":\"	Str 	必须 	订单金额",
     * orderName;//"orderName\":\"	Str 	必须 	商品名字",
     * typeName;//"typeName\":\"	Str 	必须 	商品名字",
     * orderQuantity;//"orderQuantity\":\"	Str 	必须 	商品数量",
     * createTime;//"createTime\":\"	Str 	必须 	创建日期",
     * titleName;//"titleName\":\"	Str 	必须 	创建日期",
     * recordType;//"recordType\":\"	Str 	必须 	是否是买入单，0卖出单，1买入单",
     * typeMsg;//"typeMsg\":\"	Str 	必须 	成交原因",
     * statusId;//"statusId\":\"	Str 	必须 	1未成功，2部分成功，3全部成功，4全部取消，5部分取消",
     * dealId;//"dealId\":\"	Str 	必须 	订单号",
     */
    public String orderType;
    public String orderNum;
    public String orderRemarks;
    public String orderPrice;
    public String orderQuantity;
    public String orderName;
    public String createTime;
    public String titleName;
    /**
     * "1" marks a buy order and "0" a sell order.
     */
    public String recordType;
    public String typeMsg;
    /**
     * 1 unfilled, 2 partly filled, 3 filled, 4 cancelled, 5 partly cancelled, the same codes as
     * RecordList.proxyStatus.
     */
    public String statusId;
    public String dealId;

    public String orderString;//string	互联云账户订单信息
    /**
     * The countdown arrives as a string and must be parsed before use.
     */
    public String countDownTime;//countDownTime 	str  下单倒计时
    public String goodsId;//"goodsId\":\"	没有",
    public String typeName;//"typeName\":\"	Str 	必须 	商品名字",
    public String orderMobile;//"orderMobile\":\"	Str 	必须 	用户电话",

}
