package billing.core;

/**
 * Marker type of the PurchaseTokenParams constructor; only ever passed as null.
 */
final class ParamsMarker {

    private ParamsMarker() {
    }
}
