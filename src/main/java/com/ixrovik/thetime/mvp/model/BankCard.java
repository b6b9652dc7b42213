package com.ixrovik.thetime.mvp.model;

import java.io.Serializable;

/**
 * Serializable, so a card can be put into an Intent or Bundle extra.
 */
public class BankCard implements Serializable{

    /**
     * bankId : 	int 	必须 	银行编号
     * bankCardNum :	Str 	必须 	卡号
     * bankName 	Str 	必须 	银行名称
     * isDefault	Str 	必须 	是否默认 1 默认
     */

    public String bankId;
    public String bankCardNum;
    public String bankName;
    public String isDefault;
}
