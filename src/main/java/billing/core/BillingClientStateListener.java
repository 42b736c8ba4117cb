package billing.core;

import com.android.billingclient.api.BillingResult;

/**
 * Callback for the connection to the billing service: setup finished, or connection lost.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
