package com.melrilio.ahpaykit;

import java.util.Map;

/**
 * What the Alipay client hands back after a payment: a map holding "resultStatus" (e.g. "9000"
 * paid, "6001" left by the user), "memo" (the reason in words) and "result" (the signed answer
 * of a paid order). A missing map or key leaves the value null.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
