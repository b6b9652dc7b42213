package com.ixrovik.thetime.mvp.model;

public class Message {



    /**
     * createTime	str 	创建时间
     * messageTitle	str 	标题
     * messageId 	str 	消息id
     * messageMsg	str 	消息内容
     * messageImg 	str 	消息图片
     * orderNum 	str 	消息类型 	1 订单消息 2 财务消息 3活动消息 ----
     */

    public String createTime;
    public String messageTitle;
    public String messageId;
    public String messageMsg;
    public String messageImg;
    /**
     * Despite its name, orderNum carries the message type: 1 order, 2 finance, 3 activity.
     */
    public String orderNum;
}
