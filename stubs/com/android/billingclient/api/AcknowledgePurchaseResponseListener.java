// Stand-in for Google Play Billing 3.x AcknowledgePurchaseResponseListener (com.android.billingclient:billing): not available at a version with this API.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
