/*
 * Copies three known keys of a payment result map into fields. Other keys are ignored, and a
 * missing key leaves its field null, which toString prints as null.
 */
package com.ixrovik.thetime.mvp.model;

import java.util.Map;

/**
 * 支付宝 payV2 的返回：{resultStatus=9000, result=..., memo=...}
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // An empty map leaves all three fields null.
        for (String key : rawResult.keySet()) {
            if ("resultStatus".equals(key)) {
                resultStatus = rawResult.get(key);
            } else if ("result".equals(key)) {
                result = rawResult.get(key);
            } else if ("memo".equals(key)) {
                memo = rawResult.get(key);
            }
        }
    }

    // 9000成功 8000确认中 4000失败 6001取消 6002网络出错
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
