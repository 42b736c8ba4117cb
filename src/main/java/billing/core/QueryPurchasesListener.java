package billing.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Callback for a query of the purchases owned: the billing result plus the purchases.
 */
public interface QueryPurchasesListener {

    void onQueryPurchasesResponse(
            BillingResult billingResult, List<Purchase> purchases);
}
