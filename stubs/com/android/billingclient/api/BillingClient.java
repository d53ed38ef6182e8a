// Stand-in for Google Play Billing 3.x BillingClient (com.android.billingclient:billing): not available at a version with this API; a store that holds no purchases and never sells.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers on the main looper, like the real client. It holds no purchases, so the app always sees
 * an unpaid user; launchBillingFlow ends with USER_CANCELED. Only tests in this package can add a
 * purchase, through {@link #heldPurchases}.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    /** Test seam (package-private, for tests in this package only): the purchases the store holds. Empty in the app. */
    static final List<Purchase> heldPurchases = new ArrayList<>();

    /** Made-up price of one month, in micros (USD 2.99). */
    private static final long MICROS_PER_MONTH = 2_990_000L;
    private static final Pattern MONTHS_SUFFIX = Pattern.compile("_(\\d+)$");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        // The context is ignored here; the Play Billing client uses it to bind to the Play Store
        // service.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Builder enablePendingPurchases() {
            // Does nothing in this stub; the Play Billing builder records this call, and its
            // build() throws IllegalArgumentException when it was never made.
            return this;
        }

        @NonNull
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(@NonNull final BillingClientStateListener listener) {
        // Ready at once, and this stub never calls onBillingServiceDisconnected; the Play Billing
        // client becomes ready only after binding to the Play Store service.
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    @NonNull
    public BillingResult isFeatureSupported(@NonNull String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
        }
        // Fixed answer here, whatever the device's Play Store can do.
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    @NonNull
    public Purchase.PurchasesResult queryPurchases(@NonNull String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
        }
        synchronized (heldPurchases) {
            return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(heldPurchases));
        }
    }

    /** Describes each sku asked for: "_N" at the end of the id means N months (else 1), at USD 2.99 a month. */
    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull final SkuDetailsResponseListener listener) {
        if (!ready) {
            post(listener, result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready"), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        List<String> skus = params.getSkusList();
        if (skus != null) {
            for (String sku : skus) {
                // Every id asked for gets details in this stub; Play Billing returns only products
                // defined for the app on Google Play.
                details.add(describe(sku, params.getSkuType()));
            }
        }
        post(listener, result(BillingResponseCode.OK, ""), details);
    }

    /** Nothing can be bought here: returns OK, then reports USER_CANCELED with no purchases. */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "Stand-in store: nothing can be bought here"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull final AcknowledgePurchaseResponseListener listener) {
        int code;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (heldPurchases) {
                for (Purchase p : heldPurchases) {
                    if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                        p.acknowledged = true;
                        code = BillingResponseCode.OK;
                    }
                }
            }
        }
        final BillingResult answer = result(code, "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    private void post(final SkuDetailsResponseListener listener, final BillingResult answer,
                      @Nullable final List<SkuDetails> details) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(answer, details);
            }
        });
    }

    private static SkuDetails describe(String sku, String type) {
        int months = 1;
        Matcher m = MONTHS_SUFFIX.matcher(sku);
        if (m.find()) {
            months = Math.max(1, Integer.parseInt(m.group(1)));
        }
        // For "pro_12": months is 12, micros 35,880,000, price "$35.88", period "P1Y"; "pro_0" is
        // raised to 1 month.
        long micros = MICROS_PER_MONTH * months;
        String price = String.format(Locale.US, "$%.2f", micros / 1_000_000.0);
        String period = months % 12 == 0 ? "P" + (months / 12) + "Y" : "P" + months + "M";
        String monthsText = months == 1 ? "1 month" : months + " months";
        return new SkuDetails(sku,
                "Pro subscription, " + monthsText,
                "All features for " + monthsText + " (stand-in store)",
                price, "USD", micros, period, type);
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
