/*
 * Connects a billing client for subscriptions and forwards purchase state to a
 * BillingUpdatesListener. The constructor starts the connection. After a successful setup, the
 * listener gets onBillingClientSetupFinished and then the subscription purchases. Purchase flows
 * and SKU detail queries run through startServiceConnection, which acts at once while the
 * connected flag is set and otherwise connects first. Purchases from a finished flow come back
 * through this object's PurchasesUpdatedListener callback and go to the same listener method as
 * the query result.
 */
package com.talvofen.toolsrent.inapp

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * Wraps the billing client for the subscription page. Once connected it reports the current
 * purchases (never null) to the listener, on the main thread.
 */
class BillingManager(private val activity: Activity, private val updatesListener: BillingUpdatesListener) :
    PurchasesUpdatedListener {

    companion object {
        val TAG = BillingManager::class.qualifiedName!!
    }

    interface BillingUpdatesListener {
        fun onBillingClientSetupFinished()
        fun onConsumeFinished(token: String?, result: Int)
        fun onPurchasesUpdated(purchases: MutableList<Purchase>?)
    }

    private val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .setListener(this)
        .enablePendingPurchases()
        .build()
    private var isServiceConnected = false

    /**
     * This block runs after billingClient and isServiceConnected are initialized, because Kotlin
     * runs property initializers and init blocks in declaration order; placed above them, it would
     * use a client that is not yet set.
     */
    init {
        startServiceConnection {
            updatesListener.onBillingClientSetupFinished()
            queryPurchases()
        }
    }

    /**
     * While the flag is clear, each call opens a new connection, and onConnected runs only when
     * setup returns OK; for any other code the action is dropped.
     */
    private fun startServiceConnection(onConnected: () -> Unit) {
        if (isServiceConnected) {
            onConnected()
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d(TAG, "onBillingSetupFinished ${billingResult.responseCode}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true
                    onConnected()
                }
            }

            override fun onBillingServiceDisconnected() {
                // Clearing the flag makes the next flow or query reconnect before it runs.
                isServiceConnected = false
            }
        })
    }

    private fun queryPurchases() {
        // The answer comes back synchronously. Its response code is only logged, and the list is
        // forwarded whatever that code is.
        val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        Log.d(TAG, "queryPurchases ${result.responseCode}")
        updatesListener.onPurchasesUpdated(result.purchasesList ?: mutableListOf())
    }

    /**
     * A finished purchase flow reports the purchases; a cancelled or failed one changes nothing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated ${billingResult.responseCode}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            updatesListener.onPurchasesUpdated(purchases)
        }
    }

    /**
     * Checked on the client as it stands, without startServiceConnection; any code other than OK,
     * including one for a disconnected client, gives false.
     */
    fun areSubscriptionsSupported(): Boolean =
        billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode ==
                BillingClient.BillingResponseCode.OK

    fun initiatePurchaseFlow(skuDetails: SkuDetails) {
        startServiceConnection {
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
        }
    }

    fun querySkuDetailsAsync(skuType: String, skuList: List<String>, listener: SkuDetailsResponseListener) {
        startServiceConnection {
            val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
            billingClient.querySkuDetailsAsync(params, listener)
        }
    }

    /**
     * Sent without startServiceConnection, and the outcome is only logged.
     */
    fun acknowledgePurchase2(params: AcknowledgePurchaseParams) {
        billingClient.acknowledgePurchase(params) { billingResult ->
            Log.d(TAG, "acknowledgePurchase ${billingResult.responseCode}")
        }
    }
}
