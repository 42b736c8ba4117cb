package billing.core;

/**
 * Callback for a request to the billing service that answers with a ServiceResult.
 */
public interface ServiceResultListener {

    void onServiceResult(ServiceResult result);
}
