// A stand-in for Google Play Billing (com.android.billingclient.api), which is not served here.
package com.android.billingclient.api;

import java.util.HashSet;
import java.util.Set;

/**
 * Which categories of in-app messages (e.g. 2, transactional) the app lets the service show.
 */
public final class InAppMessageParams {

    final Set<Integer> categories;

    private InAppMessageParams(Set<Integer> categories) {
        this.categories = categories;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final Set<Integer> categories = new HashSet<>();

        public Builder addInAppMessageCategoryToShow(int category) {
            categories.add(category);
            return this;
        }

        public InAppMessageParams build() {
            return new InAppMessageParams(new HashSet<>(categories));
        }
    }
}
