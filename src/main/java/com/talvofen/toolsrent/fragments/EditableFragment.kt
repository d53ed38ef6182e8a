/*
 * Base for fragments that create or edit a single entity through a BaseViewModel. onAttach
 * switches to edit mode when the arguments carry an entity id inside the bundle under
 * "extra_bundle", and onActivityCreated then calls reloadData. In edit mode, the entity's LiveData
 * fills the fields through fillValues; otherwise the watchers are attached and initValues sets
 * defaults. Every change in a watched field is passed to onAnyEditFieldChanged, and the host
 * activity must implement EditableListener.
 */
package com.talvofen.toolsrent.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.lifecycle.Observer

import com.talvofen.toolsrent.viewmodel.BaseViewModel

/**
 * Simple abstract class for creating and editing new entry
 *
 */
abstract class EditableFragment<MODEL : BaseViewModel<ENTITY>, ENTITY : Any>(loadConfig: Boolean = false): BaseFragment(loadConfig) {

    companion object {
        val TAG = EditableFragment::class.qualifiedName!!

        const val EXTRA_ENTITY_ID = "extra_entity_id"
        /**
         * Matches 10 to 18 tokens, each one a digit with an optional leading plus, a hyphen or a
         * parenthesis; for example, "+1(234)567-89" is 12 tokens.
         */
        const val PHONE_NUM_PATTERN = "([+]?[0-9]|[-]|[(]|[)]){10,18}"
        const val PLUS_SYMBOL = "+"
    }

    interface EditableListener {

        fun <ENTITY> onEntityCreated(e: ENTITY)

        fun onEntityUpdated()
    }

    protected var listener: EditableListener? = null
        private set
    /**
     * Keeps editTextWatcher from being added twice to the same fields; it is reset for each new
     * view in onActivityCreated.
     */
    var alreadySubscribed = false
    protected var entityId: String? = null
        private set
    /**
     * onAttach sets this true together with entityId, and manageEditModeAbs relies on that pairing
     * for entityId!!.
     */
    protected var modeEdit = false
    protected var editableEntity: ENTITY? = null
    protected lateinit var viewModel: MODEL

    abstract fun getModel(): MODEL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved here, before onActivityCreated calls reloadData, which needs it.
        viewModel = getModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EditableListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement EditableListener")
        }
        // Reads the id from the bundle stored under "extra_bundle", the key that
        // ClientsFragment.newInstance also uses; finding the id turns edit mode on.
        if (arguments?.containsKey("extra_bundle") != null) {
            val bundle = arguments?.getBundle("extra_bundle")
            if (bundle?.containsKey(EXTRA_ENTITY_ID) == true) {
                entityId = bundle.getString(EXTRA_ENTITY_ID)
                modeEdit = true
            }
            Log.d(TAG, "onAttach entityId $entityId")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A new view has new edit fields, which need the watchers again.
        alreadySubscribed = false
        reloadData()
    }

    override fun onDetach() {
        Log.d(TAG, "onDetach")
        listener = null
        super.onDetach()
    }

    protected fun reloadData() {
        Log.d(TAG, "reloadData")
        manageEditModeAbs()
    }

    private fun manageEditModeAbs() {
        Log.d(TAG, "manageEditModeAbs modeEdit ${modeEdit}")
        // entityId!! throws if no id was given. Removing the observer before observing keeps a
        // single registration when reloadData runs again.
        if (modeEdit) {
            viewModel.getEntityById(requireContext(), entityId!!).apply {
                removeObserver(absObserver)
                observe(viewLifecycleOwner, absObserver)
            }
        } else {
            // Watchers are attached before initValues, so defaults set there reach
            // onAnyEditFieldChanged. In edit mode, the first fillValues runs before the watchers
            // exist, while later emissions do fire them.
            subscribeOnTextWatchListeners()
            initValues()
        }
    }

    /**
     * Keeps the latest entity for subclasses and refills the fields on each emission. The watchers
     * are attached only once per view.
     */
    private val absObserver = object : Observer<ENTITY> {
        override fun onChanged(t: ENTITY) {
            Log.d(TAG, "absObserver triggered")
            editableEntity = t
            fillValues(t)
            subscribeOnTextWatchListeners()
        }
    }

    abstract fun fillValues(entity: ENTITY)

    protected abstract fun validateAbs()

    private val editTextWatcher = object : TextWatcher {
        // Only the final text of each change is passed on; the before and on callbacks are empty.
        override fun afterTextChanged(et: Editable) {
            Log.d(TAG, "afterTextChanged et $et")
            onAnyEditFieldChanged(et)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    abstract fun onAnyEditFieldChanged(et: Editable)

    abstract fun initValues()

    abstract fun addEditTextsForWatch(): List<EditText>

    private fun subscribeOnTextWatchListeners() {
        Log.d(TAG, "subscribeOnTextWatchListeners alreadySubscribed ${alreadySubscribed}")
        if (!alreadySubscribed) {
            addEditTextsForWatch().forEach {
                it.addTextChangedListener(editTextWatcher)
            }
            alreadySubscribed = true
        }
    }

    /**
     * Returns null if no phone number edit field for entity
     */
    protected abstract fun getPhoneNumField(): EditText?

    protected val phoneTextWatcher = object : TextWatcher {
        // Calls validateAbs after each change, but only when the subclass returns a phone field;
        // the watcher is protected so that subclasses can attach it.
        override fun afterTextChanged(s: Editable?) {
            getPhoneNumField()?.let {
                validateAbs()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
}
