/*
 * Lists orders filtered by the status radio buttons and by optional search text, showing the
 * results in OrdersAdapter. Either loadAll or doSearch asks OrderModel for data, and OrderModel
 * delivers a pair of a list and a count through its LiveData to ordersObserver. The observer
 * switches between the list and the empty view and stores the count that decides whether a new
 * order may be added. The order of calls matters: onCreate creates the view model, onViewCreated
 * builds the adapter, and only then does onStart call loadAll. EventBus events, received only
 * between onStart and onStop, can switch the status filter.
 */
package com.talvofen.toolsrent.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.adapter.OrdersAdapter
import com.talvofen.toolsrent.eventbus.LoadOrdersEvent
import com.talvofen.toolsrent.eventbus.OrderChangedEvent
import com.talvofen.toolsrent.room.entities.AllGoodsOfOrder
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.utils.ToolsPrefs
import com.talvofen.toolsrent.viewmodel.OrderModel
import es.dmoral.toasty.Toasty
import java.text.MessageFormat
import kotlin.Pair
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrdersFragment : FindableFragment<AllGoodsOfOrder>(true) {

    companion object{
        /**
         * The `!!` cannot fail for a named class; qualifiedName is null only for local or
         * anonymous classes.
         */
        val TAG = OrdersFragment::class.qualifiedName!!

        fun newInstance(): OrdersFragment {
            val fragment = OrdersFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Must be implemented by the host activity; onAttach throws otherwise.
     */
    interface Listener : IFindable {
        fun onAddNewOrder();
        fun onOpenOrderDetails(item: ROrder);
    }

    private var listener: Listener? = null
    private lateinit var ordersAdapter: OrdersAdapter

    private lateinit var viewModel: OrderModel

    // View lookups in the layout (formerly kotlinx.android.synthetic)
    private val listOfOrders get() = requireView().findViewById<RecyclerView>(R.id.listOfOrders)
    /**
     * Like the lookup above, each getter here runs findViewById on every access and throws through
     * requireView whenever the fragment has no view, for example before onViewCreated or after
     * onDestroyView.
     */
    private val findResultLabel get() = requireView().findViewById<android.widget.TextView>(R.id.findResultLabel)
    private val empty_view get() = requireView().findViewById<View>(R.id.empty_view)
    private val clearSearchOrder get() = requireView().findViewById<View>(R.id.clearSearchOrder)
    private val fabAddNewOrder get() = requireView().findViewById<FloatingActionButton>(R.id.fabAddNewOrder)
    private val searchOrder get() = requireView().findViewById<EditText>(R.id.searchOrder)
    private val rOpened get() = requireView().findViewById<android.widget.RadioButton>(R.id.rOpened)
    private val rClosed get() = requireView().findViewById<android.widget.RadioButton>(R.id.rClosed)
    private val rArchived get() = requireView().findViewById<android.widget.RadioButton>(R.id.rArchived)
    private val searchFilterGroup get() = requireView().findViewById<android.widget.RadioGroup>(R.id.searchFilterGroup)

    /**
     * Obtained from the view model once per fragment instance and then reused by every later
     * loadAll.
     */
    lateinit var allGoodsOfOrderLD: LiveData<Pair<List<AllGoodsOfOrder>, Int>>

    /**
     * The second value of the last pair the observer received, read by isAddingNewOrderAvailable;
     * it stays 0 until the first result arrives.
     */
    var totalOrdersCnt: Int = 0

    private val ordersObserver =
        Observer<Pair<List<AllGoodsOfOrder>, Int>> { pair ->
            Log.d(TAG, "loadAll model observe from viewModel goods.size ${pair?.first?.size}")
            // An empty list hides both the list and the found-items label and shows empty_view
            // instead.
            if (pair!!.first.isNotEmpty()) {
                listOfOrders.visibility = View.VISIBLE
                findResultLabel.visibility = View.VISIBLE
                findResultLabel.text =
                    MessageFormat.format(getString(R.string.found_items), pair.first.size)
                empty_view.visibility = View.GONE
            } else {
                listOfOrders.visibility = View.GONE
                findResultLabel.visibility = View.GONE
                empty_view.visibility = View.VISIBLE
            }
            // The count is stored before the adapter is refreshed, so a tap on the add button that
            // follows this result already sees the new value.
            totalOrdersCnt = pair.second
            Log.d(TAG, "ordersObserver totalOrdersCnt $totalOrdersCnt")
            ordersAdapter.loadData(pair.first)
        }

    override fun getCleanerView(): View {
        return clearSearchOrder
    }

    override fun onSearchFieldCleaned() {
        loadAll()
    }

    override fun getFab(): FloatingActionButton {
        return fabAddNewOrder
    }

    override fun isFabCanBeVisible(): Boolean {
        return true
    }

    override fun onAddClicked(){
        Log.d(TAG, "onAddClicked");
        // When adding is not allowed, a warning toast is shown and the listener is not called.
        if(isAddingNewOrderAvailable()) {
            Log.d(TAG, "onAddClicked case 1");
            listener?.onAddNewOrder()
        } else {
            Log.d(TAG, "onAddClicked case  not allowed");
            Toasty.warning(requireActivity(),
                R.string.you_are_not_allowed_to_add_new_order, Toast.LENGTH_SHORT, true).show();
        }
    }

    private fun isAddingNewOrderAvailable() : Boolean{
        Log.d(TAG, "isAddingNewOrderAvailable totalOrdersCnt $totalOrdersCnt");
        // Adding is allowed with an active premium subscription or while the count is at most 20.
        // For example, 20 allows it and 21 refuses without premium.
        return ToolsPrefs.isPremiumSubscriptionActivated(requireActivity())
                || totalOrdersCnt <= 20
    }

    override fun getSearchEditText(): EditText {
        return searchOrder
    }

    override fun getFindableListener(): IFindable? {
        return listener
    }

    override fun onClearSearchField() {
        Log.d(TAG, "onClearSearchField")
        // Simulates a tap on the clear control instead of reloading here directly.
        clearSearchOrder.performClick()
    }

    override fun onSearchFilter(str: String) {
        Log.d(TAG, "onSearchFilter $str")
        doSearch(str)
    }

    override fun onSearchFocusGained() {

    }

    override fun onSearchFocusLost() {

    }

    private fun doSearch(filter: String) {
        Log.d(TAG, "doSearch $filter")

        // Skipped when the fragment is detached and context is null.
        context?.let {
            viewModel.search(it, filter, getSelectedOrderStatus())
        }
    }

    private fun getSelectedOrderStatus() : OrderStatus{
        // Falls back to OPENED when no radio button is checked.
        return if(rOpened.isChecked){
            OrderStatus.OPENED
        }else if(rClosed.isChecked){
            OrderStatus.CLOSED
        } else if(rArchived.isChecked){
            OrderStatus.ARCHIVED
        } else OrderStatus.OPENED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(OrderModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_orders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<FindableFragment>.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated")

        initViews()
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
        // Registered only while started, so events posted while stopped are not delivered here.
        EventBus.getDefault().register(this)
        // Runs after onViewCreated, so the adapter already exists and viewLifecycleOwner is
        // available for observing.
        loadAll()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoadOrdersEvent){
        Log.d(TAG, "EventBus: onMessageEvent LoadOrdersEvent event $event")
        if(setFilter(event.data)){
            loadAll()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderChangedEvent){
        Log.d(TAG, "EventBus: OrderChangedEvent $event")
        // A changed order always moves the filter back to OPENED.
        if(setFilter(OrderStatus.OPENED)){
            loadAll()
        }
    }

    /**
     * Returns true only when the requested button was already checked, and the caller then reloads
     * itself. When it was not checked, performClick checks it and the group's checked-change
     * listener in initViews does the reload, so the data is not loaded twice. Any status other
     * than these three returns false and leaves the filter unchanged.
     */
    private fun setFilter(status: OrderStatus) : Boolean{
        when(status){
            OrderStatus.OPENED -> {
                if(!rOpened.isChecked){
                    rOpened.performClick()
                } else {
                    return true
                }
            }
            OrderStatus.CLOSED -> {
                if(!rClosed.isChecked){
                    rClosed.performClick()
                } else {
                    return true
                }
            }
            OrderStatus.ARCHIVED -> {
                if(!rArchived.isChecked){
                    rArchived.performClick()
                } else {
                    return true
                }
            }
            else -> {}
        }

        return false
    }

    override fun onStop() {
        Log.d(TAG, "onStop");
        // Pairs with the register call in onStart.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is Listener) {
            context
        } else {
            // Fails fast, because the adapter and the add flow depend on the host's callbacks.
            throw RuntimeException("$context must implement OrdersFragment.Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun loadAll() {
        // Subscribe to the orders LiveData once per view; the observer goes with its view
        if(!this::allGoodsOfOrderLD.isInitialized) {
            allGoodsOfOrderLD = viewModel.getOrdersLD()
        }
        if(!allGoodsOfOrderLD.hasObservers()) allGoodsOfOrderLD.observe(viewLifecycleOwner, ordersObserver)

        // The query always uses the currently checked status and ignores the search text.
        val orderStatus = getSelectedOrderStatus()
        Log.d(TAG, "loadAll with status $orderStatus")
        viewModel.getAll(requireContext(), orderStatus)
    }

    private fun initViews(){
        Log.d(TAG, "initViews")

        // listener comes from onAttach, so the adapter receives the host activity as its callback.
        ordersAdapter = OrdersAdapter(requireContext(), listener)

        listOfOrders.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ordersAdapter

            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!)
            })

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Scrolling down (dy > 0) hides the FAB; scrolling up or a zero delta shows it
                    // again.
                    if (dy > 0)
                        fabAddNewOrder.hide()
                    else
                        fabAddNewOrder.show()
                }
            })
        }

        // Also fires after the performClick calls in setFilter. A non-empty search text reruns the
        // search under the new status; otherwise the full status list is reloaded.
        searchFilterGroup.setOnCheckedChangeListener { _, checkedId ->
            Log.d(TAG,  "searchFilterGroup setOnCheckedChangeListener ${checkedId} ")
            if(searchOrder.text.isNotEmpty()){
                doSearch(searchOrder.text.toString())
            } else loadAll()
        }



    }

    override fun onCompanyConfigChanged(config: RCompanyConfig) {
        Log.d(TAG, "onCompanyConfigChanged")
        // Requires initViews to have run, since ordersAdapter is lateinit.
        ordersAdapter.reloadCompanySettings()
    }
}
