/*
 * Callback receiving a billing result with the purchase history records it returned.
 */
package billing.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface PurchaseHistoryListener {

    void onPurchaseHistoryResponse(
            BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords);
}
