// A stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A past purchase, read from the JSON the service sends for it.
 */
public class PurchaseHistoryRecord {

    private final JSONObject parsedJson;

    public PurchaseHistoryRecord(String originalJson) throws JSONException {
        this.parsedJson = new JSONObject(originalJson);
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return parsedJson.optString("developerPayload");
    }
}
