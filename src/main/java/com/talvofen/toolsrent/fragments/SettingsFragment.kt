/*
 * Shows and edits the company settings record (name, tax number, address, phone and currency) and
 * saves it through SettingsViewModel, inserting when no entity is loaded and updating otherwise.
 * Input fields come from addEditTextsForWatch and fillValues, and validate() marks the required
 * ones before any save. The fragment stays registered on the default EventBus from onCreate to
 * onDestroy, so sync results arrive in onMessageEvent even when no view exists. Successful saves
 * and barcode toggles are posted as sticky events, so subscribers that register later still
 * receive the latest value.
 */
package com.talvofen.toolsrent.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.eventbus.CompanyConfigChangedEvent
import com.talvofen.toolsrent.eventbus.OnSyncFinishedEvent
import com.talvofen.toolsrent.eventbus.SettingsBarcodeChanged
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.utils.ToolsPrefs
import com.talvofen.toolsrent.viewmodel.BaseViewModel
import com.talvofen.toolsrent.viewmodel.SettingsViewModel
import es.dmoral.toasty.Toasty
import java.text.MessageFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingsFragment : EditableFragment<SettingsViewModel, RCompanyConfig>() {


    override fun validateAbs() {
        Log.d(TAG, "validateAbs")
        validate()
    }

    /**
     * The phone field is handed to the base class by id, so this works only once the view exists.
     */
    override fun getPhoneNumField(): EditText? {
        return requireView().findViewById(R.id.phoneNum)
    }

    override fun getModel(): SettingsViewModel {
        // The provider is scoped to this fragment, so the same model instance survives
        // configuration changes of this fragment.
        return ViewModelProvider(this)[SettingsViewModel::class.java]
    }

    override fun onAnyEditFieldChanged(et: Editable) {
        // Any edit in a watched field reveals the save button; nothing in this class hides it
        // again.
        requireView().findViewById<Button>(R.id.saveBt).visibility = View.VISIBLE
    }

    override fun addEditTextsForWatch(): List<EditText> {
        // These five fields are watched for edits; currencyValue is among them but validate() does
        // not check it.
        return listOf(
            requireView().findViewById(R.id.companyName),
            requireView().findViewById(R.id.unpValue),
            requireView().findViewById(R.id.companyAddress),
            requireView().findViewById(R.id.phoneNum),
            requireView().findViewById(R.id.currencyValue)
        )
    }

    /**
     * Copies the loaded record into the fields, then runs validate() so the error backgrounds
     * match the loaded values instead of the blank form.
     */
    override fun fillValues(entity: RCompanyConfig) {
        Log.d(TAG, "fillValues")
        entity?.let {
            Log.d(TAG, "fillValues case 2")
            requireView().findViewById<EditText>(R.id.companyName).setText(it.companyName)
            requireView().findViewById<EditText>(R.id.unpValue).setText(it.unp)
            requireView().findViewById<EditText>(R.id.companyAddress).setText(it.address)
            requireView().findViewById<EditText>(R.id.phoneNum).setText(it.phoneNumber)
            requireView().findViewById<EditText>(R.id.currencyValue).setText(it.currencyUnit)
        }
        validate()
    }

    override fun initValues() {
        Log.d(TAG, "initValues")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Qualified class name, used as the log tag and shared with newInstance.
         */
        val TAG: String = SettingsFragment::class.qualifiedName!!

        fun newInstance(): Fragment {
            Log.d(TAG, "newInstance")
            val fragment = SettingsFragment()
            val bundle = Bundle()
            // The entity id is the fixed string "permanent_id", the same id validateAndSave gives
            // a newly inserted config, so this screen always addresses one single settings record.
            bundle.putString("extra_entity_id", "permanent_id")
            val args = Bundle()
            // The id is nested one level down under "extra_bundle" rather than placed directly in
            // the arguments.
            args.putBundle("extra_bundle", bundle)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.saveBt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                validateAndSave()
            }
        })
        requireView().findViewById<AppCompatButton>(R.id.syncDataBt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                syncDataWithServer()
            }
        })
        requireView().findViewById<EditText>(R.id.phoneNum).addTextChangedListener(phoneTextWatcher)
        requireView().findViewById<TextView>(R.id.support_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val emailIntent = Intent(
                        Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@app.example", null)
                )
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                startActivity(
                        Intent.createChooser(
                                emailIntent,
                                getString(R.string.send_email)
                        )
                )
            }

        })
        requireView().findViewById<TextView>(R.id.app_version).text = MessageFormat.format(getString(R.string.app_version), "1.0.14")

        // The checkbox is set from the stored preference before its listener is attached, so this
        // initial assignment neither writes the preference back nor posts an event.
        requireView().findViewById<AppCompatCheckBox>(R.id.chb_user_bar_code).isChecked = ToolsPrefs.isUseBarCode(requireContext())
        requireView().findViewById<AppCompatCheckBox>(R.id.chb_user_bar_code).setOnCheckedChangeListener(object :
                CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                Log.d(TAG, "chb_user_bar_code.setOnCheckedChangeListener use $isChecked")
                ToolsPrefs.saveUseBarCode(requireContext(), isChecked)
                // Sticky, so screens created after the toggle still receive the current barcode
                // setting on registration.
                EventBus.getDefault().postSticky(SettingsBarcodeChanged(isChecked))
            }

        })
    }

    /**
     * Disables the sync button and shows the progress bar so a second sync cannot start; both stay
     * that way until onMessageEvent restores them.
     */
    private fun syncDataWithServer() {
        Log.d(TAG, "syncDataWithServer")
        //Start sync data with others
        requireView().findViewById<AppCompatButton>(R.id.syncDataBt).isEnabled = false
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        NetworkSyncManager.syncAll(this)
    }


    /**
     * Stops with a warning toast when validate() fails; otherwise reads all five fields as plain
     * text and chooses insert or update from editableEntity.
     */
    private fun validateAndSave() {
        Log.d(TAG, "validateAndSave")
        if (!validate()) {
            Toasty.warning(requireContext(), R.string.common_validation_error, Toast.LENGTH_SHORT, true).show()
            return
        }
        val companyName = requireView().findViewById<EditText>(R.id.companyName).text.toString()
        val UNN = requireView().findViewById<EditText>(R.id.unpValue).text.toString()
        val address = requireView().findViewById<EditText>(R.id.companyAddress).text.toString()
        val phoneNum = requireView().findViewById<EditText>(R.id.phoneNum).text.toString()
        val currencyUnit = requireView().findViewById<EditText>(R.id.currencyValue).text.toString()
        val entity = editableEntity
        if (entity == null) {//Insert
            Log.d(TAG, "validateAndSave case INSERT")
            // A new config always gets the id "permanent_id" and an empty smsPattern.
            val config = RCompanyConfig("permanent_id", companyName, address, UNN, phoneNum, currencyUnit, "")
            // Both the insert and update branches set syncState to false before saving.
            config.syncState = false
            viewModel.insert(requireContext(), config, object : BaseViewModel.Callback {
                override fun onAdded(success: Boolean) {
                    Log.d(TAG, "onAdded success $success")
                    if (success) {
                        // The callback can arrive after the fragment has detached, and
                        // requireContext would then throw, so the toast is skipped. It is shown
                        // before onEntityCreated, which pops this page.
                        if (context != null) Toasty.success(requireContext(), R.string.config_success_saved, Toast.LENGTH_SHORT, true).show()
                        listener?.let {
                            // Notified only on success, after the toast, with the same config
                            // object that was inserted.
                            it.onEntityCreated(config)
                        }
                        // Posted only after a successful insert, carrying the config exactly as
                        // built above.
                        EventBus.getDefault().postSticky(CompanyConfigChangedEvent(config))
                    } else {
                        if (context != null) Toasty.error(requireContext(), R.string.config_saving_error, Toast.LENGTH_SHORT, true).show()
                    }
                }

                override fun onUpdated(success: Boolean) {
                    //nothing
                }

            })
        } else {//Update
            Log.d(TAG, "validateAndSave case UPDATE")
            entity.companyName = companyName
            entity.unp = UNN
            entity.address = address
            entity.phoneNumber = phoneNum
            entity.currencyUnit = currencyUnit
            // smsPattern is cleared on every update, whatever it held before, matching the empty
            // value used on insert.
            entity.smsPattern = ""
            entity.syncState = false
            viewModel.update(requireContext(), entity, object : BaseViewModel.Callback {
                override fun onAdded(success: Boolean) {
                    //nothing
                }

                override fun onUpdated(success: Boolean) {
                    Log.d(TAG, "onUpdated success $success")
                    if (success) {
                        listener?.let {
                            it.onEntityUpdated()
                        }
                        // Carries the same mutated entity instance that was passed to update.
                        EventBus.getDefault().postSticky(CompanyConfigChangedEvent(entity))
                    } else {
                        // The context check keeps a late callback from throwing after the fragment
                        // has detached.
                        if (context != null) Toasty.warning(requireContext(), R.string.error_dublicate_client, Toast.LENGTH_SHORT, true).show()
                    }
                }

            })
        }
    }

    /**
     * Paints each required field with the error or the normal background and returns true only
     * when all four pass. Each check is computed separately, so every field is repainted even when
     * an earlier one fails.
     */
    private fun validate(): Boolean {
        val companyName = requireView().findViewById<EditText>(R.id.companyName)
        val validCompanyName = companyName.text.isNotEmpty()
        val UNN = requireView().findViewById<EditText>(R.id.unpValue)
        val validUNN = UNN.text.isNotEmpty()
        val address = requireView().findViewById<EditText>(R.id.companyAddress)
        val validAddress = address.text.isNotEmpty()
        val phoneNum = requireView().findViewById<EditText>(R.id.phoneNum)
        // The whole text must consist of 10 to 18 units, each unit being a digit optionally
        // preceded by "+", or one of "-", "(", ")". For example, "+375(29)123-45-67" gives 16
        // units and passes, while "12345" gives 5 and fails.
        val validPhoneNum = phoneNum.text.isNotEmpty() && phoneNum.text.matches(Regex("([+]?[0-9]|[-]|[(]|[)]){10,18}"))

        companyName.setBackgroundResource(if (validCompanyName) R.drawable.et_rounded_bg else R.drawable.error_input)
        UNN.setBackgroundResource(if (validUNN) R.drawable.et_rounded_bg else R.drawable.error_input)
        address.setBackgroundResource(if (validAddress) R.drawable.et_rounded_bg else R.drawable.error_input)
        phoneNum.setBackgroundResource(if (validPhoneNum) R.drawable.et_rounded_bg else R.drawable.error_input)
        return validCompanyName && validUNN && validAddress && validPhoneNum
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OnSyncFinishedEvent) {
        Log.d(TAG, "EventBus: onMessageEvent OnSyncFinishedEvent")
        // The controls are restored whatever the outcome. The form reloads only when event.data is
        // 0. With the view gone, the next view starts with them restored and loads the form
        // itself.
        if (view == null) return
        requireView().findViewById<AppCompatButton>(R.id.syncDataBt).isEnabled = true
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        if (event.data == 0) {
            reloadData()
        }
    }
}
