/*
 * Shows the goods list in a RecyclerView fed by GoodModel LiveData, and lets the user narrow it by
 * search text, a status radio group or a scanned barcode. onAttach requires the host to implement
 * Listener and builds the adapter, and onCreate obtains the view model. onViewCreated wires the
 * views and then calls loadAll, whose observer switches between the list, the count label and the
 * empty view and passes each result to the adapter. In picker mode the status filter is hidden,
 * searches are fixed to IN_STOCK and the add button stays hidden. Barcode icon visibility follows
 * a preference and is refreshed by EventBus events received between onStart and onStop.
 */
package com.talvofen.toolsrent.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.adapter.GoodsAdapter
import com.talvofen.toolsrent.eventbus.SettingsBarcodeChanged
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.utils.BarcodeLauncher
import com.talvofen.toolsrent.utils.ToolsPrefs
import com.talvofen.toolsrent.viewmodel.GoodModel

import io.reactivex.disposables.Disposable

import java.text.MessageFormat


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsFragment : FindableFragment<RGood>(true) {

    /**
     * Created in onAttach, which runs before initViews attaches it to the list.
     */
    private lateinit var goodsAdapter: GoodsAdapter<RGood>
    private lateinit var viewModel: GoodModel
    /**
     * The host activity, set in onAttach and cleared in onDetach; it is also returned as the
     * findable listener.
     */
    private var listener: Listener? = null
    /**
     * Disposed in onDestroy if it has been set.
     */
    private var disp: Disposable? = null

    // View lookups in the layout (formerly kotlinx.android.synthetic)
    private val listOfGoods get() = requireView().findViewById<RecyclerView>(R.id.listOfGoods)
    /**
     * Each of these lookups calls requireView() on every access, so using one before the view
     * exists or after it is destroyed throws IllegalStateException.
     */
    private val findResultLabel get() = requireView().findViewById<android.widget.TextView>(R.id.findResultLabel)
    private val empty_view get() = requireView().findViewById<View>(R.id.empty_view)
    private val clearSearch get() = requireView().findViewById<View>(R.id.clearSearch)
    private val rAll get() = requireView().findViewById<android.widget.RadioButton>(R.id.rAll)
    private val rOnStock get() = requireView().findViewById<android.widget.RadioButton>(R.id.rOnStock)
    private val rInUse get() = requireView().findViewById<android.widget.RadioButton>(R.id.rInUse)
    private val rInRepair get() = requireView().findViewById<android.widget.RadioButton>(R.id.rInRepair)
    private val searchFilterGroup get() = requireView().findViewById<android.widget.RadioGroup>(R.id.searchFilterGroup)
    private val searchGood get() = requireView().findViewById<EditText>(R.id.searchGood)
    private val fabAddNewGood get() = requireView().findViewById<FloatingActionButton>(R.id.fabAddNewGood)
    private val iv_barcode get() = requireView().findViewById<View>(R.id.iv_barcode)

    /**
     * A single shared instance, so loadAll can remove it before observing again instead of
     * stacking duplicate callbacks.
     */
    private val goodsObserver = object : Observer<List<RGood>> {
        override fun onChanged(t: List<RGood>?) {
            Log.d(TAG, "loadAll model observe from viewModel goods.size " + t?.size)

            t!!.let {
                if (it.isNotEmpty()) {
                    listOfGoods.visibility = View.VISIBLE
                    findResultLabel.visibility = View.VISIBLE
                    // MessageFormat fills argument index 0 of the found_items string with the
                    // count; for example, 12 goods put 12 there.
                    findResultLabel.text = MessageFormat.format(getString(R.string.found_items), it.size)
                    empty_view.visibility = View.GONE
                } else {
                    listOfGoods.visibility = View.GONE
                    findResultLabel.visibility = View.GONE
                    empty_view.visibility = View.VISIBLE
                }
                // Runs in both branches, so an empty result also replaces the rows shown before.
                goodsAdapter.loadData(t)
            }
        }
    }

    /**
     * Checked by the scroll listener before the add button is shown again.
     */
    override fun isFabCanBeVisible(): Boolean
        = !pickerMode

    override fun onClearSearchField() {
        Log.d(TAG, "onClearSearchField")
        // Simulates a tap, so whatever click handling the clear view has runs as if the user had
        // pressed it.
        clearSearch.performClick()
    }

    override fun onSearchFocusGained() {
    }

    override fun onSearchFocusLost() {
    }

    override fun getCleanerView(): View?
        = requireView().findViewById(R.id.clearSearch)

    override fun onSearchFieldCleaned() {
        // Clearing the text restores the unfiltered source that loadAll chooses.
        loadAll()
    }

    override fun getFindableListener(): IFindable?
        = listener

    override fun onSearchFilter(str: String) {
        Log.d(TAG, "onSearchFilter $str")
        doSearch(str)
    }

    /**
     * Does nothing while detached, because context is then null. Picker mode ignores the radio
     * group and passes IN_STOCK along with pickerMode; otherwise the checked button decides.
     */
    private fun doSearch(str: String) {
        Log.d(TAG, "doSearch $str")
        context?.let {
            if (pickerMode) {
                viewModel.search(it, str, GoodStatus.IN_STOCK, pickerMode)
            } else {
                viewModel.search(it, str, selectedGoodStatus)
            }
        }
    }

    /**
     * Returns null both for "all" and when no button is checked, meaning no status filter.
     */
    private val selectedGoodStatus: GoodStatus?
        get() = when {
            rAll.isChecked -> null
            rOnStock.isChecked -> GoodStatus.IN_STOCK
            rInUse.isChecked -> GoodStatus.IN_WORK
            rInRepair.isChecked -> GoodStatus.IN_REPAIR
            else -> null
        }

    override fun getSearchEditText(): EditText?
        = requireView().findViewById(R.id.searchGood)

    override fun getFab(): FloatingActionButton?
        = requireView().findViewById(R.id.fabAddNewGood)

    override fun onAddClicked() {
        listener?.onAddNewGood()
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
        // Paired with the unregister in onStop, so barcode-setting events arrive only while
        // started; EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    interface Listener : IFindable {
        fun onGoodDetails(item: RGood)

        fun onRemoveItem(pos: Int)

        fun onAddNewGood()

        fun onGoodsDataChanged(item: RGood)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it outlives configuration changes.
        viewModel = ViewModelProvider(this).get(GoodModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_goods, container, false)
    }

    override fun onDestroy() {
        disp?.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadAll()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Listener makes the attach fail with a RuntimeException.
        if (context is Listener) {
            listener = context
            goodsAdapter = GoodsAdapter(context, GoodsAdapter.Mode.NORMAL, listener)
        } else {
            throw RuntimeException(
                    context.toString() +
                            " must implement OnListFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Picker mode loads only available goods, and normal mode loads all goods. Removing
     * goodsObserver before observing again keeps repeated calls, such as after clearing the
     * search, from registering it twice on the same LiveData. Binding it to viewLifecycleOwner
     * stops updates once the view is destroyed.
     */
    private fun loadAll() {
        Log.d(TAG, "loadAll")

        val liveData = if (pickerMode) {
            viewModel.getAllAvailable(requireContext())
        } else {
            viewModel.getAll(requireContext())
        }

        liveData.apply {
            removeObserver(goodsObserver)
            observe(viewLifecycleOwner, goodsObserver)
        }
    }

    private fun initViews() {
        Log.d(TAG, "initViews")

        listOfGoods.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = goodsAdapter
            val dividerItemDecoration = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)

            // Replaces the default divider with the app's divider drawable.
            val theDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!
            dividerItemDecoration.setDrawable(theDrawable)

            addItemDecoration(dividerItemDecoration)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Scrolling down hides the add button; scrolling up or a zero vertical offset
                    // shows it again, outside picker mode.
                    if (dy > 0) {
                        fabAddNewGood.hide()
                    } else if (isFabCanBeVisible()) {
                        fabAddNewGood.show()
                    }
                }
            })
        }
        // Hidden in picker mode because doSearch ignores the selected status there.
        searchFilterGroup.visibility = if (pickerMode) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Any change of radio button reruns the search with the current text, so the text filter
        // and the status filter apply together.
        searchFilterGroup.setOnCheckedChangeListener { _, _ ->
            doSearch(searchGood.text.toString())
        }

        initBarCode()
    }

    private fun initBarCode() {
        Log.d(TAG, "initBarCode")

        // The preference is read on every call, so the re-run triggered by the settings event
        // picks up the new value.
        val visible = ToolsPrefs.isUseBarCode(requireContext())
        iv_barcode.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Each call replaces the earlier click listener rather than adding another one.
        iv_barcode.setOnClickListener {
            Log.d(TAG, "initBarCode iv_barcode.setOnClickListener ")
            searchByBarcode()
        }
    }

    /**
     * Delivered on the main thread because initBarCode changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventBarcodeSettings(event: SettingsBarcodeChanged) {
        Log.d(TAG, "onMessageEventBarcodeSettings SettingsBarcodeChanged $event")
        initBarCode()
    }

    private fun searchByBarcode() {
        Log.d(TAG, "searchByBarcode ")
        // The scan result comes back through onActivityResult, which matches
        // BarcodeLauncher.BARCODE_REQUEST_CODE.
        BarcodeLauncher.launchActivity(this, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode $requestCode resultCode $resultCode")

        // Only a successful result with the barcode request code is used. A null value leaves the
        // search field unchanged.
        if (requestCode == BarcodeLauncher.BARCODE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val barcodeValue = data?.getStringExtra("EXTRA_RESULT_DATA")
            val barcodeFormat = data?.getStringExtra("EXTRA_RESULT_BARCODE_FORMAT")

            Log.d(TAG, "onActivityResult value $barcodeValue format $barcodeFormat")

            if (barcodeValue != null) {
                searchGood.setText(barcodeValue)

                // Starts the field fully transparent and fades it in over 900 ms.
                searchGood.alpha = 0f
                searchGood.animate().alpha(1f).setDuration(900).start()
            }
        }
    }

    override fun onCompanyConfigChanged(config: RCompanyConfig) {
        Log.d(TAG, "onCompanyConfigChanged")
        // Lets the adapter pick up the changed company configuration.
        goodsAdapter.reloadCompanySettings()
    }

    companion object {

        private val TAG = GoodsFragment::class.qualifiedName!!

        /**
         * Arguments are set only when a bundle is given, so a null bundle leaves them unset.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle? = null): Fragment {
            return GoodsFragment().apply { bundle?.let { arguments = it } }
        }
    }
}
