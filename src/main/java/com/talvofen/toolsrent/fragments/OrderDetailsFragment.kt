/*
 * Shows one rental order with its number, dates, status, goods list, client card and total, and
 * offers the actions that fit its status. onAttach reads the order id from a nested argument
 * bundle and builds the goods adapter. onActivityCreated gets the view models and the order query,
 * and reloadData attaches orderObserver, which stores the order, fills the fields and feeds the
 * adapter. fillOrderFields starts the client query, whose observer fills the client card and the
 * total. EventBus delivery between onStart and onStop lets an OrderChangedEvent force a fresh
 * query, and closing runs through CloseOrderPopUp, whose answer comes back through the two
 * Listener callbacks.
 */
package com.talvofen.toolsrent.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.adapter.GoodsAdapter
import com.talvofen.toolsrent.eventbus.LoadOrdersEvent
import com.talvofen.toolsrent.eventbus.OrderChangedEvent
import com.talvofen.toolsrent.fragments.dialogs.CloseOrderPopUp
import com.talvofen.toolsrent.room.entities.AllGoodsOfOrder
import com.talvofen.toolsrent.room.entities.GoodInOrder
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.utils.AppUtils
import com.talvofen.toolsrent.utils.RatingUtils
import com.talvofen.toolsrent.viewmodel.BaseViewModel
import com.talvofen.toolsrent.viewmodel.ClientsModel
import com.talvofen.toolsrent.viewmodel.OrderModel

import es.dmoral.toasty.Toasty

import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The host activity must implement Listener, which onAttach enforces, and CloseOrderPopUp reports
 * back through the CloseOrderPopUp.Listener methods below.
 */
class OrderDetailsFragment : BaseFragment(true), CloseOrderPopUp.Listener {
    /**
     * Set only in onAttach when the arguments carry "extra_bundle"; if it stays unset, the first
     * query in onActivityCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var orderId: String
    private lateinit var goodsAdapter: GoodsAdapter<GoodInOrder>
    lateinit var ordersViewModel: OrderModel
    private lateinit var clientViewModel: ClientsModel
    /**
     * Replaced by a fresh query on every forced reload, so observers must be moved from the old
     * instance to the new one.
     */
    lateinit var orderWithGoodsLD: LiveData<AllGoodsOfOrder>
    /**
     * Built once on the first loadClientData call and reused afterwards, whatever client id later
     * calls pass.
     */
    lateinit var clientLD: LiveData<RClient>
    /**
     * Last order-with-goods emission; the click handlers and the amount-discount branch of
     * fillClient read it at the time they run.
     */
    private lateinit var agio: AllGoodsOfOrder
    lateinit var order: ROrder
    /**
     * Set only by clientObserver; runCloseOrderFlow and onCloseConfirmed read it, so they throw if
     * the client has not been delivered yet.
     */
    private lateinit var client: RClient
    /**
     * Updated by onCompanyConfigChanged and appended to the total line in fillClient.
     */
    private var currencyUnitSettings = DEFAULT_CURRENCY_UNIT

    /**
     * The host activity, set in onAttach and cleared in onDetach, so the safe calls below do
     * nothing after detach.
     */
    var listener: Listener? = null

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
        // Registering here and unregistering in onStop means events are received only while the
        // fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        EventBus.getDefault().unregister(this)

        super.onStop()
    }

    /**
     * Delivered on the main thread, so the forced reload can touch LiveData and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderChangedEvent) {
        Log.d(TAG, "EventBus: OrderChangedEvent $event")
        reloadData(true)
    }

    /**
     * Runs on every emission of the order query; a null emission only logs and leaves the screen
     * as it was.
     */
    private val orderObserver = Observer<AllGoodsOfOrder> { order ->
        Log.d(TAG, "orderObserver  triggered")
        if (order != null) {
            agio = order
            this.order = order.order!!
            fillOrderFields(order)

            // Each joined row becomes one GoodInOrder built from its gio fields plus the first
            // good in its goods list; a row without gio or goods throws here.
            val listOfOrderedGoods: MutableList<GoodInOrder> = order.goodsInRGoodInOrder!!.map {
                GoodInOrder(
                    it.gio!!.good_id,
                    it.gio!!.order_id,
                    it.gio!!.sumPerDayForGood,
                    it.gio!!.rentEnd,
                    it.gio!!.rentDaysCount,
                    it.goods!![0]
                )
            }.toMutableList()
            goodsAdapter.loadData(listOfOrderedGoods)
        } else {
            Log.d(TAG, "orderObserver client not found")
        }
    }

    /**
     * The popup hands back the rating the user picked, and closeOrder receives it together with
     * the current order and client.
     */
    override fun onCloseConfirmed(userRating: Int) {
        Log.d(TAG, "onCloseConfirmed")
        val context = requireContext()
        ordersViewModel.closeOrder(context, order, client, userRating, object :
            BaseViewModel.Callback {
            override fun onUpdated(isSuccess: Boolean) {
                Log.d(TAG, "closeOrder onClick isSuccess $isSuccess")
                if (isSuccess) {
                    listener?.onOrderClosed()
                    // Posted sticky, so an orders-list subscriber that registers later still
                    // receives the request to show CLOSED orders.
                    EventBus.getDefault().postSticky(LoadOrdersEvent(OrderStatus.CLOSED))
                } else {
                    // Uses the context captured before the asynchronous call, not a fresh
                    // requireContext().
                    Toasty.error(context, R.string.error_closing_order, Toast.LENGTH_SHORT, true)
                        .show()
                }
            }

            // Closing reports through onUpdated, so nothing is done here.
            override fun onAdded(isSuccess: Boolean) {
            }
        })
    }

    /**
     * Cancelling tells the host the same thing as a successful close.
     */
    override fun onCloseOrderCanceled() {
        Log.d(TAG, "onCloseOrderCanceled")
        listener?.onOrderClosed()
    }

    /**
     * Ignores null emissions, so a missing client leaves the previous card and total in place.
     */
    private val clientObserver = Observer<RClient> { client ->
        if (client != null) {
            this.client = client
            fillClient(client)
        }
    }

    /**
     * Only the first call builds the order query; later calls on the same instance reuse it.
     * reloadData(false) then binds it to the current view lifecycle.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "onActivityCreated")

        ordersViewModel = ViewModelProvider(this).get(OrderModel::class.java)
        clientViewModel = ViewModelProvider(this).get(ClientsModel::class.java)

        if (!::orderWithGoodsLD.isInitialized) {
            val context = requireContext()
            orderWithGoodsLD = ordersViewModel.getOrderWithGoods(context, orderId)
        }
        reloadData(false)
    }

    /**
     * With force, the old LiveData is detached and a new query replaces it, so the old source can
     * no longer refill the screen.
     */
    private fun reloadData(force: Boolean) {
        Log.d(TAG, "reloadData force $force")
        if (force) {
            val context = requireContext()
            orderWithGoodsLD.removeObserver(orderObserver)
            orderWithGoodsLD = ordersViewModel.getOrderWithGoods(context, orderId)
        }
        // Removing before observing keeps a single registration; LiveData throws if the same
        // observer is added again with a different lifecycle owner.
        orderWithGoodsLD.removeObserver(orderObserver)
        orderWithGoodsLD.observe(viewLifecycleOwner, orderObserver)
    }

    /**
     * Besides filling the order fields, this starts the client query, whose observer then fills
     * the client card and the total.
     */
    private fun fillOrderFields(agio: AllGoodsOfOrder) {
        Log.d(TAG, "fillOrderFields agio $agio")

        val order: ROrder? = agio.order
        loadClientData(order?.clientId)
        requireView().findViewById<TextView>(R.id.orderNumberValue).text =
            agio.order?.orderNumber

        // The goods count fills the template's argument; a null goods list is shown as 0.
        requireView().findViewById<TextView>(R.id.goodTitle).text = MessageFormat.format(
            resources.getString(R.string.items_in_order_tmplate),
            agio.goodsInRGoodInOrder?.size ?: 0
        )

        requireView().findViewById<TextView>(R.id.orderNumberValue).text =
            agio.order?.orderNumber
        // Dates use SDF_PATTERN in the device's default locale.
        requireView().findViewById<TextView>(R.id.creationDate).text =
            SimpleDateFormat(SDF_PATTERN).format(
                agio.order?.creationDate
            )
        requireView().findViewById<TextView>(R.id.startDate).text =
            SimpleDateFormat(SDF_PATTERN).format(
                agio.order?.rentStart
            )

        // Close info
        when (agio.order?.orderStatus) {
            OrderStatus.CLOSED, OrderStatus.ARCHIVED -> if (agio.order?.closeDate != null) {
                requireView().findViewById<TextView>(R.id.closeDateTitle).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.closeDate).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.closeDate).text =
                    SimpleDateFormat(SDF_PATTERN).format(
                        agio.order?.closeDate
                    )
            }

            else -> {}
        }

        // Status and available actions
        when (agio.order?.orderStatus) {
            OrderStatus.OPENED -> {
                requireView().findViewById<TextView>(R.id.orderStatus).text =
                    this.getString(R.string.order_status_opened_short)
                requireView().findViewById<TextView>(R.id.orderStatus).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_order_status_opened
                    )

                //buttons
                requireView().findViewById<AppCompatButton>(R.id.closeOrder).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.deleteOrder).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.editOrder).visibility =
                    View.VISIBLE
            }
            OrderStatus.CLOSED -> {
                requireView().findViewById<TextView>(R.id.orderStatus).text =
                    this.getString(R.string.order_status_closed_short)
                requireView().findViewById<TextView>(R.id.orderStatus).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_order_status_closed
                    )

                //buttons
                requireView().findViewById<AppCompatButton>(R.id.moveOrderToArchive).visibility =
                    View.VISIBLE
                // Every refill sets a new listener, replacing the one from the previous emission.
                requireView().findViewById<AppCompatButton>(R.id.moveOrderToArchive).setOnClickListener { // Move to archive
                    Log.d(TAG, "moveOrderToArchive onClick")
                    // Read when clicked, so the archive request uses the latest emitted order.
                    val order = agio.order
                    if (order != null) {
                        val context = requireContext()
                        ordersViewModel.moveToArchive(
                            context,
                            order,
                            object : BaseViewModel.Callback {
                                override fun onUpdated(isSuccessUpdated: Boolean) {
                                    Log.d(
                                        TAG,
                                        "closeOrder onClick isSuccess $isSuccessUpdated"
                                    )
                                    if (isSuccessUpdated) {
                                        // The host is told first, then a sticky request to show
                                        // ARCHIVED orders is posted for the list screen.
                                        listener?.onOrderMovedToArchive()
                                        EventBus.getDefault().postSticky(
                                            LoadOrdersEvent(
                                                OrderStatus.ARCHIVED
                                            )
                                        )
                                    } else {
                                        Toasty.error(
                                            this@OrderDetailsFragment.context!!,
                                            R.string.error_moving_order_to_archive,
                                            Toast.LENGTH_SHORT,
                                            true
                                        ).show()
                                    }
                                }

                                override fun onAdded(isSuccess: Boolean) {
                                }
                            })
                    }
                }
            }
            OrderStatus.ARCHIVED -> {
                requireView().findViewById<TextView>(R.id.orderStatus).text =
                    this.getString(R.string.order_status_archived_short)
                requireView().findViewById<TextView>(R.id.orderStatus).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_order_status_archived
                    )
            }
            else -> {}
        }

        // These three listeners are attached for every status; they can fire only while their
        // buttons are visible.
        requireView().findViewById<AppCompatButton>(R.id.editOrder).setOnClickListener {
            Log.d(TAG, "editOrder onClick")
            listener?.onOrderEdit(orderId)
        }
        requireView().findViewById<AppCompatButton>(R.id.closeOrder).setOnClickListener {
            Log.d(TAG, "closeOrder onClick")
            runCloseOrderFlow()
        }
        requireView().findViewById<AppCompatButton>(R.id.deleteOrder).setOnClickListener {
            Log.d(TAG, "deleteOrder onClick")
            val order = agio.order
            if (order != null) {
                val context = requireContext()
                // Deletion gets no result callback. The listener is notified at once; the model
                // reloads the OPENED list once the delete is stored.
                ordersViewModel.delete(context, order)
                listener?.onOrderDeteted()
            }
        }
        // A non-empty description is put into the EditText; otherwise the title and the field are
        // both hidden.
        if (!TextUtils.isEmpty(agio.order?.description)) {
            requireView().findViewById<EditText>(R.id.description).setText(agio.order?.description)
        } else {
            requireView().findViewById<TextView>(R.id.descriptionTitle).visibility =
                View.GONE
            requireView().findViewById<EditText>(R.id.description).visibility =
                View.GONE
        }
    }

    /**
     * Needs both order and client to be set, which happens only after both observers have fired at
     * least once.
     */
    private fun runCloseOrderFlow() {
        val orderNumber = order.orderNumber
        val userRating: Int = client.rating
        val closeOrder = CloseOrderPopUp.newInstance(
            orderNumber, userRating
        )
        // Show the popup only if it is not already shown
        val fragment = childFragmentManager
            .findFragmentByTag(CLOSE_ORDER_POPUP_TAG)
        // The tag lookup keeps a double tap from stacking two popups; the instance built above is
        // simply dropped when one is already added.
        if (fragment == null || !fragment.isAdded) {
            closeOrder.show(childFragmentManager, CLOSE_ORDER_POPUP_TAG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_details, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Throws unless the host implements Listener. The arguments!! call relies on newInstance,
     * which always sets arguments.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is Listener) {
            throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener") //in case no implementation exception will be raised
        }
        listener = context
        val containsBundle = arguments!!.containsKey(
            "extra_bundle"
        )
        // Without "extra_bundle" the order id stays unset and the query in onActivityCreated
        // fails.
        if (containsBundle) {
            orderId =
                arguments?.getBundle("extra_bundle")?.getString(EXTRA_ORDER_ID)!!
            Log.d(TAG, "onAttach with orderId $orderId")
        }
        // Built here, before any view exists, so onViewCreated can attach it and later emissions
        // can load data into it.
        goodsAdapter = GoodsAdapter(context, GoodsAdapter.Mode.NORMAL, null)
    }

    /**
     * Sets up a vertical list with a custom divider; divider!! throws if that drawable cannot be
     * loaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated")
        val listOfGoods = requireView().findViewById<RecyclerView>(R.id.listOfGoods)
        listOfGoods.layoutManager = LinearLayoutManager(listOfGoods.context)
        listOfGoods.adapter = goodsAdapter

        val itemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.divider)
        itemDecoration.setDrawable(divider!!)
        listOfGoods.addItemDecoration(itemDecoration)
    }

    /**
     * Builds one HTML block of name, phone, document number and rating, where the rating colour
     * comes from RatingUtils.defineRatingColor for that rating.
     */
    private fun fillClient(rClient: RClient) {
        Log.d(TAG, "fillClient")
        val context = requireContext()
        val strBuf = StringBuffer()
        strBuf.append("<b>" + rClient.fio + "</b>")
        strBuf.append("<br>")
        strBuf.append("<b><font color='blue'>" + rClient.phoneNumber + "</font></b>")
        strBuf.append("<br>")
        strBuf.append(getString(R.string.hint_user_document) + ":&nbsp; <b>" + rClient.documentNumber + "</b>")
        strBuf.append("<br>")
        strBuf.append(
            "<font color=" + RatingUtils.defineRatingColor(
                context,
                rClient.rating
            ) + ">" + getString(R.string.hint_user_rating) + "&nbsp;&nbsp;<b>" + rClient.rating + "%</b></font></i>"
        )
        // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<EditText>(R.id.tenantValue).setText(
                Html.fromHtml(
                    strBuf.toString(),
                    Html.FROM_HTML_MODE_LEGACY
                )
            )
        } else {
            requireView().findViewById<EditText>(R.id.tenantValue).setText(
                Html.fromHtml(
                    strBuf.toString()
                )
            )
        }
        // Tapping the card hands the shown client to the host.
        requireView().findViewById<EditText>(R.id.tenantValue).setOnClickListener {
            listener?.onClientDetails(rClient)
        }

        // The total line needs the order, so if the client arrives before any order emission, only
        // a warning is logged and the total stays as it was.
        if (::order.isInitialized) {
            var discountDetails: String? = null
            // Discount types other than 1 and 2 leave discountDetails null, so no discount line is
            // added.
            when (order.discountType) {
                1 -> { // By client
                    discountDetails =
                        MessageFormat.format((getString(R.string.with_client_discount)), order.clientsDiscount)
                }
                2 -> { // By amount
                    // Only the first item of the order is taken into account
                    val rentDaysCount: Int? = agio.goodsInRGoodInOrder?.get(0)?.gio?.rentDaysCount
                    // With a shared end date and a day count on the first item, for example 5
                    // days, the template is given AppUtils.getAmountDiscountPercents(5); otherwise
                    // a fixed text for orders with different end dates is used.
                    discountDetails = if (order.theSameEndRent && rentDaysCount != null) {
                        MessageFormat.format(
                            getString(R.string.with_amount_discount),
                            AppUtils.getAmountDiscountPercents(rentDaysCount)
                        )
                    } else {
                        getString(R.string.with_amount_discount_diff_dates_cases)
                    }
                }
            }
            // US locale keeps a dot separator with two decimals, so a total of 1234.5 becomes
            // "1234.50", followed by a space and the currency unit (DEFAULT_CURRENCY_UNIT when the
            // setting is empty).
            var rentInfoText = (getString(R.string.hint_total_order_info) + " "
                    + String.format(Locale.US, "%.2f", order.totalSum))
            rentInfoText =
                rentInfoText + " " + if (TextUtils.isEmpty(currencyUnitSettings)) DEFAULT_CURRENCY_UNIT else currencyUnitSettings
            // The discount text, if any, goes on its own line below the total.
            if (!TextUtils.isEmpty(discountDetails)) {
                rentInfoText = rentInfoText + "\n" + discountDetails
            }
            requireView().findViewById<TextView>(R.id.totalRentInfo).text = rentInfoText
        } else {
            Log.w(TAG, "NOT order.isInitialized. Exit!")
        }
    }

    /**
     * A null or empty client id skips the client card entirely.
     */
    private fun loadClientData(clientId: String?) {
        Log.d(TAG, "loadClientData  $clientId")
        if (!TextUtils.isEmpty(clientId)) {
            if (!::clientLD.isInitialized) {
                val context = requireContext()
                clientLD = clientViewModel.getEntityById(context, clientId!!)
            }
            // Observed with the fragment itself as owner, not the view lifecycle, so removing
            // first keeps a repeated call from adding a second registration.
            clientLD.removeObserver(clientObserver)
            clientLD.observe(this, clientObserver)
        } else {
            Log.d(TAG, "loadClientData NO DATA")
        }
    }

    /**
     * Stores the new currency and refreshes the adapter. The forced reload re-runs orderObserver,
     * then fillOrderFields and loadClientData, and the re-added client observer gets the last
     * client again, so fillClient rewrites the total with the new unit.
     */
    override fun onCompanyConfigChanged(config: RCompanyConfig) {
        Log.d(TAG, "onCompanyConfigChanged")
        currencyUnitSettings = config.currencyUnit
        goodsAdapter.reloadCompanySettings()
        reloadData(true)
    }

    companion object {
        private val TAG = OrderDetailsFragment::class.qualifiedName!!
        private const val EXTRA_ORDER_ID = "extra_order_id"
        /**
         * Day, short month name, year, 24-hour time, then the short weekday name in parentheses.
         */
        const val SDF_PATTERN = "dd MMM yyyy HH:mm (E)"
        const val DEFAULT_CURRENCY_UNIT = ""
        private const val CLOSE_ORDER_POPUP_TAG = "close_order_popup_tag"

        /**
         * Arguments are always set, even when bundle is null; in that case they lack
         * "extra_bundle" and onAttach leaves the order id unset.
         */
        fun newInstance(bundle: Bundle?): Fragment {
            Log.d(TAG, "newInstance")
            val fragment = OrderDetailsFragment()
            val args = Bundle()
            if (bundle != null) {
                Log.d(TAG, "newInstance with bundle $bundle")
                args.putBundle("extra_bundle", bundle)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Produces the inner bundle to pass to newInstance; its key is the one onAttach reads
         * back.
         */
        fun buildBundleWithOrderId(orderId: String): Bundle {
            val bundle = Bundle()
            bundle.putString(EXTRA_ORDER_ID, orderId)
            return bundle
        }
    }

    /**
     * Callbacks the host activity receives for navigation and for changes made to the order on
     * this screen.
     */
    interface Listener {
        fun onOrderClosed()

        fun onOrderDeteted()

        fun onOrderMovedToArchive()

        fun onOrderEdit(orderId: String)

        fun onClientDetails(rClient: RClient)
    }
}
