/*
 * Lets the user create a new rental order or edit an existing one by picking a tenant and goods,
 * setting a start date and time, choosing a discount type and saving. In edit mode an
 * order-with-goods LiveData fills the form and loads the goods into the adapter. Picker results
 * arrive in onActivityResult and are loaded through view models whose observers fill the tenant
 * block or add a goods row. Every change to goods, client, date or discount option reruns
 * updateTotalOrderInfo, which recomputes totalSumma; validateAndSave writes that value into the
 * saved ROrder. OrderCache marks goods already in the order and is cleared after a successful save
 * and on detach.
 */
package com.talvofen.toolsrent.fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.adapter.GoodsAdapter
import com.talvofen.toolsrent.cache.OrderCache
import com.talvofen.toolsrent.eventbus.LoadOrdersEvent
import com.talvofen.toolsrent.eventbus.OrderChangedEvent
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.talvofen.toolsrent.picker.ClientPicker
import com.talvofen.toolsrent.picker.GoodPicker
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.AllGoodsOfOrder
import com.talvofen.toolsrent.room.entities.GoodInOrder
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.RGoodInOrder
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.utils.AppUtils
import com.talvofen.toolsrent.utils.RatingUtils
import com.talvofen.toolsrent.viewmodel.BaseViewModel
import com.talvofen.toolsrent.viewmodel.ClientsModel
import com.talvofen.toolsrent.viewmodel.GoodModel
import com.talvofen.toolsrent.viewmodel.OrderModel

import es.dmoral.toasty.Toasty

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import org.greenrobot.eventbus.EventBus

class OrderEditorFragment : EditableFragment<OrderModel, ROrder>() {
    companion object {
        private val TAG = OrderEditorFragment::class.qualifiedName

        /**
         * Format of the default order number: a local timestamp to the second, date and time
         * joined by a dot, so two editors opened in the same second start with the same number.
         */
        const val SDF_PATTERN = "yyyyMMdd.HHmmss"

        /**
         * Bundle key under which currentOrderId is written in onSaveInstanceState and read back in
         * onViewCreated.
         */
        const val STATE_CURRENT_ORDER_ID = "state_current_order_id"

        /**
         * Puts the order id under extra_entity_id; newInstance can then nest this bundle in the
         * fragment arguments.
         */
        fun buildBundleWithOrderId(orderId: String): Bundle {
            val bundle = Bundle()
            bundle.putString("extra_entity_id", orderId)
            return bundle
        }

        /**
         * Nests the given bundle under extra_bundle in fresh arguments; with a null bundle the
         * fragment gets an empty arguments bundle.
         */
        fun newInstance(bundle: Bundle?): Fragment {
            Log.d(TAG, "newInstance")
            val fragment = OrderEditorFragment()
            val arguments = Bundle()
            bundle?.let {
                Log.d(TAG, "newInstance with bundle $bundle")
                arguments.putBundle("extra_bundle", it)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Only two callbacks act here: removing a row drops it and its cache entry, and a change to a
     * good's data recomputes the total; the others are empty.
     */
    private val goodsListener = object : GoodsFragment.Listener {
        override fun onRemoveItem(pos: Int) {
            Log.d(TAG, "onRemoveItem")
            removeGoodFromOrder(pos)
        }

        override fun onGoodsDataChanged(item: RGood) {
            Log.d(TAG, "onGoodsDataChanged $item")
            updateTotalOrderInfo()
        }

        override fun manageNavBarVisibility(visible: Boolean) {
            // do nothing
        }

        override fun onAddNewGood() {
            // do nothing
        }

        override fun onGoodDetails(item: RGood) {
            // do nothing
        }
    }

    /**
     * Reveals the save button on any edit to a watched field; addEditTextsForWatch names only the
     * description.
     */
    override fun onAnyEditFieldChanged(et: Editable) {
        requireView().findViewById<AppCompatButton>(R.id.saveBt).visibility = View.VISIBLE
    }

    override fun addEditTextsForWatch(): List<EditText> {
        return listOf(requireView().findViewById<EditText>(R.id.description))
    }

    /**
     * No phone number field exists on this screen, so null is returned.
     */
    override fun getPhoneNumField(): EditText? = null

    /**
     * ViewModelProvider keeps one instance per owner and class, so this returns the same
     * OrderModel that onActivityCreated stores in ordersViewModel.
     */
    override fun getModel() = ViewModelProvider(this).get(OrderModel::class.java)

    /**
     * Rebuilds the form from the stored order each time the LiveData emits; a null emission only
     * logs and leaves the form as it is.
     */
    private val orderObserver = object : Observer<AllGoodsOfOrder?> {
        override fun onChanged(t: AllGoodsOfOrder?) {
            Log.d(TAG, "orderObserver  triggered")
            if (t != null) {
                fillOrderFields(t)
                val goodInOrders = ArrayList<GoodInOrder>()
                // Every good already in the order is marked in OrderCache, and each row takes the
                // first element of its goods list as its good.
                t.goodsInRGoodInOrder!!.forEach { it ->
                    // сразу добавляем в редкоратор заказов, так как они в заказе!
                    OrderCache.addInOrder(it.gio!!.good_id)
                    goodInOrders.add(
                        GoodInOrder(
                            it.gio!!.good_id,
                            it.gio!!.order_id,
                            it.gio!!.sumPerDayForGood,
                            it.gio!!.rentEnd,
                            it.gio!!.rentDaysCount,
                            it.goods!![0]
                        )
                    )
                }
                goodsAdapter.loadData(goodInOrders)
            } else {
                Log.d(TAG, "orderObserver client not found")
            }
        }
    }

    /**
     * Fills header fields from the stored order; the client is loaded asynchronously, so the
     * tenant block and pickedClient appear only when clientObserver fires.
     */
    private fun fillOrderFields(agio: AllGoodsOfOrder) {
        Log.d(
            TAG, "fillOrderFields agio $agio"
        )
        loadClientData(agio.order?.clientId)
        requireView().findViewById<AppCompatEditText>(R.id.orderNumberValue)
            .setText(agio.order?.orderNumber)

        // Syncing startDateAndTime with rentStart makes the date and time dialogs open on the
        // stored date and makes a save without re-picking keep it.
        agio.order?.run { startDateAndTime.timeInMillis = rentStart }
        requireView().findViewById<TextView>(R.id.dateTimeStart).text =
            DateUtils.formatDateTime(
                requireContext(),
                agio.order?.rentStart!!,
                DateUtils.FORMAT_SHOW_DATE + DateUtils.FORMAT_SHOW_YEAR + DateUtils.FORMAT_SHOW_TIME
            )

        // Discount type 1 selects the client option, 2 the amount option, and anything else,
        // including a null order, selects no discount; defineSelectedDiscountType maps back the
        // same way.
        requireView().findViewById<RadioGroup>(R.id.radio_discount).check(
            when (agio.order?.discountType) {
                1 -> R.id.use_client_discount
                2 -> R.id.use_amount_discount
                else -> R.id.not_apply_discount
            }
        )

        requireView().findViewById<EditText>(R.id.description)
            .setText(if (agio.order?.description.isNullOrEmpty()) "" else agio.order?.description)
    }

    /**
     * Created only once per fragment instance, so a recreated view observes the same LiveData
     * again instead of querying anew.
     */
    private lateinit var orderWithGoodsLD: LiveData<AllGoodsOfOrder>

    /**
     * Shown as the default order number for a new order and used as the order id of rows added
     * through addGoodToOrder.
     */
    var currentOrderId =
        SimpleDateFormat(SDF_PATTERN).format(
            System.currentTimeMillis()
        )

    /**
     * Null until clientObserver delivers a client; validate refuses to save without one, and the
     * client discount is read from it.
     */
    private var pickedClient: RClient? = null

    /**
     * Date from the date dialog, held until the time dialog completes; the initial values of today
     * are overwritten before they are read.
     */
    var pickedYear = Calendar.getInstance().get(Calendar.YEAR)
    var pickedMonth = Calendar.getInstance().get(Calendar.MONTH)
    var pickedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    /**
     * Rent start shown in the label and saved as rentStart; the adapter also receives it in
     * setInitialDateTime.
     */
    private var startDateAndTime: Calendar = Calendar.getInstance()

    /**
     * Date and time are picked in sequence: setting a date stores it, then opens the time dialog.
     */
    private val dateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            pickedYear = year
            pickedMonth = month
            pickedDay = dayOfMonth
            // This three-field set keeps the old hour and minute, so cancelling the time dialog
            // still changes the date, while the label is refreshed only after a time is set.
            startDateAndTime.set(year, month, dayOfMonth)
            showTimePickerDialog()
        }
    }

    /**
     * Applies the full date and time, then forces the label refresh even in edit mode.
     */
    private val timeSetListener = object : TimePickerDialog.OnTimeSetListener {
        override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
            startDateAndTime.set(pickedYear, pickedMonth, pickedDay, hourOfDay, minute)
            setInitialDateTime(true)
        }
    }

    override fun initValues() {
        // no implementation
    }

    override fun fillValues(order: ROrder) {
        // no implementation
    }

    override fun validateAbs() {
        // no implementation
    }

    private lateinit var goodViewModel: GoodModel
    private lateinit var clientViewModel: ClientsModel
    private lateinit var ordersViewModel: OrderModel

    private lateinit var goodsAdapter: GoodsAdapter<GoodInOrder>

    private lateinit var pickerGoodLD: LiveData<RGood>
    /**
     * Observed with the fragment as owner; the self-removal below makes each handlePickedGood call
     * add at most one row.
     */
    private val pickedGoodObserver = object : Observer<RGood?> {
        override fun onChanged(t: RGood?) {
            // One pick adds the good once; later emissions of its row add nothing.
            pickerGoodLD.removeObserver(this)
            t?.run {
                Log.d(TAG, "pickedGoodObserver onChanged")
                addGoodToOrder(t)
            }
        }
    }

    /**
     * Each non-null client emission replaces pickedClient and redraws the tenant block and totals.
     */
    private val clientObserver = object : Observer<RClient?> {
        override fun onChanged(t: RClient?) {
            t?.run {
                fillClient(t)
            }
        }
    }

    /**
     * Subscription to company settings; replaced in onActivityCreated and disposed in onDetach.
     */
    var disp: Disposable? = null

    /**
     * Read from the adapter on every access, so it always reflects the rows currently shown.
     */
    private val pickedGoods get() = goodsAdapter.getValues()
    /**
     * Last total computed by updateTotalOrderInfo; validateAndSave stores this value, not a fresh
     * computation.
     */
    var totalSumma = 0.0
    /**
     * Null until the settings stream emits; an empty or null unit is left out of the total label.
     */
    private var currencyUnitSettings: String? = null
    /**
     * The adapter is made here, before any view exists, so onViewCreated and the observers can
     * reach it; each attach makes a new adapter in picker mode.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // attach our RecyclerView adapters
        goodsAdapter = GoodsAdapter(
            context,
            GoodsAdapter.Mode.FOR_PICKER,
            goodsListener
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NetworkSyncManager.syncAllGoods(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_editor_order, container, false)
    }

    /**
     * Order here: view models first, then the currency subscription, then the stored order in edit
     * mode, which needs ordersViewModel.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "onActivityCreated")
        clientViewModel = ViewModelProvider(this).get(ClientsModel::class.java)
        goodViewModel = ViewModelProvider(this).get(GoodModel::class.java)
        ordersViewModel = ViewModelProvider(this).get(OrderModel::class.java)

        // The currency unit comes from a stream of company settings. Until the first value
        // arrives, totals show no unit. It is disposed in onDetach, or here when the view is made
        // again.
        disp?.dispose()
        disp =
            DbHelper.getCompanySettingsDao(requireContext()).getCompanyConfigFlowable()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                .subscribe { co ->
                    Log.d(TAG, "getCompanySettingsDao rx call $co")

                    currencyUnitSettings = co.currencyUnit
                }

        Log.d(TAG, "onActivityCreated isEditMode $modeEdit")
        if (modeEdit) {
            // Edit mode requires an entity id; the double-bang throws if there is none.
            val orderId = entityId!!
            // Reuses the LiveData across view recreations; removing orderObserver before observing
            // with viewLifecycleOwner keeps a single registration.
            if (!this::orderWithGoodsLD.isInitialized) {
                orderWithGoodsLD = ordersViewModel.getOrderWithGoods(requireContext(), orderId)
            }
            orderWithGoodsLD.run {
                this.removeObserver(orderObserver)
                this.observe(viewLifecycleOwner, orderObserver)
            }
        }
    }

    /**
     * Keeps the default order number across recreation so the field and new rows keep the same id.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "onSaveInstanceState")
        outState.putString(STATE_CURRENT_ORDER_ID, currentOrderId)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Recomputes totals when the fragment becomes visible and makes every change of the
        // discount option recompute them.
        updateTotalOrderInfo()
        requireView().findViewById<RadioGroup>(R.id.radio_discount).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                updateTotalOrderInfo()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // if there is a saved state order id, we need to renew it after rotation in order not to create a new one
        savedInstanceState?.run {
            // Restores the number saved in onSaveInstanceState before the field below is filled
            // with it.
            currentOrderId = getString(STATE_CURRENT_ORDER_ID)
            Log.d(
                TAG,
                "onViewCreated savedInstanceState is not null currentOrderId is $currentOrderId"
            )
        }

        // Only a new order gets the generated number; in edit mode fillOrderFields sets the stored
        // one.
        if (!modeEdit) {
            // setup order number value
            requireView().findViewById<AppCompatEditText>(R.id.orderNumberValue).setText(currentOrderId)
        }

        // setup pick tenant button
        requireView().findViewById<AppCompatButton>(R.id.pickTenant).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The chosen client comes back through onActivityResult with
                    // PICK_TENANT_REQUEST_CODE.
                    ClientPicker.start(this@OrderEditorFragment)
                }
            }
        )

        // setup pick good button
        requireView().findViewById<AppCompatButton>(R.id.pickGood).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The chosen good comes back through onActivityResult with
                    // PICK_GOOD_REQUEST_CODE.
                    GoodPicker.start(this@OrderEditorFragment)
                }
            }
        )

        // setup date picker button
        setInitialDateTime()
        // Opens the date dialog, which leads on to the time dialog.
        requireView().findViewById<AppCompatButton>(R.id.pickStartDateBt).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setDate()
                }
            })

        // The same button both creates and updates, with its label chosen by mode.
        requireView().findViewById<AppCompatButton>(R.id.saveBt).setText(if (modeEdit) R.string.update_order else R.string.make_order)
        // setup save button
        requireView().findViewById<AppCompatButton>(R.id.saveBt).setOnClickListener {
            Log.d(TAG, "saveBt onClick")
            validateAndSave()
        }

        // Vertical list of picked goods with a custom divider; the drawable must exist, or the
        // double-bang throws.
        requireView().findViewById<RecyclerView>(R.id.listOfGoods).run {
            layoutManager = LinearLayoutManager(context)
            adapter = goodsAdapter
            val dividerItemDecoration = DividerItemDecoration(requireContext(), RecyclerView.VERTICAL)
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider)
            dividerItemDecoration.setDrawable(drawable!!)
            addItemDecoration(dividerItemDecoration)
        }

        requireView().findViewById<AppCompatImageView>(R.id.discount_info).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val sb = StringBuilder()
                    // One line per entry of AppUtils.discountMap, each formatting the key and
                    // value into the discount system template.
                    for (entry in AppUtils.discountMap) {
                        sb.append(
                            MessageFormat.format(
                                getString(R.string.discount_system_from_to_result),
                                entry.key,
                                entry.value
                            )
                        )
                        sb.append("\n")
                    }
                    MaterialStyledDialog.Builder(this@OrderEditorFragment.requireActivity())
                        .setTitle(R.string.discount_system)
                        .setIcon(R.drawable.ic_discount)
                        .setDescription(sb)
                        .setStyle(Style.HEADER_WITH_ICON)
                        .show()
                }
            }
        )
    }

    /**
     * Results are handled only on RESULT_OK; a cancelled picker changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode $requestCode, result $resultCode")

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                ClientPicker.PICK_TENANT_REQUEST_CODE -> {
                    Log.d(TAG, "onActivityResult case 1")

                    // Null data or extras give a null id, which loadClientData treats as no
                    // client.
                    val pickerClientId =
                        data?.run { this.extras?.run { this.getString("extra_picked_client_id") } }

                    loadClientData(pickerClientId)
                }


                GoodPicker.PICK_GOOD_REQUEST_CODE -> {
                    Log.d(TAG, "onActivityResult case 2")

                    val pickerGoodId: String? =
                        data?.run { this.extras?.getString("extra_picked_good_id") }

                    // The id must be present here, or the double-bang throws before
                    // handlePickedGood can check it.
                    handlePickedGood(pickerGoodId!!)
                }
            }
        }
    }

    /**
     * Loads the good by id and adds it through pickedGoodObserver; an empty id only logs.
     */
    private fun handlePickedGood(pickerGoodId: String?) {
        Log.d(TAG, "handlePickedGood pickerGood $pickerGoodId")

        if (!TextUtils.isEmpty(pickerGoodId)) {
            pickerGoodLD = goodViewModel.getEntityById(requireContext(), pickerGoodId!!)
            pickerGoodLD.observe(this@OrderEditorFragment, pickedGoodObserver)
        } else {
            Log.d(TAG, "handlePickedGood NO DATA")
        }
    }

    /**
     * Starts loading the client, whose observer fills the form; an empty id only resets the button
     * text and leaves pickedClient as it was.
     */
    private fun loadClientData(pickerClientId: String?) {
        Log.d(TAG, "loadClientData pickerClientId $pickerClientId")

        if (!TextUtils.isEmpty(pickerClientId)) {
            // Removing clientObserver first keeps it registered once on the returned LiveData; it
            // is observed with the fragment as owner, not the view.
            clientViewModel.getEntityById(requireContext(), pickerClientId!!).apply {
                this.removeObserver(clientObserver)
                this.observe(this@OrderEditorFragment, clientObserver)
            }

            requireView().findViewById<AppCompatButton>(R.id.pickTenant)
                .setText(R.string.change)
        } else {
            Log.d(TAG, "loadClientData NO DATA")
            requireView().findViewById<AppCompatButton>(R.id.pickTenant)
                .setText(R.string.pick_tenant)
        }
    }

    /**
     * Saves only when validate passes; otherwise shows a specific error and scrolls to the top.
     */
    private fun validateAndSave() {
        Log.d(TAG, "validateAndSave")

        // validate order
        if (validate()) {
            Log.w(TAG, "validateAndSave modeEdit $modeEdit")

            val orderNumber = requireView().findViewById<AppCompatEditText>(R.id.orderNumberValue).text.toString()
            // validate has already required a client, so the double-bang holds here.
            val clientUid = pickedClient!!.uid
            val rentGoods = goodsAdapter.getValues()
            val dateTimeStart = startDateAndTime.timeInMillis
            val description = requireView().findViewById<EditText>(R.id.description).text.toString()
            val discountType = defineSelectedDiscountType()
            Log.w(TAG, "validateAndSave discType $discountType")

            val roorder =
                if (modeEdit) {
                    Log.w(TAG, "validateAndSave EDIT case")
                    // Edit mode updates the loaded entity in place; if none was loaded, roorder is
                    // null and the run block below skips the save.
                    editableEntity?.apply {
                        this.orderNumber = orderNumber
                        this.clientId = clientUid
                        this.rentStart = dateTimeStart
                        this.description = description
                        this.totalSum = totalSumma
                        this.theSameEndRent = false
                        this.clientsDiscount = pickedClient?.discount ?: 0
                        this.discountType = discountType
                    }
                } else {
                    Log.w(TAG, "validateAndSave CREATING NEW case")
                    // A new order gets a random UUID, OPENED status and the current time as its
                    // creation time.
                    ROrder(
                        UUID.randomUUID().toString(),
                        orderNumber,
                        clientUid,
                        OrderStatus.OPENED,
                        dateTimeStart,
                        description,
                        totalSumma,
                        System.currentTimeMillis(), false,
                        null,
                        null,
                        false,
                        pickedClient?.discount ?: 0,
                        discountType
                    )
                }

            roorder?.run {
                // Marked as not synced, so both new and edited orders are pending sync after this
                // save.
                this.syncState = false
                // Rows are tied to this order's uid here, not to currentOrderId, and each takes
                // its good's current sumPerDay and asService.
                val gioGoods = rentGoods.map {
                    RGoodInOrder(
                        good_id = it.good_id,
                        asService = it.good!!.asService,
                        sumPerDayForGood = it.good!!.sumPerDay,
                        order_id = this.uid,
                        rentEnd = it.rentEnd,
                        rentDaysCount = it.rentDaysCount
                    )
                }

                // The result arrives only through onAdded, for both new and edited orders;
                // onUpdated does nothing.
                viewModel.addNewOrUpdate(
                    requireActivity(),
                    this,
                    gioGoods,
                    modeEdit,
                    object : BaseViewModel.Callback {
                        override fun onAdded(success: Boolean) {
                            Log.d(TAG, "onAdded success $success")
                            if (success) {
                                Toasty.success(
                                    activity?.applicationContext!!,
                                    if (modeEdit) R.string.success_order_updated else R.string.success_order_created,
                                    Toast.LENGTH_SHORT,
                                    true
                                ).show()
                                // On success the listener gets the saved order, then a sticky
                                // event goes out: a reload of opened orders for a new order, or
                                // the changed order when editing.
                                listener?.onEntityCreated(this@run)

                                if (!this@OrderEditorFragment.modeEdit)
                                    EventBus.getDefault().postSticky(LoadOrdersEvent(OrderStatus.OPENED))
                                else
                                    EventBus.getDefault()
                                        .postSticky(OrderChangedEvent(this@run))

                                // The cache marks only goods in this order, so it is cleared once
                                // the order is stored.
                                OrderCache.clearCache()
                            } else {
                                // A failed save is shown as a duplicate order number, and focus
                                // moves to the number field.
                                Toasty.warning(
                                    activity?.applicationContext!!,
                                    R.string.error_dublicate_order,
                                    Toast.LENGTH_SHORT,
                                    true
                                ).show()
                                makeOrderNumberFocusable()
                            }
                        }

                        override fun onUpdated(success: Boolean) {
                            // Do nothing
                        }
                    })
            }

        } else {
            Log.w(TAG, "validateAndSave not VALID!")

            val inputOrderNumber = requireView().findViewById<AppCompatEditText>(R.id.orderNumberValue).text.toString()

            // A blank number gets its own message and focus; otherwise the generic message covers
            // a missing client or an empty goods list.
            if (inputOrderNumber.trim().isEmpty()) {
                Toasty.error(
                    requireActivity(),
                    R.string.order_creation_validation_error_order_number,
                    Toast.LENGTH_SHORT,
                    true
                ).show()
                makeOrderNumberFocusable()
            } else {
                Toasty.error(
                    requireActivity(),
                    R.string.order_creation_validation_error,
                    Toast.LENGTH_SHORT,
                    true
                ).show()
            }
            requireView().findViewById<NestedScrollView>(R.id.scrollView)
                .fullScroll(View.FOCUS_UP)
        }
    }

    /**
     * Maps the checked option to 2 for amount, 1 for client and 0 otherwise, including when
     * nothing is checked.
     */
    private fun defineSelectedDiscountType() =
        when (requireView().findViewById<RadioGroup>(R.id.radio_discount).checkedRadioButtonId) {
            R.id.use_amount_discount -> 2
            R.id.use_client_discount -> 1
            else -> 0
        }

    /**
     * Scrolls to the top first so the number field is visible when it takes focus.
     */
    internal fun makeOrderNumberFocusable() {
        requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
        requireView().findViewById<AppCompatEditText>(R.id.orderNumberValue).requestFocusFromTouch()
    }

    /**
     * A save needs a client, at least one good and a number that is not blank after trimming.
     */
    private fun validate(): Boolean {
        return (pickedClient != null
                && pickedGoods.isNotEmpty()
                && requireView().findViewById<AppCompatEditText>(R.id.orderNumberValue).text.toString()
            .trim().isNotEmpty()
                )
    }

    /**
     * Example: rows of 3 days at 100 and 5 days at 50 with the client option and a client discount
     * of 10 give 300 + 250 = 550, times 0.9, shown as 495.00.
     */
    private fun updateTotalOrderInfo() {
        Log.d(TAG, "updateTotalOrderInfo")

        // The client discount applies unless the none or amount option is checked, so the two
        // discounts never stack.
        var discount = pickedClient?.discount ?: 0
        val not_apply_discount = requireView().findViewById<RadioButton>(R.id.not_apply_discount).isChecked
        val useAmountDiscount = requireView().findViewById<RadioButton>(R.id.use_amount_discount).isChecked
        if (not_apply_discount || useAmountDiscount) {
            discount = 0
        }

        // Discount options and their info icon show only once both goods and a client are present.
        requireView().findViewById<RadioGroup>(R.id.radio_discount).visibility =
            if (pickedGoods.isNotEmpty() && pickedClient != null)
                View.VISIBLE
            else
                View.GONE

        requireView().findViewById<AppCompatImageView>(R.id.discount_info).visibility =
            requireView().findViewById<RadioGroup>(R.id.radio_discount).visibility

        if (pickedClient != null) {
            requireView().findViewById<RadioButton>(R.id.use_client_discount)
                .text = MessageFormat.format(
                getString(R.string.apply_clients_discount),
                pickedClient!!.discount
            )
        }

        Log.d(TAG, "updateTotalOrderInfo amountDiscountPercent 0")
        // The amount option label is reset to its generic text; with exactly one good it is
        // replaced below by that good's percent.
        requireView().findViewById<RadioButton>(R.id.use_amount_discount)
            .text = getString(R.string.apply_amount_discount_diff_dates_cases)

        if (pickedGoods.isNotEmpty()) {

            val total = requireView().findViewById<TextView>(R.id.totalRentInfo)
            total.visibility = View.VISIBLE

            totalSumma = 0.0
            if (pickedGoods.size == 1) {
                requireView().findViewById<RadioButton>(R.id.use_amount_discount)
                    .text =
                    MessageFormat.format(
                        getString(R.string.apply_amount_discount),
                        AppUtils.getAmountDiscountPercents(pickedGoods[0].rentDaysCount)
                    )
            }

            for (gio in pickedGoods) {
                var totalRentSumForGood = (gio.rentDaysCount * gio.good!!.sumPerDay)
                if (useAmountDiscount) {
                    // Subtracts this good's amount percent, which depends on its own rent days,
                    // from its own subtotal.
                    totalRentSumForGood -= (AppUtils.getAmountDiscountPercents(gio.rentDaysCount) / 100f) * totalRentSumForGood
                }
                totalSumma += totalRentSumForGood
            }
            // The client discount is applied once to the whole sum after the per-good reductions.
            totalSumma *= (100 - discount) / 100f
            // Locale.US fixes the dot as decimal separator; the suffixes name whichever discount
            // took effect.
            total.text = (getString(R.string.hint_total_order_info) + " "
                    + String.format(Locale.US, "%.2f", totalSumma)
                    + " "
                    + (if (TextUtils.isEmpty(currencyUnitSettings)) "" else currencyUnitSettings)
                    + (if (useAmountDiscount) " " + getString(R.string.with_amount_discount_diff_dates_cases) else "")
                    + (if (discount > 0) " " + MessageFormat.format(
                getString(R.string.with_client_discount),
                discount
            ) else ""))

        } else {
            // With no goods the discount options and the total are hidden and the label text is
            // reset to zero.
            requireView().findViewById<RadioGroup>(R.id.radio_discount).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.totalRentInfo).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.totalRentInfo).text =
                (getString(R.string.hint_total_order_info) + " "
                        + String.format(Locale.US, "%.2f", 0.0)
                        + (if (TextUtils.isEmpty(currencyUnitSettings)) "" else currencyUnitSettings))
        }
    }

    /**
     * In edit mode the label is normally set by fillOrderFields, so it is overwritten here only
     * when force is true after a time pick.
     */
    private fun setInitialDateTime(force: Boolean = false) {
        Log.d(TAG, "setInitialDateTime")
        if (!modeEdit || force)
            requireView().findViewById<TextView>(R.id.dateTimeStart).text =
                DateUtils.formatDateTime(
                    requireContext(),
                    startDateAndTime.timeInMillis,
                    DateUtils.FORMAT_SHOW_DATE + DateUtils.FORMAT_SHOW_YEAR + DateUtils.FORMAT_SHOW_TIME
                )
        updateTotalOrderInfo()

        // Switches rows to show return dates and passes the current start date to the adapter.
        goodsAdapter.setMode(GoodsAdapter.Mode.FOR_PICKER_WITH_RETURN_DATE, startDateAndTime)
    }

    /**
     * Opens on the current start date and allows dates from 90 days ago to 30 days ahead of today.
     */
    private fun setDate() {
        val datePickerDialog =
            DatePickerDialog(
                requireContext(), dateSetListener, startDateAndTime.get(Calendar.YEAR),
                startDateAndTime.get(Calendar.MONTH),
                startDateAndTime.get(Calendar.DAY_OF_MONTH)
            )
        //yeah sure we can lease on 3 months
        val calMinDate = Calendar.getInstance()
        calMinDate.add(Calendar.DAY_OF_MONTH, -90)
        datePickerDialog.datePicker.minDate = calMinDate.timeInMillis

        val calMaxDate = Calendar.getInstance()
        calMaxDate.add(Calendar.DAY_OF_MONTH, 30)
        datePickerDialog.datePicker.maxDate = calMaxDate.timeInMillis

        datePickerDialog.show()
    }

    /**
     * Opens at the current start time in 24-hour view; the result goes to timeSetListener.
     */
    private fun showTimePickerDialog() {
        Log.d(TAG, "showTimePickerDialog")

        val timePickerDialog =
            TimePickerDialog(
                requireContext(), timeSetListener, startDateAndTime.get(
                    Calendar.HOUR_OF_DAY
                ),
                startDateAndTime.get(Calendar.MINUTE), true
            )
        timePickerDialog.show()
    }

    /**
     * Sets pickedClient first, then renders name, phone, document, discount and rating as HTML,
     * with the rating colour chosen by RatingUtils.
     */
    private fun fillClient(client: RClient) {
        pickedClient = client
        val info = StringBuffer()
        info.append("<b>" + client.fio + "</b>")
        info.append("<br>")
        info.append("<b><font color='blue'>" + client.phoneNumber + "</font></b>")
        info.append("<br>")
        info.append(getString(R.string.hint_user_document) + ":&nbsp; <b>" + client.documentNumber + "</b>")
        info.append("<br>")
        info.append(MessageFormat.format(getString(R.string.hint_client_discount), pickedClient!!.discount))
        info.append("<br>")
        info.append(
            "<font color=" + RatingUtils.defineRatingColor(
                requireContext(),
                client.rating
            ) + ">" + getString(R.string.hint_user_rating) + "&nbsp;&nbsp;<b>" + client.rating + "%</b></font></i>"
        )
        // From API 24 the mode-taking fromHtml overload is used; older devices use the
        // single-argument one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<EditText>(R.id.tenantValue)
                .setText(Html.fromHtml(info.toString(), Html.FROM_HTML_MODE_LEGACY))
        } else {
            requireView().findViewById<EditText>(R.id.tenantValue)
                .setText(Html.fromHtml(info.toString()))
        }
        updateTotalOrderInfo()

    }

    /**
     * A new row uses the good's uid, currentOrderId and its sumPerDay, with the other fields left
     * at their defaults; the list then scrolls to the new last row.
     */
    private fun addGoodToOrder(good: RGood) {
        Log.d(TAG, "takeGoodToOrder currentOrderId is: $currentOrderId")
        goodsAdapter.addItem(
            GoodInOrder(
                good.uid,
                currentOrderId, good.sumPerDay, good = good
            )
        )
        updateTotalOrderInfo()
        requireView().findViewById<RecyclerView>(R.id.listOfGoods).layoutManager?.scrollToPosition(
            goodsAdapter.itemCount - 1
        )
    }

    /**
     * The row is read before removal so its good id can be dropped from OrderCache; pos must be a
     * valid adapter position.
     */
    private fun removeGoodFromOrder(pos: Int) {
        Log.d(TAG, "removeGoodFromOrder")
        val recentlyDeletedItem = goodsAdapter.getValues()[pos]

        OrderCache.remove(recentlyDeletedItem.good_id)

        goodsAdapter.removeAt(pos)
        updateTotalOrderInfo()
    }

    /**
     * Stops the settings subscription and clears OrderCache whenever the fragment leaves its
     * activity, saved or not.
     */
    override fun onDetach() {
        Log.d(TAG, "onDetach")
        disp?.dispose()
        OrderCache.clearCache()
        super.onDetach()
    }

    /**
     * Base for swipe-to-delete: no drag directions and only a left swipe; subclasses supply the
     * remaining callbacks.
     */
    abstract class SwipeToDeleteCallback :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
}
