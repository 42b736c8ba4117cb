// A stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
package com.android.billingclient.api;

/**
 * The answer of the billing service to a request: a response code (0 is OK) and a message.
 */
public final class BillingResult {

    static final int OK = 0;
    static final int ITEM_NOT_OWNED = 8;

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
