package com.dordeno.xiaoying.vivaiap.payment;

/**
 * Outcome of one payment of a product: code 0 is a success, 1 a payment the user cancelled, any
 * other value a failure.
 */
public class PayResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = 1;
    public static final int CODE_FAIL = -1;

    private final int code;
    private final String skuId;
    private final String message;
    private final String orderId;

    public PayResult(int code, String skuId, String message) {
        this(code, skuId, message, null);
    }

    /**
     * A result of a payment whose order the pay client placed.
     */
    public PayResult(int code, String skuId, String message, String orderId) {
        this.code = code;
        this.skuId = skuId;
        this.message = message;
        this.orderId = orderId;
    }

    public PayResult(boolean success, String skuId, String message) {
        this(success ? CODE_SUCCESS : CODE_FAIL, skuId, message);
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when no order was placed.
     */
    public String getOrderId() {
        return orderId;
    }
}
