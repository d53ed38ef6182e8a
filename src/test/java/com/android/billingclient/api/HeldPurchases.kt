package com.android.billingclient.api

/** Test-only reach into the billing stand-in's package-private seam: purchases the store holds. */
object HeldPurchases {
    fun addPurchased(sku: String, token: String): Purchase =
        Purchase(sku, token, Purchase.PurchaseState.PURCHASED, false)
            .also { synchronized(BillingClient.heldPurchases) { BillingClient.heldPurchases.add(it) } }

    fun clear() = synchronized(BillingClient.heldPurchases) { BillingClient.heldPurchases.clear() }
}
