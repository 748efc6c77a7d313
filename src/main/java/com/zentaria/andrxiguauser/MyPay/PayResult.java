package com.zentaria.andrxiguauser.MyPay;

import java.util.Map;

/**
 * 支付结果: the status and the result of the map that PayTask.payV2 answers.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
