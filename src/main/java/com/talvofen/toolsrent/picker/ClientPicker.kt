/*
 * Lets a fragment pick a client and get its uid back. The list reports taps through
 * ClientsFragment.Listener. Saving a new client in ClientEditorFragment counts as a pick too.
 * Either way the activity finishes with RESULT_OK and the uid under EXTRA_PICKED_CLIENT_ID, while
 * Back and Up finish with RESULT_CANCELED and no extras.
 */
package com.talvofen.toolsrent.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.fragments.BaseFragment
import com.talvofen.toolsrent.fragments.ClientEditorFragment
import com.talvofen.toolsrent.fragments.ClientsFragment
import com.talvofen.toolsrent.fragments.EditableFragment
import com.talvofen.toolsrent.room.entities.RClient

class ClientPicker : AppCompatActivity(),
                     ClientsFragment.Listener,
                     EditableFragment.EditableListener {

    companion object {
        const val PICK_TENANT_REQUEST_CODE = 1
        const val EXTRA_PICKED_CLIENT_ID = "extra_picked_client_id"
        private val TAG = ClientPicker::class.qualifiedName!!

        fun getTAG() = TAG
        /**
         * The result goes to the calling fragment, which must match PICK_TENANT_REQUEST_CODE (1);
         * GoodPicker uses 2, so the two pickers' results can be told apart.
         */
        fun start(fragment: Fragment) {
            Log.d(TAG, "start")

            val intent = Intent(fragment.context, ClientPicker::class.java)
            fragment.startActivityForResult(intent, PICK_TENANT_REQUEST_CODE)
        }
    }

    override fun <ENTITY> onEntityCreated(e: ENTITY) {
        Log.d(TAG, "onEntityCreated e  $e")
        // Only an RClient counts as a pick; a newly created client is returned at once, as if it
        // had been tapped in the list.
        if (e is RClient) {
            onOpenClientDetails(e)
        }
    }

    override fun onEntityUpdated() {

    }

    override fun manageNavBarVisibility(visible: Boolean) {
        // Do nothing, no navbar here
    }

    override fun onOpenClientDetails(item: RClient) {
        Log.d(TAG, "picked client item $item")
        val bundle = Bundle()
        bundle.putString(EXTRA_PICKED_CLIENT_ID, item.uid)
        val intent = Intent()
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        Log.d(TAG, "onBackPressed")
        // Set before super.onBackPressed finishes the activity, so leaving by Back returns a
        // cancel with no data.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        Log.d(TAG, "onSupportNavigateUp")
        // Up reuses the back path so both give the same cancel result; true marks the event
        // handled.
        onBackPressed()
        return true
    }

    override fun onAddNewClient() {
        Log.d(TAG, "onAddNewClient")
        // The editor replaces the list without a back stack entry, so Back from the editor leaves
        // the picker with a cancel.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                ClientEditorFragment.newInstance(
                    BaseFragment.buildBundleForPickMode()
                )
            )
            .commit()
        supportActionBar?.setTitle(R.string.page_title_new_client)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tenant_picker)
        // Only on a fresh start; after recreation the fragment manager restores whichever fragment
        // was in the container.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager
                .beginTransaction()
            transaction.replace(
                R.id.container, ClientsFragment.newInstance()
            )
            transaction.commit()
        }
        supportActionBar?.setTitle(R.string.client_picker_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }
}
