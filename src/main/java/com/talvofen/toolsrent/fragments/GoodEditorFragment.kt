/*
 * Provides the screen for creating or editing one rentable good or service. fillValues copies a
 * loaded RGood into the views, every edit reruns validate to show or hide the save button, and
 * validateAndSave reads the fields back to either update the entity held by the base class or
 * build a new RGood for GoodModel. A cropped image is kept as a URI together with a square
 * thumbnail written into the app's files directory, and both URIs are stored on save. A barcode
 * scan fills the inventory or serial field chosen in barcodeTarget, which survives recreation
 * through the saved state, and the service checkbox switches which fields are shown and which ones
 * validation requires.
 */
package com.talvofen.toolsrent.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.eventbus.SettingsBarcodeChanged
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.TermUnit
import com.talvofen.toolsrent.utils.BarcodeLauncher
import com.talvofen.toolsrent.utils.ToolsPrefs
import com.talvofen.toolsrent.viewmodel.BaseViewModel
import com.talvofen.toolsrent.viewmodel.GoodModel
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import es.dmoral.toasty.Toasty

import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Overrides hooks of EditableFragment and reads its editableEntity, modeEdit, listener,
 * companySettings and viewModel, none of which are declared in this class.
 */
class GoodEditorFragment : EditableFragment<GoodModel, RGood>(true) {

    companion object {

        /**
         * Nests the caller's bundle under "extra_bundle" instead of copying its keys, so a bundle
         * from buildBundle ends up one level down; with a null bundle the arguments stay empty.
         */
        fun newInstance(
            bundle: Bundle? = null
        ): Fragment {
            Log.d(TAG, "newInstance")
            val fragment = GoodEditorFragment()
            val args = Bundle()
            if (bundle != null) {
                args.putBundle("extra_bundle", bundle)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Puts only the entity id under "extra_entity_id"; passing the result to newInstance wraps
         * it under "extra_bundle".
         */
        fun buildBundle(goodId: String): Bundle {
            val args = Bundle()
            args.putString("extra_entity_id", goodId)
            return args
        }

        /**
         * The !! holds because qualifiedName is null only for local or anonymous classes, and this
         * is a named top-level class.
         */
        val TAG = GoodEditorFragment::class.qualifiedName!!

        /**
         * Width and height in pixels of the square thumbnail that onActivityResult makes after a
         * crop.
         */
        const val THUMBSIZE = 92
    }

    /**
     * Adds a history callback to the base listener; onAttach requires the hosting context to
     * implement this interface.
     */
    interface GoodEditableListener : EditableListener {
        fun onGoodHistoryClicked(goodId: String)
    }

    /**
     * Holds the host cast in onAttach and is cleared in onDetach so that a detached host is not
     * kept.
     */
    private var goodEditableListener: GoodEditableListener? = null

    /**
     * Values stored in barcodeTarget to mark which field a scan result goes into; onActivityResult
     * compares against them.
     */
    private val TARGET_FOR_SERIAL_NUMBER = 1
    private val TARGET_FOR_INVENTARY = 2

    /**
     * Remembers which field the pending scan is for, from takeBarcodeToView until the scan result
     * or the permission grant arrives; null until a barcode icon is tapped.
     */
    var barcodeTarget: Int? = null

    /**
     * Bundle key under which barcodeTarget is saved and restored.
     */
    private val STATE_BARCODE_TARGET = "STATE_BARCODE_TARGET"

    /**
     * ViewModelProvider(this) scopes GoodModel to this fragment, so the same instance is returned
     * across configuration changes of this fragment.
     */
    override fun getModel(): GoodModel = ViewModelProvider(this).get(GoodModel::class.java)

    /**
     * URI of the full cropped image; set from the loaded good in fillValues or by a new crop, and
     * written back as a string on save.
     */
    private var lastImageUri: Uri? = null
    /**
     * URI of the thumbnail file written in onActivityResult, or the one parsed from the loaded
     * good.
     */
    private var lastThumbImageUri: Uri? = null

    /**
     * Base-class hook that simply runs validate, which also repaints the field backgrounds.
     */
    override fun validateAbs() {
        validate()
    }

    /**
     * Shows the service checkbox so it can be ticked; fillValues hides it again for a loaded good
     * whose asService is false.
     */
    override fun initValues() {
        Log.d(TAG, "initValues")
        requireView().findViewById<AppCompatCheckBox>(R.id.checkBoxAsService).visibility = View.VISIBLE
    }

    override fun fillValues(g: RGood) {
        Log.d(TAG, "fillValues for good $g")

        // Set before the status buttons are checked below, so checking the good's status already
        // triggers a save-button check.
        requireView().findViewById<RadioGroup>(R.id.stateGroup).setOnCheckedChangeListener (object: RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                Log.d(TAG, "fillValues stateGroup onCheckedChanged")
                manageSaveButtonVisibility()
            }
        })

        g?.let {
            Log.d(TAG, "fillValues case 2")

            // Selects the unit by its position in TermUnit.values(), so the spinner entries must
            // follow the enum order; validateAndSave maps the position back the same way.
            this.requireView().findViewById<Spinner>(R.id.terms_unit_spinner).setSelection(TermUnit.values().indexOf(it.termUnitType))
            this.requireView().findViewById<EditText>(R.id.goodInvN).setText(it.vendorCode)
            this.requireView().findViewById<EditText>(R.id.goodSN).setText(it.serialNumber)
            this.requireView().findViewById<EditText>(R.id.goodName).setText(it.name)
            this.requireView().findViewById<AppCompatEditText>(R.id.descriptionGood).setText(it.description)
            this.requireView().findViewById<EditText>(R.id.sumPerDay).setText(String.format(Locale.US, "%.2f", it.sumPerDay))
            this.requireView().findViewById<EditText>(R.id.goodCost).setText(String.format(Locale.US, "%.2f", it.cost))
            // These parsed URIs are stored back unchanged on save unless a new crop replaces them.
            lastImageUri = Uri.parse(it.imageUri)
            lastThumbImageUri = Uri.parse(it.imageThumbUri)

            Log.d(TAG, "g.imageUri : ${it.imageUri}")
            // NO_CACHE makes Picasso skip its disk cache for this load, and fit waits until the
            // image view has been laid out before resizing to it.
            Picasso.get()
                .load(it.imageUri)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .fit()
                .centerCrop(Gravity.CENTER)
                .into(this.requireView().findViewById<AppCompatImageView>(R.id.goodImage))

            // Any other status leaves all three buttons unchecked, and validateAndSave then falls
            // back to IN_STOCK.
            when(it.goodStatus) {
                GoodStatus.IN_STOCK -> {
                    this.requireView().findViewById<RadioButton>(R.id.radioStateOnStock).isChecked = true
                }
                GoodStatus.IN_REPAIR -> this.requireView().findViewById<RadioButton>(R.id.radioStateInRepair).isChecked = true
                GoodStatus.IN_WORK -> this.requireView().findViewById<RadioButton>(R.id.radioStateInWork).isChecked = true
                else -> { }
            }

            // Called directly because setting the checkbox below fires its listener only when the
            // checked state actually changes.
            magageStateRadioGroupVisibility(it.asService)

            // A loaded service keeps the box visible but disabled, and a loaded good hides the
            // box, so an existing entry cannot switch type on this screen.
            if(it.asService) {
                this.requireView().findViewById<AppCompatCheckBox>(R.id.checkBoxAsService).isChecked = true
                this.requireView().findViewById<AppCompatCheckBox>(R.id.checkBoxAsService).isEnabled = false
                this.requireView().findViewById<AppCompatCheckBox>(R.id.checkBoxAsService).visibility = View.VISIBLE
            } else {
                this.requireView().findViewById<AppCompatCheckBox>(R.id.checkBoxAsService).isChecked = false
                this.requireView().findViewById<AppCompatCheckBox>(R.id.checkBoxAsService).visibility = View.GONE
            }

            // Called here as well for the same reason: the checkbox listener may not fire.
            manageServiceOrGoodFields(it.asService)
        }

        // Changing the unit rebuilds the price title, whose text ends with the selected unit.
        requireView().findViewById<Spinner>(R.id.terms_unit_spinner).onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d(TAG, "terms_unit_spinner onItemSelected position $position")
                manageSaveButtonVisibility()
                // Uses the entity's stored asService rather than the checkbox; with no
                // editableEntity this takes the good branch.
                manageServiceOrGoodFields(editableEntity?.asService ?: false)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // ignore
            }

        }
    }

    /**
     * Reruns validation on every edit so the save button appears once the required fields are
     * filled.
     */
    override fun onAnyEditFieldChanged(et: Editable) {
        Log.d(TAG, "onAnyEditFieldChanged")
        manageSaveButtonVisibility()
    }

    /**
     * Shows the save button only while validate passes; because validate also colours the fields,
     * each call refreshes the error backgrounds as well.
     */
    private fun manageSaveButtonVisibility() {
        Log.d(TAG, "manageSaveButtonVisibility")
        if (validate()) {
            requireView().findViewById<Button>(R.id.saveBt).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.saveBt).visibility =
                View.GONE
        }
    }

    /**
     * The description is watched too, although validate does not require it, so editing it also
     * reruns the check.
     */
    override fun addEditTextsForWatch(): List<EditText> {
        return listOf(
            requireView().findViewById<EditText>(R.id.goodInvN),
            requireView().findViewById<EditText>(R.id.goodSN),
            requireView().findViewById<EditText>(R.id.goodName),
            requireView().findViewById<EditText>(R.id.sumPerDay),
            requireView().findViewById<EditText>(R.id.goodCost),
            requireView().findViewById<AppCompatEditText>(R.id.descriptionGood))
    }

    /**
     * This screen has no phone number field.
     */
    override fun getPhoneNumField(): EditText? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_good_editor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // IME_ACTION_DONE takes effect only with a single-line input type; setting the raw type
        // keeps the multi-line display while the keyboard shows a Done key.
        this.requireView().findViewById<AppCompatEditText>(R.id.descriptionGood).imeOptions = EditorInfo.IME_ACTION_DONE
        this.requireView().findViewById<AppCompatEditText>(R.id.descriptionGood).setRawInputType(InputType.TYPE_CLASS_TEXT)

        this.requireView().findViewById<Button>(R.id.saveBt).setOnClickListener {
            validateAndSave()
        }

        // Starts the cropper with this fragment as the target, so the result returns to
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE; the aspect ratio is fixed.
        this.requireView().findViewById<ImageView>(R.id.goodImageChange).setOnClickListener {
            CropImage.activity()
                .setAllowRotation(true)
                .setFixAspectRatio(true)
                .setAllowFlipping(true)
                .setAllowRotation(true)
                .setActivityTitle(getString(R.string.crop_image_title))
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(requireContext(), this)
        }

        // Ticking the box switches between service and good layouts and hides the status group for
        // a service.
        requireView().findViewById<AppCompatCheckBox>(R.id.checkBoxAsService).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                manageServiceOrGoodFields(checked)
                magageStateRadioGroupVisibility(checked)
            }
        })
    }

    /**
     * Reads the barcode preference on each call so the scan icons match the current setting; when
     * shown, each icon starts a scan tagged with its target field. Hidden icons keep any earlier
     * click listener, but a GONE view receives no taps.
     */
    private fun initBarCode() {
        Log.d(TAG, "initBarCode")
        if(ToolsPrefs.isUseBarCode(requireContext())) {
            requireView().findViewById<ImageView>(R.id.iv_inv_barcode).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_serial_barcode).visibility = View.VISIBLE
            this.requireView().findViewById<ImageView>(R.id.iv_inv_barcode).setOnClickListener {
                takeBarcodeToView(TARGET_FOR_INVENTARY)
            }
            this.requireView().findViewById<ImageView>(R.id.iv_serial_barcode).setOnClickListener {
                takeBarcodeToView(TARGET_FOR_SERIAL_NUMBER)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_inv_barcode).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_serial_barcode).visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
        // Registered only between onStart and onStop, so barcode setting changes made while the
        // fragment is stopped are not received; initBarCode here sets the state on every start,
        // the first one included.
        EventBus.getDefault().register(this)
        initBarCode()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        // Unregisters before super.onStop, pairing with the register in onStart; EventBus throws
        // when a subscriber registers twice, so skipping this would break the next onStart.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Delivered on the main thread because initBarCode changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventBarcodeSettings(event: SettingsBarcodeChanged) {
        Log.d(TAG, "onMessageEventBarcodeSettings SettingsBarcodeChanged $event")
        initBarCode()
    }

    /**
     * Stores the target before launching so that onActivityResult and onRequestPermissionsResult
     * know which field the scan is for.
     */
    private fun takeBarcodeToView(target: Int) {
        Log.d(TAG, "takeBarcodeToView target $target")
        barcodeTarget = target
        BarcodeLauncher.launchActivity(this, false)
    }

    /**
     * Nothing is applied here; the price title reads companySettings only when
     * manageServiceOrGoodFields runs.
     */
    override fun onCompanyConfigChanged(config: RCompanyConfig) {
        Log.d(TAG, "onCompanyConfigChanged")
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        super.onPause()
    }

    /**
     * An empty grantResults, as when the permission dialog is interrupted, counts as a denial and
     * shows the toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(TAG, "onRequestPermissionsResult")

        when (requestCode) {
            // A grant under request code 1 restarts scanning for the field chosen before the request.
            BarcodeLauncher.ZBAR_CAMERA_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Falls back to the inventory field when no target is stored.
                    takeBarcodeToView(barcodeTarget ?: TARGET_FOR_INVENTARY)
                } else {
                    Toast.makeText(requireContext(), R.string.permission_allow_camera, Toast.LENGTH_SHORT).show()
                }
                return
            }
            else -> {

            } // Ignore all other requests.
        }
    }

    /**
     * A service hides inventory number, serial number and cost, which validate then no longer
     * requires; hidden fields keep their text. The price title joins a string resource, the
     * currency unit when company settings are loaded, and the spinner's current item, so with
     * currency EUR and unit day it reads as the hint, then " EUR / day".
     */
    private fun manageServiceOrGoodFields(asService: Boolean) {
        Log.d(TAG, "manageServiceOrGoodFields checked $asService")

        if(asService) {
            requireView().findViewById<TextView>(R.id.goodInvNTitle).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.goodInvN).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.goodSNТitle).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.goodSN).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.goodCostTitle).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.goodCost).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.sumPerDayTitle).text =
                getString(R.string.hint_cost_for_service) +
                        ( if (companySettings != null) " ${companySettings?.currencyUnit}" else "" ) +
                        " / ${requireView().findViewById<Spinner>(R.id.terms_unit_spinner).selectedItem}"

            requireView().findViewById<TextView>(R.id.goodNameTitle).text = getString(R.string.hint_service_name)
            requireView().findViewById<EditText>(R.id.goodName).hint = getString(R.string.hint_service_name)
        } else {
            requireView().findViewById<TextView>(R.id.goodInvNTitle).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.goodInvN).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.goodSNТitle).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.goodSN).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.goodCostTitle).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.goodCost).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.sumPerDayTitle).text =
                getString(R.string.hint_sum_per_day) +
                        ( if (companySettings != null) " ${companySettings?.currencyUnit}" else "" ) +
                        " / ${requireView().findViewById<Spinner>(R.id.terms_unit_spinner).selectedItem}"

            requireView().findViewById<TextView>(R.id.goodNameTitle).text = getString(R.string.hint_good_name)
            requireView().findViewById<EditText>(R.id.goodName).hint = getString(R.string.hint_good_name)
        }
    }

    /**
     * Shows the status group only for an existing entry that is not a service. A good in stock or
     * in repair shows those two buttons to switch between, a good in work shows only its own
     * button, and the group is enabled only in edit mode and when the status is not IN_WORK.
     */
    private fun magageStateRadioGroupVisibility(asService: Boolean) {
        if(editableEntity != null && !asService) {
            val isNeedManageRadioGroup = when(editableEntity!!.goodStatus) {
                GoodStatus.IN_STOCK , GoodStatus.IN_REPAIR -> {
                    requireView().findViewById<RadioButton>(R.id.radioStateOnStock).visibility = View.VISIBLE
                    requireView().findViewById<RadioButton>(R.id.radioStateInRepair).visibility = View.VISIBLE
                    requireView().findViewById<RadioButton>(R.id.radioStateInWork).visibility = View.GONE
                    true
                }
                GoodStatus.IN_WORK -> {
                    requireView().findViewById<RadioButton>(R.id.radioStateOnStock).visibility = View.GONE
                    requireView().findViewById<RadioButton>(R.id.radioStateInRepair).visibility = View.GONE
                    requireView().findViewById<RadioButton>(R.id.radioStateInWork).visibility = View.VISIBLE
                    false
                }
                else -> true
            }

            requireView().findViewById<TextView>(R.id.goodStatus).visibility = View.VISIBLE
            requireView().findViewById<RadioGroup>(R.id.stateGroup).visibility = View.VISIBLE
            requireView().findViewById<RadioGroup>(R.id.stateGroup).isEnabled = modeEdit && isNeedManageRadioGroup
        } else {
            requireView().findViewById<RadioGroup>(R.id.stateGroup).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.goodStatus).visibility = View.GONE
        }
    }

    /**
     * Saved only when set, since a Bundle cannot hold a null Int.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d(TAG, "onSaveInstanceState with barcodeTarget $barcodeTarget")
        if(barcodeTarget!= null) {
            outState.putInt(STATE_BARCODE_TARGET, barcodeTarget as Int)
        }
    }

    /**
     * With no saved target getInt yields 0, which matches neither TARGET value, so a later scan
     * result fills no field.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if(savedInstanceState != null) {
            barcodeTarget = savedInstanceState.getInt(STATE_BARCODE_TARGET)
            Log.d(TAG, "onViewStateRestored barcodeTarget $barcodeTarget")
        }
    }

    /**
     * Handles both the crop result and the barcode result; any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode $requestCode resultCode $resultCode")
        when(requestCode) {
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                // Read before the result check because the error branch also needs it.
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    lastImageUri = result.uri
                    // decodeFile takes a file path, so this relies on the crop result being a file
                    // URI.
                    val pathX = lastImageUri!!.path
                    Log.d(TAG, "pathX  : $pathX")
                    // extractThumbnail scales and centre-crops to THUMBSIZE by THUMBSIZE; for
                    // example a 1024x1024 crop becomes 92x92.
                    val thumbBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(pathX), THUMBSIZE, THUMBSIZE)
                    val dirName = "img_thumbnails"
                    val storage = requireContext().filesDir
                    val thumbDir = File(storage, dirName)
                    // mkdirs returns false when the directory already exists; its result is not
                    // checked.
                    thumbDir.mkdirs()
                    // Names the thumbnail after the cropped file's last path segment, so it lands
                    // in filesDir/img_thumbnails under that name and a crop with the same name
                    // overwrites it.
                    val dest = File(thumbDir, lastImageUri!!.lastPathSegment)
                    Log.d(TAG, "onActivityResult dest $dest")
                    lastThumbImageUri = Uri.fromFile(dest)
                    Log.d(TAG, "onActivityResult lastThumbImageUri ${lastThumbImageUri}")
                    // PNG is lossless, so compress ignores the quality of 100; use closes the
                    // stream even if compress throws.
                    FileOutputStream(dest).use { thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    Log.d(TAG, "onActivityResult resultUri ${this.lastImageUri}")
                    // Shows the new image directly instead of through Picasso, then reruns the
                    // save-button check.
                    this.requireView().findViewById<AppCompatImageView>(R.id.goodImage).setImageURI(this.lastImageUri)
                    manageSaveButtonVisibility()

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A cancelled crop matches neither branch and keeps the previous image and
                    // thumbnail.
                    val error = result.error
                    Log.e(TAG,"onActivityResult error ", error)
                }
            }
            // Reads the scanned text from the result extras; a null value or a target matching
            // neither field leaves both fields unchanged.
            BarcodeLauncher.BARCODE_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val value = data?.getStringExtra("EXTRA_RESULT_DATA")
                    val format = data?.getStringExtra("EXTRA_RESULT_BARCODE_FORMAT")
                    Log.d(TAG, "onActivityResult value $value format $format")
                    if(this.barcodeTarget != null && this.barcodeTarget!! == TARGET_FOR_INVENTARY) {
                        if( value != null ) {
                            this.requireView().findViewById<EditText>(R.id.goodInvN).setText(value)
                            // Sets the field fully transparent and fades it in over 900 ms to show
                            // where the scanned value went.
                            this.requireView().findViewById<EditText>(R.id.goodInvN).alpha = 0f
                            this.requireView().findViewById<EditText>(R.id.goodInvN).animate().alpha(1f).setDuration(900)
                                .start()
                        }
                    } else if (this.barcodeTarget != null && this.barcodeTarget!! == TARGET_FOR_SERIAL_NUMBER) {
                        if( value != null ) {
                            this.requireView().findViewById<EditText>(R.id.goodSN).setText(value)
                            this.requireView().findViewById<EditText>(R.id.goodSN).alpha = 0f
                            this.requireView().findViewById<EditText>(R.id.goodSN).animate().alpha(1f).setDuration(900)
                                .start()
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks only that fields are not empty, not that the amounts parse, and marks each empty
     * field with the error background, hidden ones included. A good needs all five fields, while a
     * service needs only name and price; for example a service with name and price but no cost
     * passes.
     */
    private fun validate(): Boolean {
        val isCost = requireView().findViewById<EditText>(R.id.goodCost).text.isNotEmpty()
        val isInv = requireView().findViewById<EditText>(R.id.goodInvN).text.isNotEmpty()
        val isSN = requireView().findViewById<EditText>(R.id.goodSN).text.isNotEmpty()
        val isName = requireView().findViewById<EditText>(R.id.goodName).text.isNotEmpty()
        val isSumPerDay = requireView().findViewById<EditText>(R.id.sumPerDay).text.isNotEmpty()

        requireView().findViewById<EditText>(R.id.goodCost).setBackgroundResource(if(isCost) R.drawable.et_rounded_bg else R.drawable.error_input )
        requireView().findViewById<EditText>(R.id.goodInvN).setBackgroundResource(if(isInv) R.drawable.et_rounded_bg else R.drawable.error_input )
        requireView().findViewById<EditText>(R.id.goodSN).setBackgroundResource(if(isSN) R.drawable.et_rounded_bg else R.drawable.error_input )
        requireView().findViewById<EditText>(R.id.goodName).setBackgroundResource(if(isName) R.drawable.et_rounded_bg else R.drawable.error_input )
        requireView().findViewById<EditText>(R.id.sumPerDay).setBackgroundResource(if(isSumPerDay) R.drawable.et_rounded_bg else R.drawable.error_input )

        val isAsService = requireView().findViewById<AppCompatCheckBox>(R.id.checkBoxAsService).isChecked

        return (!isAsService && isCost &&isInv && isSN && isName && isSumPerDay) ||
                (isAsService && isName && isSumPerDay)
    }

    /**
     * Reads every field even for a service, so hidden inventory, serial and cost values are stored
     * as they stand.
     */
    private fun validateAndSave() {
        if(!validate()) {
            Toasty.error(requireContext(), R.string.good_creation_validation_error, Toast.LENGTH_SHORT, true).show()
            return
        }

        val asService = requireView().findViewById<AppCompatCheckBox>(R.id.checkBoxAsService).isChecked

        val gInventoryNUmber = requireView().findViewById<EditText>(R.id.goodInvN).text.toString()
        val gSerialNumber = requireView().findViewById<EditText>(R.id.goodSN).text.toString()
        val gName = requireView().findViewById<EditText>(R.id.goodName).text.toString()
        val gDescription = requireView().findViewById<AppCompatEditText>(R.id.descriptionGood).text.toString()

        // An empty or whitespace-only amount becomes 0.00; for a service the cost field may be
        // empty, so its cost is saved as 0.0.
        val gCost = if (this.requireView().findViewById<EditText>(R.id.goodCost).text.isNotEmpty() &&
            this.requireView().findViewById<EditText>(R.id.goodCost).text.toString().trim()
                .isNotEmpty())
            this.requireView().findViewById<EditText>(R.id.goodCost).text.toString().toDouble()
        else 0.00

        val gSumPerDay = if (this.requireView().findViewById<EditText>(R.id.sumPerDay).text.isNotEmpty() &&
            this.requireView().findViewById<EditText>(R.id.sumPerDay).text.toString().trim()
                .isNotEmpty())
            this.requireView().findViewById<EditText>(R.id.sumPerDay).text.toString().toDouble()
        else 0.00


        // Takes the first checked button in this order; when none is checked, as for a new entry
        // whose group is hidden, the status is IN_STOCK.
        val goodStatus =
            if (this.requireView().findViewById<RadioButton>(R.id.radioStateOnStock).isChecked) {
                GoodStatus.IN_STOCK
            } else if (this.requireView().findViewById<RadioButton>(R.id.radioStateInRepair).isChecked) {
                GoodStatus.IN_REPAIR
            } else {
                if (this.requireView().findViewById<RadioButton>(R.id.radioStateInWork).isChecked) {
                    GoodStatus.IN_WORK
                } else {
                    GoodStatus.IN_STOCK
                }
            }
        // Edit mode changes the loaded entity in place before passing it to update, so
        // editableEntity must not be null here.
        if (modeEdit) {
            editableEntity!!.vendorCode = gInventoryNUmber
            editableEntity!!.serialNumber = gSerialNumber
            editableEntity!!.name = gName
            editableEntity!!.description = gDescription
            editableEntity!!.sumPerDay = gSumPerDay
            editableEntity!!.cost = gCost
            editableEntity!!.description = gDescription
            editableEntity!!.goodStatus = goodStatus
            editableEntity!!.imageUri = lastImageUri.toString()
            editableEntity!!.imageThumbUri = lastThumbImageUri.toString()
            editableEntity!!.asService = asService
            // Maps the spinner position back to the enum, as fillValues did in reverse.
            editableEntity!!.termUnitType = TermUnit.values()[this.requireView().findViewById<Spinner>(R.id.terms_unit_spinner).selectedItemPosition]

            // Only onUpdated matters for an update; a failed update is reported with the
            // duplicate-good message.
            viewModel.update(requireContext(), editableEntity!!, object : BaseViewModel.Callback {
                override fun onAdded(success: Boolean) {
                    // ignore
                }

                override fun onUpdated(success: Boolean) {
                    Log.d(TAG,"onUpdated success $success")
                    // As in the add path, a callback after the fragment has left its activity
                    // shows nothing.
                    if (!isAdded)
                        return
                    if(success) {
                        Toasty.success(activity?.applicationContext!!, R.string.success_good_updated, Toast.LENGTH_SHORT, true).show()
                        listener?.onEntityUpdated()
                    } else {
                        Toasty.error(activity?.applicationContext!!, R.string.error_dublicate_good, Toast.LENGTH_SHORT, true).show()
                    }
                }
            })


        } else {
            Log.d(TAG, "addInOrder new GOOD case")
            // A new entry always starts IN_STOCK whatever the status buttons show, with a random
            // UUID as id and the current time in milliseconds.
            val newGood = RGood(
                UUID.randomUUID().toString(),
                gInventoryNUmber,
                gSerialNumber,
                gName,
                gDescription,
                GoodStatus.IN_STOCK,
                gCost,
                gSumPerDay,
                System.currentTimeMillis(),
                false,
                lastImageUri.toString(),
                lastThumbImageUri.toString(),
                asService,
                TermUnit.values()[this.requireView().findViewById<Spinner>(R.id.terms_unit_spinner).selectedItemPosition]
            )
            // Marked unsynced after construction.
            newGood.syncState = false

            // Only onAdded matters for an insert; a failure is reported with the duplicate-good
            // message.
            viewModel.addNew(requireContext(), newGood, object : BaseViewModel.Callback {
                override fun onAdded(success: Boolean) {
                    Log.d(TAG,"onAdded success $success fr isAdded $isAdded")
                    // Guards against a callback that arrives after the fragment has left its
                    // activity, when there is no context for the toast.
                    if (!isAdded)
                        return
                    if (success) {
                        Toasty.success(
                            activity?.applicationContext!!,
                            R.string.success_good_created,
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                        // Passes the same object that was added, so the listener sees its
                        // generated id.
                        listener?.onEntityCreated(newGood)
                    } else {
                        Toasty.error(
                            activity?.applicationContext!!,
                            R.string.error_dublicate_good,
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                    }
                }

                override fun onUpdated(success: Boolean) {
                    // ignore
                }
            })
        }
    }

    /**
     * Throws when the host does not implement GoodEditableListener, so this fragment can be
     * attached only to a context that does.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is GoodEditableListener) {
            goodEditableListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement " +
                    "GoodEditableListener")
        }
    }

    /**
     * Drops the host reference once detached.
     */
    override fun onDetach() {
        super.onDetach()
        goodEditableListener = null
    }

}
