// Stand-in for Google Play Billing 3.x SkuDetailsParams (com.android.billingclient:billing): not available at a version with this API.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private final List<String> skusList;
    private final String skuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        this.skusList = skusList;
        this.skuType = skuType;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    public static final class Builder {
        private List<String> skusList;
        private String skuType;

        private Builder() {
        }

        @NonNull
        public Builder setSkusList(@NonNull List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        @NonNull
        public Builder setType(@NonNull String type) {
            this.skuType = type;
            return this;
        }

        @NonNull
        public SkuDetailsParams build() {
            // Builds even with no list or type set; the Play Billing builder throws
            // IllegalArgumentException when either is unset.
            return new SkuDetailsParams(skusList, skuType);
        }
    }
}
