/*
 * Pairs a billing result with an untyped purchase list; both are stored as given and returned by
 * the getters without copying.
 */
package billing.core;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class BillingResultWithPurchases {

    private final List purchases;
    private final BillingResult billingResult;

    public BillingResultWithPurchases(BillingResult billingResult, List purchases) {
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    public final BillingResult getBillingResult() {
        return this.billingResult;
    }

    public final List getPurchases() {
        return this.purchases;
    }
}
