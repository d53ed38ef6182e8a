// Stand-in for Google Play Billing 3.x Purchase (com.android.billingclient:billing): not available at a version with this API.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    /**
     * Mutable here, so acknowledgePurchase changes the held Purchase itself; a Play Billing
     * Purchase is read from its JSON and keeps the state it was read with.
     */
    volatile boolean acknowledged;

    /** Package-private: only tests in this package can make a purchase (see BillingClient.heldPurchases). */
    Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", state=" + purchaseState + ", acknowledged=" + acknowledged + "}";
    }

    public static final class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        /** Null when the query failed (response code not OK). */
        @Nullable
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
