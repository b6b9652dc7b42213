package com.ixrovik.thetime.mvp.model;

/**
 * Standalone trade and withdrawal record, separate from the inner RecordList.Record of the same
 * name.
 */
public class Record {




    /**
     * proxyId	str 	代理单号
    recordTitle 	str 	标题
    dealId 	str 	下单编号
    recordType 	str 	成交内容
    createTime 	str 	创建时间
    currentPrice 		当前价格
    recordNum 		成交个数
    title 		余额 1:利润:2:冻结提现
    cashingAmount 		余额 1:利润:2:冻结提现提现金额
    cashingStatus	str 	0:申请中1:成功2失败
    cashingId 	str 	提现流水号
    goodsNum	str     1:时间:2时间上涨
     */

    public String proxyId;
    public String recordTitle;
    public String dealId;
    public String recordType;
    public String createTime;
    public String currentPrice;
    public String recordNum;
    public String title;
    public String cashingAmount;
    /**
     * 0 pending, 1 succeeded, 2 failed; Wallet.cashingStatus adds 3 for nothing frozen.
     */
    public String cashingStatus;
    public String cashingId;
    public String goodsNum;

}
