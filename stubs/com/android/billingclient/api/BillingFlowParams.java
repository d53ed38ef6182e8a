// Stand-in for Google Play Billing 3.x BillingFlowParams (com.android.billingclient:billing): not available at a version with this API.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        private Builder() {
        }

        @NonNull
        public Builder setSkuDetails(@NonNull SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        @NonNull
        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
