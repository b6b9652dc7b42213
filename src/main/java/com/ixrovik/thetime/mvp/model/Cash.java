package com.ixrovik.thetime.mvp.model;

/**
 * One ledger entry in Wallet.list; every field is a raw string.
 */
public class Cash {
    /**
     * recordMsg : 	Str 	必须 	流水信息
     * recordTitle 	Str 	必须 	流水标题
     * recordStatus 	Str 	必须 	1 成功 0 失败
     * createTime 	Str 	必须 	创建时间
     */

    public String recordMsg;
    public String recordTitle;
    public String recordStatus;
    public String createTime;

}
