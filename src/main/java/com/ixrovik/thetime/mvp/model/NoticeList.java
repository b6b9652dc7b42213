package com.ixrovik.thetime.mvp.model;

import java.util.List;

public class NoticeList extends BaseModel<NoticeList.Notice>{

    /**
     * userRealName	str 			用户名称
    celebUserRealName 	str 			名人名称
    secondsNum 	str 	value={0.5,1,1.5,2,2.5,3,3.6,4}  	秒数
    noticeType 	str 	value={01，02，03}  	消息类型 01审核结果 02计时支付 03活动
    noticeMsg 	str 	 	消息内容
    createTime 	DateTime 	 	创建时间
     */


    public List<Notice> list;
    public class Notice {
        public String userRealName;
        public String celebUserRealName;
        /**
         * Holds decimal strings such as "0.5" or "3.6", so parse it as a decimal, not an integer.
         */
        public String secondsNum;
        /**
         * Keeps a leading zero, as in "01", so compare it as a string.
         */
        public String noticeType;
        public String noticeMsg;
        public String createTime;
    }


}
