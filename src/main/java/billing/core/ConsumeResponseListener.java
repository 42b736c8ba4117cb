package billing.core;

import com.android.billingclient.api.BillingResult;

/**
 * Callback for a consume or acknowledge request: the billing result.
 */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult);
}
