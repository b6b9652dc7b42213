// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk), which no registry here serves: only the members this app calls.
//
// This is a billing stand-in: no payment is ever made through it. payV2 ALWAYS answers unpaid (resultStatus "6001",
// memo "用户取消", as when the user cancels), except when a test has called setTestResult(...).
// setTestResult is for tests only: the app never calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * TEST ONLY: makes every later payV2 answer this resultStatus (e.g. "9000" paid, "8000" being confirmed,
     * "4000" failed); null brings back the unpaid answer.
     */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Answers the pay result as the SDK does: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // orderInfo and isShowPayLoading are ignored, and the answer comes at once, unlike the
        // real SDK, which opens Alipay to pay the order.
        Map<String, String> answer = new HashMap<>();
        String status = testResultStatus;
        if (status == null) {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "用户取消");
        } else {
            answer.put("resultStatus", status);
            answer.put("result", "");
            answer.put("memo", "");
        }
        return answer;
    }
}
