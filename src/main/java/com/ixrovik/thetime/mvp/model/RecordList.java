package com.ixrovik.thetime.mvp.model;

import java.util.List;

public class RecordList {
//    {"status":1,"msg":"操作成功","data":[{"recordId":"id","recordNum":"1：成功2失败","revokeNum":"失败数量","createTime":"系统时间"}]}

    /**
     * recordId	str 	成交流水
     * recordNum 	str 	成功个数
     * revokeNum 	str 	撤回个数
     * createTime	str 	创建时间
     */


    public Record trRevoke;

    /**
     * Unlike Order.statusId, this is an int, but it uses the same 1 to 5 codes.
     */
    public int proxyStatus;//1,//1:未成交,2:部分成交,3:全部成交,4:全部取消,5:部分取消


    public List<Record> list;
    public class Record {
        public String recordId;
        public String recordNum;
        public String proxyId;
        public String revokeNum;
        public String createTime;
        /**
         * Local flag, true by default; it is not among the documented response fields.
         */
        public boolean isSuccess = true;
    }
}
