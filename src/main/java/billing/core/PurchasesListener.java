/*
 * Callback receiving a billing result with the purchases it returned.
 */
package billing.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesListener {

    void onPurchasesResponse(
            BillingResult billingResult, List<Purchase> purchases);
}
