package com.alipay.sdk.app;

/** Test helper of the consultation jobs: makes the Alipay stand-in answer paid, or unpaid again. */
public final class ConsultPay {

    private ConsultPay() {
    }

    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }
}
