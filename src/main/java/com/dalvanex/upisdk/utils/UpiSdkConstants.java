package com.dalvanex.upisdk.utils;

public final class UpiSdkConstants {
    public static final String TAG = "UpiSdk";

    /**
     * The create-order call, under the host's domain (OrderUpiRequest.getDomainName()).
     */
    public static final String CREATE_ORDER_PATH = "ws/mobile/v5/generatororderupinative_v5";

    /**
     * Key of the activity result registration that receives the UPI app's answer.
     */
    public static final String UPI_PAYMENT_RESULT_KEY = "com.dalvanex.upisdk.UPI_PAYMENT";

    private UpiSdkConstants() {
    }
}
