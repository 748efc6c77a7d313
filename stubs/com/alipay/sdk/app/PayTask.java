/*
 * Stand-in for the Alipay SDK's payment call (a billing service, not rebuilt here). Whatever the
 * order, it answers unpaid: a resultStatus other than "9000". Only code among the tests may switch
 * it to paid (the package-private field below), and even then an empty order string is not paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set by tests alone. */
    static boolean paid;

    public PayTask(Activity activity) {
    }

    /** The payment's outcome: resultStatus and result (the order string it was given). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        boolean done = paid && orderInfo != null && !orderInfo.isEmpty();
        answer.put("resultStatus", done ? "9000" : "unpaid");
        answer.put("result", orderInfo);
        return answer;
    }
}
