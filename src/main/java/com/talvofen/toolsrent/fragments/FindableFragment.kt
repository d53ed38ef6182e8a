/*
 * Wires a search field, a clear button and an add FAB to abstract hooks that a subclass supplies.
 * Each text change passes through a watcher that either filters or resets, and focus changes and
 * the keyboard Done action toggle the FAB and the navigation bar through the findable listener.
 * Listeners are attached in onActivityCreated, so the getters must return their views by then; a
 * null view just skips its wiring.
 */
package com.talvofen.toolsrent.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talvofen.toolsrent.utils.AuthUtils

abstract class FindableFragment<T>(
    private val loadConfig: Boolean = false
) : BaseFragment(loadConfig) {

    companion object {
        private val TAG: String = FindableFragment::class.qualifiedName!!
    }

    abstract fun getSearchEditText(): EditText?
    abstract fun onSearchFilter(query: String)
    abstract fun onClearSearchField()
    abstract fun onAddClicked()
    abstract fun getCleanerView(): View?
    abstract fun getFab(): FloatingActionButton?
    abstract fun onSearchFieldCleaned()
    abstract fun getFindableListener(): IFindable?
    abstract fun isFabCanBeVisible(): Boolean
    abstract fun onSearchFocusGained()
    abstract fun onSearchFocusLost()

    /**
     * The FAB may show only when a user is logged in and the subclass allows it; tryToShowFAB
     * checks this on every call, so ending a search never reveals the FAB to a logged-out user.
     */
    private fun isFabVisible(): Boolean =
        AuthUtils.isUserLogged() && isFabCanBeVisible()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Resets search state each time the view is created, before any listener is attached.
        onClearSearchField()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "onActivityCreated")
        // clean button activated
        getCleanerView()?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    getSearchEditText()?.text?.clear()
                    // Clearing the text also fires searchWatcher, so onClearSearchField runs as
                    // well as onSearchFieldCleaned.
                    onSearchFieldCleaned()
                }
            })
        }

        // FAB add button
        if (!isFabVisible()) {
            // Only the initial hide happens here; showing always goes through tryToShowFAB.
            tryToHideFAB()
        }
        getFab()?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onAddClicked()
                }
            })
        }

        getSearchEditText()?.apply {
            wrapSearchDoneListener(this)
            addTextChangedListener(searchWatcher)
            onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    Log.d(TAG, "OnFocusChangeListener hasFocus $hasFocus")
                    if (hasFocus) {
                        onSearchFocusGained()
                        tryToHideFAB()
                        getFindableListener()?.manageNavBarVisibility(false)
                    } else {
                        onSearchFocusLost()
                        tryToShowFAB()
                        getFindableListener()?.manageNavBarVisibility(true)
                        manageSWKeyboard(false)
                    }
                }
            }
        }
    }

    private fun tryToHideFAB() {
        getFab()?.hide()
    }

    private fun tryToShowFAB() {
        if (isFabVisible()) {
            getFab()?.show()
        }
    }

    private val searchWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(c: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(c: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(p0: Editable?) {
            Log.d(TAG, "afterTextChanged p0 $p0")
            // Whitespace-only text counts as empty, so "  " resets the list and shows the FAB,
            // while " a " is passed to onSearchFilter untrimmed.
            if (TextUtils.isEmpty(p0.toString().trim())) {
                onClearSearchField()
                tryToShowFAB()
                getFindableListener()?.manageNavBarVisibility(true)
            } else {
                onSearchFilter(p0.toString())
                tryToHideFAB()
                getFindableListener()?.manageNavBarVisibility(false)
            }
        }
    }

    // editText=> on keyboard "Done" => action
    private fun wrapSearchDoneListener(et: EditText) {
        et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                Log.d(TAG, "onEditorAction")
                // Only IME_ACTION_DONE is consumed by returning true, and the text is left as
                // typed; any other action returns false so default handling still runs.
                return when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        manageSWKeyboard(false)
                        tryToShowFAB()
                        getFindableListener()?.manageNavBarVisibility(true)
                        true
                    }
                    else -> false
                }
            }
        })
    }
}
