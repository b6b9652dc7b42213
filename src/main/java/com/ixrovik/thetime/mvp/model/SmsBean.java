package com.ixrovik.thetime.mvp.model;

/**
 * With no fields, any data object parses into this class.
 */
public class SmsBean {

    /**
     * 发送验证码（home/getCheckcode）的返回
     * {"status":"1","msg":"发送成功","data":{}}
     * app 只看 status 和 msg，不读 data 里的字段
     */
}
