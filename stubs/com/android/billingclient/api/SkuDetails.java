// Stand-in for Google Play Billing 3.x SkuDetails (com.android.billingclient:billing): not available at a version with this API.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;
    private final String subscriptionPeriod;
    private final String type;

    /**
     * Filled from separate fields here; a Play Billing SkuDetails is built from a JSON string
     * through a public constructor.
     */
    SkuDetails(String sku, String title, String description, String price, String priceCurrencyCode,
               long priceAmountMicros, String subscriptionPeriod, String type) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
        this.subscriptionPeriod = subscriptionPeriod;
        this.type = type;
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    public String getPrice() {
        return price;
    }

    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @NonNull
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    @NonNull
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", price=" + price + ", period=" + subscriptionPeriod + "}";
    }
}
