package com.alipay.sdk.app;

/** For tests only: lets the Alipay stand-in answer paid. */
public final class AlipayTestSwitch {

    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }
}
