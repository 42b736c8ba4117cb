/*
 * Carries one purchase token built through the nested Builder. setToken on the builder stores the
 * value, and build throws IllegalArgumentException when none was set; otherwise it creates an
 * instance and fills it through the static package-private setToken. Both constructors ignore
 * their marker argument.
 */
package billing.core;

public final class PurchaseTokenParams {

    private String mToken;

    // The marker parameter is always passed as null.
    PurchaseTokenParams(ParamsMarker marker) {
    }

    public static PurchaseTokenParams.Builder newBuilder() {
        return new PurchaseTokenParams.Builder(null);
    }

    /**
     * Lets Builder fill the field without a public mutator on the built object.
     */
    static void setToken(PurchaseTokenParams purchaseTokenParams, String mToken) {
        purchaseTokenParams.mToken = mToken;
    }

    public String getToken() {
        return this.mToken;
    }

    public static final class Builder {

        private String mToken;

        public PurchaseTokenParams build() {
            String mToken = this.mToken;
            if (mToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            } else {
                PurchaseTokenParams purchaseTokenParams = new PurchaseTokenParams(null);
                PurchaseTokenParams.setToken(purchaseTokenParams, mToken);
                return purchaseTokenParams;
            }
        }

        // The marker parameter is always passed as null.
        Builder(BuilderMarker marker) {
        }

        public PurchaseTokenParams.Builder setToken(String mToken) {
            this.mToken = mToken;
            return this;
        }
    }

}
