/*
 * Base class for fragments that reads a pick-mode flag from the arguments on attach and hides the
 * soft keyboard on create and on detach. If it is built with loadConfig true, it gets the company
 * config LiveData from SettingsViewModel once the activity is created. It sends each non-null
 * value into companySettings and the onCompanyConfigChanged hook. A CompanyConfigChangedEvent
 * delivered on the main thread runs the same loading again.
 */
package com.talvofen.toolsrent.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talvofen.toolsrent.eventbus.CompanyConfigChangedEvent
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.viewmodel.SettingsViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * loadConfig is fixed at construction; when it is false, loadData does nothing.
 */
open abstract class BaseFragment(private val loadConfig: Boolean = false) : Fragment() {

    companion object {
        private val TAG: String = BaseFragment::class.qualifiedName!!
        const val EXTRA_BUNDLE = "extra_bundle"
        const val EXTRA_PICK_MODE = "extra_pick_mode"

        /**
         * onAttach reads the bundle built here and sets pickerMode to true.
         */
        fun buildBundleForPickMode(): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_PICK_MODE, true)
            return bundle
        }
    }

    /**
     * This stays false unless the arguments contain EXTRA_PICK_MODE.
     */
    protected var pickerMode = false
    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * This stays null until the observer receives its first non-null config.
     */
    protected var companySettings: RCompanyConfig? = null
    lateinit var companyLD: LiveData<RCompanyConfig>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            if (it.containsKey(EXTRA_PICK_MODE)) {
                pickerMode = it.getBoolean(EXTRA_PICK_MODE)
                Log.d(TAG, "onAttach pickerMode $pickerMode")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideKeyboard(requireActivity())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "onActivityCreated loadConfig $loadConfig")
        // observe below uses viewLifecycleOwner, which throws if the fragment has no view, so
        // loading must run after the view exists.
        loadData()
    }

    private fun loadData() {
        Log.d(TAG, "loadData loadConfig $loadConfig")
        // When this is false, companyLD is never set, and reading it throws
        // UninitializedPropertyAccessException.
        if (loadConfig) {
            // ViewModelProvider(this) is scoped to this fragment, so repeated calls return the
            // same view model.
            settingsViewModel =
                ViewModelProvider(this).get(SettingsViewModel::class.java)
            companyLD =
                settingsViewModel.getEntityById(requireContext(), "permanent_id")
            // This removes the observer from the LiveData just returned, so if that is the same
            // object as before, a reload by the event does not leave a stale registration.
            companyLD.removeObserver(companySettObserver)
            companyLD.observe(viewLifecycleOwner, companySettObserver)
        }
    }

    override fun onDetach() {
        super.onDetach()
        Log.d(TAG, "onDetach")
        hideKeyboard(requireActivity())
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * toggleSoftInput flips the keyboard depending on its current state, and imm!! throws if the
     * fragment has no context.
     */
    protected fun manageSWKeyboard(show: Boolean) {
        Log.d(TAG, "manageSWKeyboard $show")
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (show) {
            imm!!.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        } else {
            imm!!.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
        }
    }

    /**
     * Hook for subclasses that does nothing by default; it is called with each non-null config.
     */
    protected open fun onCompanyConfigChanged(comp: RCompanyConfig) {
    }

    /**
     * Delivered on the main thread; reloading only takes effect when loadConfig is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(ccc: CompanyConfigChangedEvent) {
        Log.d(TAG, "EventBus: CompanyConfigChangedEvent $ccc")
        loadData()
    }

    /**
     * Null emissions are only logged, so companySettings keeps the last non-null config.
     */
    private var companySettObserver = Observer<RCompanyConfig> {
        Log.d(TAG, "companySettObserver  triggered")
        if (it != null) {
            companySettings = it
            onCompanyConfigChanged(it)
        } else {
            Log.d(TAG, "companySettObserver client not found")
        }
    }

}
