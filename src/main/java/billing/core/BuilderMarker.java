package billing.core;

/**
 * Marker type of the PurchaseTokenParams.Builder constructor; only ever passed as null.
 */
final class BuilderMarker {

    private BuilderMarker() {
    }
}
