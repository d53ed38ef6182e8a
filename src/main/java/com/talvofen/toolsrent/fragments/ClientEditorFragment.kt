/*
 * Lets the user create a new client or edit an existing one in a single form, switching on the
 * inherited modeEdit flag. onActivityCreated wires the listeners, initValues prepares an empty
 * form and fillValues copies an RClient into the fields. While the user types, validate recolours
 * each required field, and the save button runs validateAndSave. validateAndSave either mutates
 * the inherited editableEntity and calls update, or builds a fresh RClient and calls addNew,
 * notifying the listener only on success. Spinner positions and ClientSource ordinals are used
 * interchangeably, so the spinner entries must follow the enum order.
 */
package com.talvofen.toolsrent.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.room.entities.ClientSource
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.viewmodel.BaseViewModel
import com.talvofen.toolsrent.viewmodel.ClientsModel
import es.dmoral.toasty.Toasty
import java.text.MessageFormat
import java.util.UUID

/**
 * Fragment used for BOTH creating and editing a client (discriminated by `modeEdit`).
 */
class ClientEditorFragment :
    EditableFragment<ClientsModel, RClient>() {

    /**
     * Delegates to validate and drops its Boolean, so this path only recolours the fields and
     * never saves.
     */
    override fun validateAbs() {
        validate()
    }

    /**
     * This is the one field that gets the inherited phoneTextWatcher instead of textWatcher.
     */
    override fun getPhoneNumField(): EditText = requireView().findViewById(R.id.phoneNumber)

    /**
     * ViewModelProvider(this) scopes the ClientsModel to this fragment, so repeated calls return
     * the same instance while the fragment lives.
     */
    override fun getModel(): ClientsModel =
        ViewModelProvider(this)[ClientsModel::class.java]

    /**
     * Makes the save button visible after a watched field changes; nothing in this class hides it
     * again.
     */
    override fun onAnyEditFieldChanged(et: Editable) {
        requireView().findViewById<Button>(R.id.saveBt).visibility = View.VISIBLE
    }

    /**
     * Re-runs validate on every edit, so the error backgrounds follow the text live rather than
     * only on save.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
        override fun afterTextChanged(p0: Editable?) {
            validate()
        }
    }

    /**
     * These are the four required fields; the description field is not in this list.
     */
    override fun addEditTextsForWatch(): List<EditText> = listOf(
        requireView().findViewById(R.id.companyName),
        requireView().findViewById(R.id.unpValue),
        requireView().findViewById(R.id.companyAddress),
        requireView().findViewById(R.id.phoneNumber)
    )


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_editor_client, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The label tracks every progress change, both from the user and from code such as
        // fillValues setting the discount.
        requireView().findViewById<SeekBar>(R.id.clientDiscount).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                Log.d(TAG, "onProgressChanged p1 $p1 p2 $p2")
                setValueForDiscountLabel(p1)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) = Unit

            override fun onStopTrackingTouch(p0: SeekBar?) = Unit
        })

        // Hides the keyboard before validating so an error toast or the next screen is not covered
        // by the keyboard.
        requireView().findViewById<Button>(R.id.saveBt).setOnClickListener {
            hideKeyboard(requireActivity())
            validateAndSave()
        }

        requireView().findViewById<EditText>(R.id.companyName).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.unpValue).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.companyAddress).addTextChangedListener(textWatcher)
        // The phone field gets the inherited phoneTextWatcher, not textWatcher, so its validation
        // runs through that watcher instead.
        requireView().findViewById<EditText>(R.id.phoneNumber).addTextChangedListener(phoneTextWatcher)

        // setRawInputType changes the keyboard's input class without changing how the view shows
        // text, so the keyboard offers Done instead of a newline key.
        requireView().findViewById<TextView>(R.id.description).apply {
            imeOptions = EditorInfo.IME_ACTION_DONE
            setRawInputType(InputType.TYPE_CLASS_TEXT)
        }
    }

    /**
     * Setting progress to 0 when it is already 0 fires no change callback, so the label is also
     * set directly.
     */
    override fun initValues() {
        Log.d(TAG, "initValues")

        requireView().findViewById<Button>(R.id.saveBt).text = getString(R.string.add_user)
        requireView().findViewById<SeekBar>(R.id.clientDiscount).progress = 0
        setValueForDiscountLabel(0)
    }

    /**
     * companyName receives documentNumber and unpValue receives fio; validateAndSave reads them
     * back into the same properties, so the pairing must stay in step. The spinner is positioned
     * by the ClientSource ordinal.
     */
    override fun fillValues(cl: RClient) {
        Log.d(TAG, "fillValues")

        requireView().findViewById<Button>(R.id.saveBt).text = getString(R.string.save_user)

        if (cl != null) {
            Log.d(TAG, "fillValues case 2")
            requireView().findViewById<EditText>(R.id.companyName).setText(cl.documentNumber)
            requireView().findViewById<EditText>(R.id.unpValue).setText(cl.fio)
            requireView().findViewById<EditText>(R.id.companyAddress).setText(cl.address)
            requireView().findViewById<EditText>(R.id.phoneNumber).setText(cl.phoneNumber)
            requireView().findViewById<SeekBar>(R.id.clientDiscount).progress = cl.discount
            requireView().findViewById<Spinner>(R.id.clientSource).setSelection(cl.clientSource.ordinal)
            requireView().findViewById<EditText>(R.id.description).setText(cl.description)
        }
    }

    /**
     * Name, unp and address only need to be non-empty. The phone must be non-empty and match the
     * whole pattern.
     */
    private fun validate(): Boolean {
        val docNumber = requireView().findViewById<EditText>(R.id.companyName).text.isNotEmpty()
        val fio = requireView().findViewById<EditText>(R.id.unpValue).text.isNotEmpty()
        val address = requireView().findViewById<EditText>(R.id.companyAddress).text.isNotEmpty()
        val phoneNumber = if (requireView().findViewById<EditText>(R.id.phoneNumber).text.isNotEmpty()) {
            // The pattern counts 10 to 18 tokens, each a digit with an optional leading plus, or a
            // dash or parenthesis. For example, "(000)000-0000" gives 13 tokens and passes, while
            // "123456789" gives 9 and fails.
            val patternString = "([+]?[0-9]|[-]|[(]|[)]){10,18}"
            Regex(patternString).matches(requireView().findViewById<EditText>(R.id.phoneNumber).text)
        } else {
            false
        }

        // Every field is repainted on each call, so a field that becomes valid loses its error
        // background.
        requireView().findViewById<EditText>(R.id.companyName).setBackgroundResource(if (docNumber) R.drawable.et_rounded_bg else R.drawable.error_input)
        requireView().findViewById<EditText>(R.id.unpValue).setBackgroundResource(if (fio) R.drawable.et_rounded_bg else R.drawable.error_input)
        requireView().findViewById<EditText>(R.id.companyAddress).setBackgroundResource(if (address) R.drawable.et_rounded_bg else R.drawable.error_input)
        requireView().findViewById<EditText>(R.id.phoneNumber).setBackgroundResource(if (phoneNumber) R.drawable.et_rounded_bg else R.drawable.error_input)

        return docNumber && fio && address && phoneNumber
    }

    /**
     * Stops with an error toast if any field is invalid. Otherwise it reads all fields and
     * branches on modeEdit.
     */
    private fun validateAndSave() {
        if (!validate()) {
            Toasty.error(requireContext(), R.string.client_creation_validation_error, Toast.LENGTH_SHORT, true).show()
            return
        }

        val clientDisc = requireView().findViewById<SeekBar>(R.id.clientDiscount)
        Log.d(TAG, "validateAndSave " +
                "docNumber.text ${requireView().findViewById<EditText>(R.id.companyName).text} clientDiscount.progress ${clientDisc.progress}")
        val docNumber = requireView().findViewById<EditText>(R.id.companyName).text.toString()
        val fio = requireView().findViewById<EditText>(R.id.unpValue).text.toString()
        val address = requireView().findViewById<EditText>(R.id.companyAddress).text.toString()
        val phoneNumber = requireView().findViewById<EditText>(R.id.phoneNumber).text.toString()
        val discount = clientDisc.progress
        val description = requireView().findViewById<EditText>(R.id.description).text.toString()

        // Spinner position is used directly as the enum index, mirroring setSelection(ordinal) in
        // fillValues.
        val source = ClientSource.values()[requireView().findViewById<Spinner>(R.id.clientSource).selectedItemPosition]

        if (modeEdit) {
            // Mutates the loaded entity in place instead of copying it, and !! requires edit mode
            // to have a loaded entity.
            val clientToUpdate = editableEntity!!.apply {
                documentNumber = docNumber
                this.fio = fio
                this.address = address
                this.phoneNumber = phoneNumber
                this.discount = discount
                this.description = description
                clientSource = source
            }

            // Update in DB.
            viewModel.update(requireContext(), clientToUpdate, object : BaseViewModel.Callback {
                override fun onAdded(success: Boolean) {}
                override fun onUpdated(success: Boolean) {
                    Log.d(TAG, "onUpdated success $success")
                    if (success) {
                        listener?.onEntityUpdated()
                    }
                }
            })
        } else {
             // Positional arguments: a new random UUID string is the id, description comes before
             // discount here, and the current time in milliseconds is last.
             val clientToCreate = RClient(
                 UUID.randomUUID().toString(),
                 docNumber,
                 fio,
                 address,
                 phoneNumber,
                 description,
                 discount,
                 false,
                 0,
                 0,
                 source,
                 System.currentTimeMillis()
             )
             // Marks the new record as not yet synced before it is handed to addNew.
             clientToCreate.syncState = false

            // Add to DB.
            viewModel.addNew(requireContext(), clientToCreate, object : BaseViewModel.Callback {
                override fun onAdded(success: Boolean) {
                    Log.d(TAG, "onAdded success $success")
                    if (success) {
                        // Passes the same instance that was stored, including its generated id.
                        listener?.onEntityCreated(clientToCreate)
                    }
                }
                override fun onUpdated(success: Boolean) {}
            })
        }
    }

    /**
     * MessageFormat substitutes progress into the argument placeholders of the string resource.
     */
    private fun setValueForDiscountLabel(progress: Int) {
        requireView().findViewById<TextView>(R.id.clientDiscountTitle).text =
            MessageFormat.format(getString(R.string.hint_client_discount), progress)
    }

    companion object {

        /**
         * The caller's bundle is nested under "extra_bundle" rather than merged, and a null bundle
         * leaves the arguments empty.
         */
        fun newInstance(bundle: Bundle?): Fragment {
            Log.d(TAG, "newInstance")

            val fragment: Fragment = ClientEditorFragment()
            val args = Bundle()

            bundle?.let {
                Log.d(TAG, "newInstance with bundle $bundle")
                args.putBundle("extra_bundle", bundle)
            }

            fragment.arguments = args
            return fragment
        }

        /**
         * Passed to newInstance, the id ends up at "extra_entity_id" inside the nested
         * "extra_bundle", one level below the fragment arguments.
         */
        fun buildBundleWithClientId(clientId: String): Bundle =
            Bundle().apply {
                putString("extra_entity_id", clientId)
            }

        private val TAG = ClientEditorFragment::class.qualifiedName
    }
}
