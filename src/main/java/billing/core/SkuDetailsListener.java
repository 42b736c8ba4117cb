/*
 * Deprecated callback receiving a billing result with the SKU details list it returned.
 */
package billing.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

@Deprecated
public interface SkuDetailsListener {
    void onSkuDetailsResponse(BillingResult billingResult,
            List<SkuDetails> skuDetailsList);
}
