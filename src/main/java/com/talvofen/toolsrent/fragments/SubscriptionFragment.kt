/*
 * Shows the Play Billing subscription products as a list and lets the user buy one. onViewCreated
 * builds the list adapter first, then a BillingManager whose listener receives purchase updates.
 * On each update it acknowledges purchased items in the background, saves into ToolsPrefs whether
 * one of the three subscription SKUs is held, and queries SKU details for either the owned SKUs or
 * all three. The details become PurchaseEntity rows, sorted by price, in SKUsAdapter. A tap on a
 * row's subscribe button calls back through ClickListener, which checks subscription support
 * before starting the purchase flow.
 */
package com.talvofen.toolsrent.fragments

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.inapp.BillingManager
import com.talvofen.toolsrent.utils.ToolsPrefs
import es.dmoral.toasty.Toasty
import java.text.MessageFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionFragment : BaseFragment() {
    /**
     * Set to true by the billing setup-finished callback.
     */
    private var billingManagerAvailable: Boolean = false
    /**
     * Assigned in onViewCreated. The click listener and getPurchasingDetails dereference it, so
     * they must not run before the view is created.
     */
    private lateinit var billingManager: BillingManager

    private lateinit var adapter: SKUsAdapter

    interface ClickListener {
        fun onPurchaseClicked(skuDetails: SkuDetails)
    }

    /**
     * Support is checked on every click. The toast is shown only while the fragment is added,
     * because activity!! would throw once it is detached.
     */
    private val mOnPurchaseClickListener: ClickListener = object : ClickListener {
        override fun onPurchaseClicked(skuDetails: SkuDetails) {
            Log.d(TAG, "onPurchaseClicked")
            val areSubscriptionsSupported: Boolean = billingManager.areSubscriptionsSupported()
            Log.d(TAG, "onClick areSubscriptionsSupported supported $areSubscriptionsSupported")

            if (!areSubscriptionsSupported) {
                Log.d(TAG, "onClick subscriptions are NOT supported. Exit ")
                if (isAdded) {
                    Toasty.warning(
                        activity!!,
                        R.string.billing_error_subscribtion_not_supported,
                        Toast.LENGTH_LONG
                    ).show()
                }
                return
            }

            billingManager.initiatePurchaseFlow(skuDetails)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the billing manager is created, so the lateinit adapter already exists when
        // a SKU details response calls adapter.reload.
        initView()

        //Setup billing manager
        billingManager = BillingManager(requireActivity(), object : BillingManager.BillingUpdatesListener {
            override fun onBillingClientSetupFinished() {
                Log.d(TAG, "onBillingClientSetupFinished")
                billingManagerAvailable = true
            }

            override fun onConsumeFinished(token: String?, result: Int) {
                Log.d(TAG, "onConsumeFinished token $token  result $result")
            }

            override fun onPurchasesUpdated(purchases: MutableList<Purchase>?) {
                Log.d(TAG, "onPurchasesUpdated purchases $purchases")

                // Billing callbacks can arrive after the fragment is detached. At that point
                // context!!, activity!! and the view lookups below would fail.
                if (!isAdded) {
                    return
                }
                // A non-empty list takes the owned path. For example, [pro_subscription_3
                // PURCHASED, another PENDING] gives all_purchased = [pro_subscription_3] and
                // hasSubscription = true. An empty list instead offers all three subscriptions as
                // not yet bought.
                if (purchases!!.size > 0) {
                    var hasSubscription = false
                    val all_purchased =
                        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                            .map { it.sku }

                    // Acknowledge every purchased item in the background
                    purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                        .forEach { purchase ->
                            Log.d(TAG, "onPurchasesUpdated already purchased sku: ${purchase.sku}")
                            // Each acknowledgment runs in its own coroutine and is not awaited, so
                            // the prefs write and the details query go ahead at once.
                            GlobalScope.launch {
                                makeAcknowledgePurchase(purchase)
                            }
                        }
                    // True only for a PURCHASED entry whose SKU is one of the three subscription
                    // IDs. Pending purchases do not count.
                    hasSubscription = purchases.any {
                        return@any it.purchaseState == Purchase.PurchaseState.PURCHASED && (it.sku == "pro_subscription" ||
                                it.sku == "pro_subscription_3" ||
                                it.sku == "pro_subscription_12")
                    }
                    // The details query that follows passes the literal true, so every row it
                    // lists is shown as active, whatever this flag is.
                    ToolsPrefs.savePremiumSubscription(context!!, hasSubscription)

                    //get full info
                    getPurchasingDetails(all_purchased, true)
                } else {
                    Log.d(TAG, "onPurchasesUpdated purchases.isNullOrEmpty case - exit")
                    Toasty.info(activity!!, R.string.billing_no_subscription_exists, Toast.LENGTH_LONG).show()
                    getPurchasingDetails(
                        listOf(
                            "pro_subscription",
                            "pro_subscription_3",
                            "pro_subscription_12"
                        ), false
                    )
                }
            }
        })
    }

    /**
     * Returns early for purchases that are already acknowledged. Otherwise it acknowledges using
     * the purchase token, running the call on the IO dispatcher.
     */
    suspend fun makeAcknowledgePurchase(purchase: Purchase) {
        Log.d(TAG, "makeAcknowledgePurchase")

        if (purchase.isAcknowledged) {
            return
        }
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)

        withContext(Dispatchers.IO) {
            billingManager.acknowledgePurchase2(acknowledgePurchaseParams.build())
        }
    }

    /**
     * The progress bar is shown here and hidden in the response callback. The hasSubscription flag
     * is copied into every row built from the response, which decides whether each row shows the
     * active label or the subscribe button.
     */
    fun getPurchasingDetails(skuList: List<String>, hasSubscription: Boolean) {
        Log.d(TAG, "getPurchasingDetails")

        showProgress()

        billingManager.querySkuDetailsAsync(
            BillingClient.SkuType.SUBS,
            skuList,
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult,
                    skuDetailsList: MutableList<SkuDetails>?
                ) {
                    Log.d(
                        TAG,
                        "getPurchasingDetails subscribe onSkuDetailsResponse billingResult $billingResult skuDetailsList $skuDetailsList"
                    )

                    // On any non-OK code, the numeric response code is formatted into the
                    // billing_error string with MessageFormat, and the list is left as it was.
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        if (isAdded) {
                            Toasty.error(
                                requireActivity(),
                                MessageFormat.format(
                                    getString(R.string.billing_error),
                                    billingResult.responseCode
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        // A null details list leaves the adapter untouched. Rows are sorted
                        // ascending by price in micros, so a 1.99 item (1990000) comes before a
                        // 4.99 item (4990000).
                        skuDetailsList?.map {
                            PurchaseEntity(
                                name = it.title,
                                description = it.description,
                                price = it.price,
                                priceCurrencyCode = it.priceCurrencyCode,
                                skuDetails = it,
                                hasSubscription = hasSubscription
                            )
                        }?.sortedBy { it.skuDetails.priceAmountMicros }
                            ?.let { adapter.reload(it) }
                    }

                    // The response may arrive after detachment. hideProgress calls requireView,
                    // which would throw then.
                    if (isAdded) {
                        hideProgress()
                    }
                }
            })

    }

    private fun hideProgress() {
        Log.d(TAG, "hideProgress")

        // requireView throws if the fragment's view has not been created or has been destroyed.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    private fun showProgress() {
        Log.d(TAG, "showProgress")

        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    private fun initView() {
        Log.d(TAG, "initView")

        adapter = SKUsAdapter(mOnPurchaseClickListener)
        requireView().findViewById<RecyclerView>(R.id.listView).adapter = adapter

        // Adds a 12-pixel bottom gap under each row.
        requireView().findViewById<RecyclerView>(R.id.listView).addItemDecoration(
            VerticalSpaceItemDecoration(12)
        )
    }

    /**
     * Holds the rows in mListItems and hands every bound row the same ClickListener.
     */
    internal class SKUsAdapter(val listener: ClickListener) :
        RecyclerView.Adapter<SKUsAdapter.ViewHolder>() {
        private val mListItems: MutableList<PurchaseEntity> = mutableListOf()

        override fun getItemCount() = mListItems.size
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(mListItems[position], listener)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.purchasing_item, null)
            return ViewHolder(view)
        }

        /**
         * Adds the item only if no equal entry exists. Data-class equality compares all six
         * fields, including skuDetails.
         */
        fun swapItem(item: PurchaseEntity) {
            Log.d(TAG, "swapItem $item")
            if (!mListItems.contains(item)) {
                mListItems.add(item)
                notifyDataSetChanged()
            }
        }

        /**
         * Does not notify the RecyclerView, so callers must call notifyDataSetChanged afterwards,
         * as reload does.
         */
        fun clear() {
            Log.d(TAG, "clear")

            mListItems.clear()
        }

        /**
         * Replaces all rows with the given list, keeping its order, and redraws the whole list.
         */
        fun reload(items: List<PurchaseEntity>) {
            Log.d(TAG, "reload")

            clear()
            mListItems.addAll(items)
            notifyDataSetChanged()
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val _active_label: TextView = view.findViewById(R.id.active_subscr_label)
            val _name: TextView = view.findViewById(R.id.name)
            val _details: TextView = view.findViewById(R.id.details)
            val _price: TextView = view.findViewById(R.id.price)
            val _bt_subscribe: TextView = view.findViewById(R.id.subscribe)

            /**
             * Owned rows show the active label and hide the price and the button. Other rows show
             * the price and the button and hide the label.
             */
            fun bind(
                item: PurchaseEntity,
                clickListener: ClickListener
            ) {
                _name.text = item.name
                _details.text = item.description
                _price.text = item.price
                _active_label.visibility = if (item.hasSubscription) View.VISIBLE else View.GONE
                _price.visibility =
                    if (!item.hasSubscription) View.VISIBLE else View.GONE
                _bt_subscribe.visibility =
                    if (item.hasSubscription) View.GONE else View.VISIBLE

                // handle purchase item select
                _bt_subscribe.setOnClickListener {
                    // Owned rows never start a purchase, even if the hidden button were tapped.
                    if (!item.hasSubscription) {
                        clickListener.onPurchaseClicked(item.skuDetails)
                    }
                }
            }
        }

    }

    /**
     * One list row. Equality over all fields is what swapItem relies on to skip duplicates.
     */
    data class PurchaseEntity(
        val name: String,
        val description: String,
        val price: String?,
        val priceCurrencyCode: String?,
        val skuDetails: SkuDetails,
        val hasSubscription: Boolean
    )

    /**
     * Sets only the bottom offset, so the last item also gets the gap. The value is in pixels,
     * because outRect is measured in pixels.
     */
    inner class VerticalSpaceItemDecoration(val verticalSpaceHeight: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.bottom = verticalSpaceHeight
        }
    }

    companion object {
        /**
         * The qualified name is non-null for this named top-level class, so the !! cannot fail
         * here.
         */
        val TAG: String = SubscriptionFragment::class.qualifiedName!!

        fun newInstance(): Fragment {
            Log.d(TAG, "newInstance")

            // The arguments hold an empty bundle under the "extra_bundle" key.
            val fragment = SubscriptionFragment()
            val bundle = Bundle()
            val args = Bundle()
            args.putBundle("extra_bundle", bundle)
            fragment.arguments = args

            return fragment
        }
    }
}
