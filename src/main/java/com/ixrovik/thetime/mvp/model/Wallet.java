package com.ixrovik.thetime.mvp.model;

import java.util.List;

public class Wallet {


    /**
     * orderNum	Str 		订单编号
     * totalAmount	Str 		总利润
     * totalValue	Str 		总资产
     * walletBalance	Str 		钱包余额
     * cashingId	str 	冻结提现的流水中第一条的id，提现参数用
     * cashingStatus 	str 	0:申请中1:成功2失败3没有冻结
     * isSetPayPassword	bool 		是否设置支付密码
     * list:
     * recordMsg：	Str 	是 	流水信息
     * recordTitle 	Str 	是 	流水标题
     * recordStatus 	Str 	是 	1 成功 0 失败
     * createTime 	Str 	是 	创建时间
     */


    public String orderNum;
    public String totalAmount;
    public String totalValue;
    public String walletBalance;
    /**
     * Id of the first frozen withdrawal record, used as the withdrawal parameter.
     */
    public String cashingId;
    /**
     * Adds code 3, nothing frozen, to the 0 to 2 codes in Record.cashingStatus.
     */
    public String cashingStatus;
    public boolean isSetPayPassword;//true 是 false,否
    public List<Cash> list;

}
