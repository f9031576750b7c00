package com.melrilio.ahpaykit;

/**
 * Where PayManager hands the outcome of a payment: success for status "9000", failed for any
 * other status. Called on the main thread.
 */
public interface PayResultCallback {

    void success(PayResult result);

    void failed(PayResult result);
}
