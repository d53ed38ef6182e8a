// Stand-in for Google Play Billing 3.x BillingClientStateListener (com.android.billingclient:billing): not available at a version with this API.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
