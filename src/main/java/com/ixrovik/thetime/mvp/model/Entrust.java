/*
 * Serializable record of one entry whose fields, including prices, quantities and status, are all
 * held as unparsed Strings.
 */
package com.ixrovik.thetime.mvp.model;

import java.io.Serializable;

public class Entrust implements Serializable{

    public String timeCode;
    public String proxyStatus;
    public String proxyPrice;
    public String proxyNum;
    public String userId;
    public String createTime;
    public String proxyId;
    public String timeId;
    public String averagePrice;
    public String userRealname;
    public String proxyDoneNum;
    public String proxyType;

}
