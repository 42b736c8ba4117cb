// A stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
// It connects at once and owns nothing: no purchase, an empty history, and a purchase flow that
// buys nothing. Only a test's own call to deliverPurchase hands it a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import billing.core.BillingClientStateListener;
import billing.core.ConsumeResponseListener;
import billing.core.PurchaseHistoryListener;
import billing.core.PurchaseTokenParams;
import billing.core.PurchasesListener;
import billing.core.QueryPurchasesListener;
import billing.core.ServiceResult;
import billing.core.ServiceResultListener;
import billing.core.SkuDetailsListener;

/**
 * The connection to the billing service. Answers arrive on the main thread, after the call, as
 * the service's do.
 */
public class BillingClient {

    /** The client built last; deliverPurchase hands its purchases to this one. */
    private static BillingClient lastBuilt;
    /** The purchases the user owns, pending ones included, per app: every client of an app sees them. */
    private static final Map<Context, List<Purchase>> OWNED = new WeakHashMap<>();

    private final PurchasesListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Purchase> owned;
    private boolean ready;

    private BillingClient(Context context, PurchasesListener purchasesListener) {
        this.purchasesListener = purchasesListener;
        this.owned = OWNED.computeIfAbsent(context.getApplicationContext(), app -> new ArrayList<>());
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * For tests only: the user buys a product in the store, in the given Purchase.PurchaseState
     * (PURCHASED or PENDING). The purchase is owned by the app of the client built last from now
     * on, and goes to that client's purchases listener, as the service sends it after a purchase
     * flow; a later one with the same token replaces it (a pending purchase completing).
     */
    public static Purchase deliverPurchase(String purchaseToken, int purchaseState) throws JSONException {
        BillingClient client = lastBuilt;
        Purchase purchase = new Purchase(new JSONObject()
                .put("purchaseToken", purchaseToken)
                .put("purchaseState", purchaseState)
                .put("acknowledged", false).toString());
        client.replaceOwned(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        client.answer(() -> client.purchasesListener.onPurchasesResponse(okResult(), purchases));
        return purchase;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        answer(() -> listener.onBillingSetupFinished(okResult()));
    }

    public void queryPurchasesAsync(String skuType, QueryPurchasesListener listener) {
        List<Purchase> purchases = new ArrayList<>(owned);
        answer(() -> listener.onQueryPurchasesResponse(okResult(), purchases));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        try {
            for (Purchase purchase : owned) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(() -> listener.onPurchaseHistoryResponse(okResult(), records));
    }

    /**
     * The service has no in-app message to show, so it answers that nothing needs doing.
     */
    public void showInAppMessages(Activity activity, InAppMessageParams params, ServiceResultListener listener) {
        answer(() -> listener.onServiceResult(new ServiceResult(BillingResult.OK, "No in-app message to show")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skusList) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.skuType).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(() -> listener.onSkuDetailsResponse(okResult(), details));
    }

    /**
     * Opens the purchase flow; the user buys nothing in it, so no purchase follows.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return okResult();
    }

    /**
     * Acknowledges an owned, purchased purchase; any other token is not owned.
     */
    public void acknowledgePurchase(PurchaseTokenParams params, ConsumeResponseListener listener) {
        int code = BillingResult.ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.getToken())
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                try {
                    replaceOwned(new Purchase(new JSONObject(purchase.getOriginalJson())
                            .put("acknowledged", true).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                code = BillingResult.OK;
                break;
            }
        }
        BillingResult result = new BillingResult(code, code == BillingResult.OK ? "" : "Item not owned");
        answer(() -> listener.onConsumeResponse(result));
    }

    private void replaceOwned(Purchase purchase) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(purchase.getPurchaseToken())) {
                owned.set(i, purchase);
                return;
            }
        }
        owned.add(purchase);
    }

    private void answer(Runnable callback) {
        mainHandler.post(callback);
    }

    private static BillingResult okResult() {
        return new BillingResult(BillingResult.OK, "");
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class Builder {

        private final Context context;
        private PurchasesListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        /**
         * As the service does, refuses a client that does not take pending purchases.
         */
        public BillingClient build() {
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            lastBuilt = new BillingClient(context, listener);
            return lastBuilt;
        }
    }
}
