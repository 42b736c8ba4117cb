/*
 * Connects to the billing client and reports in-app purchase state back to the hosting activity,
 * which every callback casts to MainActivity. startConnection must run first, because it creates
 * billingClient, which every other method uses. On a successful setup it queries owned purchases,
 * the details of one product and the purchase history. Query results arrive in
 * onQueryPurchasesResponse, and purchase updates arrive in onPurchasesResponse, which passes each
 * purchase to handlePurchase. launchBillingFlow builds its request from the skuDetails that the
 * details query stored.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import eu.ixderio.game.cardgames.MainActivity;

import java.util.ArrayList;
import java.util.List;

import billing.core.ConsumeResponseListener;
import billing.core.BillingClientStateListener;
import billing.core.PurchaseTokenParams;
import billing.core.PurchasesListener;
import billing.core.QueryPurchasesListener;
import billing.core.ServiceResult;
import billing.core.ServiceResultListener;
import billing.core.SkuDetailsListener;

/**
 * Serves as two listeners: it is registered for purchase updates in startConnection and passed as
 * the callback in queryPurchases.
 */
public class BillingManager implements PurchasesListener, QueryPurchasesListener {

    private final Activity activity;
    private BillingClient billingClient;
    /**
     * Set true only when setup succeeds and false on disconnect; queryPurchases checks it before
     * querying.
     */
    private boolean connected;
    /**
     * Holds the first entry returned by querySkuDetails, and launchBillingFlow reads it.
     */
    private SkuDetails skuDetails;

    public BillingManager(Activity activity) {
        this.activity = activity;
    }


    /**
     * Asks the client to show in-app messages, then acts only on a response code of 0. Only the
     * first purchase is examined: PURCHASED calls onPurchaseRestored, PENDING calls
     * onPurchasePending, and any other state does nothing. An empty list clears the activity's
     * pending flag and refreshes it. For example, a list with one PENDING purchase ends in
     * onPurchasePending.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult resp, List<Purchase> list) {
        // Let the billing library show its in-app messages
        final InAppMessageParams inAppMessageParams = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(2).build();

        billingClient.showInAppMessages(activity, inAppMessageParams, new ServiceResultListener() {
            @Override
            public void onServiceResult(ServiceResult result) {
                if (result == null || result.getResponseCode() != 0) {
                    result.getResponseCode();
                }
            }
        });

        new StringBuilder().append("onQueryPurchasesResponse resp.code: ").append(resp.getResponseCode());
        if(resp.getResponseCode() == 0) {
            new StringBuilder().append("onQueryPurchasesResponse list: ").append(list);
            new StringBuilder().append("onQueryPurchasesResponse list size: ").append(list.size());
            if(list.size() > 0){ // We summon list only when inapp is purchaed, so each item in the list is InApp
                Purchase purchase = list.get(0);
                new StringBuilder().append("onQueryPurchasesResponse purchase.getPurchaseState(): ").append(purchase.getPurchaseState());
                new StringBuilder().append("onQueryPurchasesResponse purchase.getOriginalJson(): ").append(purchase.getOriginalJson());
                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    ((MainActivity)activity).onPurchaseRestored();
                }
                else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    ((MainActivity)activity).onPurchasePending();
                }
            } else {
                ((MainActivity)activity).setPurchasePending(false);
                ((MainActivity)activity).refresh();
            }
        }
    }

    /**
     * Only a response code of 0 with a non-null list leads anywhere, and then each purchase in
     * turn goes through handlePurchase; other codes end with nothing done.
     */
    @Override
    public void onPurchasesResponse(BillingResult resp, List<Purchase> purchaseList) {
        if (resp.getResponseCode() == 0 && purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                new StringBuilder().append("onPurchasesUpdated purchase:").append(purchase.toString());
                new StringBuilder().append("onPurchasesUpdated purchase.getPurchaseState(): ").append(purchase.getPurchaseState());
                handlePurchase(purchase);
            }
        } else {
            resp.getResponseCode();
        }
    }

    /**
     * Does nothing unless setup succeeded and the client is ready, so a call after a disconnect is
     * silently dropped; results come back to onQueryPurchasesResponse.
     */
    public void queryPurchases() {
        if (connected && billingClient.isReady()) {
            billingClient.queryPurchasesAsync("inapp", this);
        }
    }

    /**
     * A PURCHASED purchase is acknowledged with its token only if it is not yet acknowledged, so
     * an already acknowledged purchase triggers no callback here. A PENDING purchase calls
     * onPurchasePending at once, and other states do nothing.
     */
    void handlePurchase(Purchase purchase) {
        ConsumeResponseListener responseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult) {
                // Only an acknowledgement with code 0 reports success, and runOnUiThread moves the
                // activity call onto the UI thread.
                if (billingResult.getResponseCode() == 0) {
                    ((MainActivity)activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity)activity).onPurchaseSuccess();
                        }
                    });
                }
            }
        };

        // Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Skipping acknowledged purchases means onPurchaseSuccess fires for an acknowledgement
            // this call sends, not for one done earlier.
            if (!purchase.isAcknowledged()) {
                PurchaseTokenParams.Builder consumeParams =
                        PurchaseTokenParams.newBuilder().setToken(purchase.getPurchaseToken());

                billingClient.acknowledgePurchase(consumeParams.build(), responseListener);
            }
        } else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            ((MainActivity)activity).onPurchasePending();
        }
    }

    /**
     * Builds a new client on each call, registers this object for purchase updates and enables
     * pending purchases, so PENDING states can occur.
     */
    public void startConnection() {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    // The flag must be set before queryPurchases, which returns without querying
                    // while it is false.
                    connected = true;
                    queryPurchases();
                    querySkuDetails();
                    // The history result is only passed to logPurchaseHistory and changes no
                    // state.
                    billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,  (billingResult2, purchaseHistoryRecordList) -> {
                        logPurchaseHistory(billingResult2, purchaseHistoryRecordList);

                    });

                }
            }

            // Reads only the first record, and skips a null or empty list.
            private static void logPurchaseHistory(BillingResult billingResult2, List purchaseHistoryRecordList) {
                if(purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() > 0) {
                    PurchaseHistoryRecord recor = (PurchaseHistoryRecord) purchaseHistoryRecordList.get(0);
                    new StringBuilder().append("queryPurchaseHistoryAsync toekn: ").append(recor.getPurchaseToken()).append(", devpayload:").append(recor.getDeveloperPayload());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here; queries stay disabled until startConnection is called
                // again and succeeds.
                connected = false;
            }
        });
    }

    /**
     * The purchase outcome is not taken from the returned result; it arrives later through
     * onPurchasesResponse.
     */
    public void launchBillingFlow() {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).build();

        billingClient.launchBillingFlow(activity, billingFlowParams)
                .getResponseCode();
    }

    /**
     * Requests details for the single in-app SKU "sku_zsir_premium". On a non-empty answer it
     * keeps the first entry and refreshes the activity. A null or empty list leaves any earlier
     * skuDetails in place.
     */
    public void querySkuDetails() {
        List<String> skuList = new ArrayList<> ();
        skuList.add("sku_zsir_premium");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult resp, List<SkuDetails> skuDetailsList) {
                        new StringBuilder().append("onSkuDetailsResponse resp.code: ").append(resp.getResponseCode()).append(", skuDetailsList:").append(skuDetailsList);
                        if(skuDetailsList != null && skuDetailsList.size() > 0){
                            skuDetails = skuDetailsList.get(0);
                            ((MainActivity)activity).refresh();
                        }
                    }
                });
    }

}
