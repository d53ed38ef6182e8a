/*
 * Shows one client's saved details read-only and lets the user dial the client's phone. The host
 * activity must implement Listener. onAttach stores the host and reads the client id from the
 * nested "extra_bundle" argument that newInstance builds from buildBundleWithClientId, so the id
 * is set before onActivityCreated asks ClientsModel for the client's LiveData. Each emission fills
 * the layout through the observer. The phone button either opens the dialer or asks for CALL_PHONE
 * and retries once it is granted, and the edit button passes the id back to the host.
 */
package com.talvofen.toolsrent.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.utils.RatingUtils
import com.talvofen.toolsrent.viewmodel.ClientsModel
import java.text.MessageFormat

/**
 * Fragment for showing client details
 */
class ClientDetailsFragment : BaseFragment() {
    /**
     * Set in onAttach and cleared in onDetach so the fragment does not keep a reference to a
     * detached activity.
     */
    private var listener: Listener? = null
    private lateinit var viewModel: ClientsModel
    /**
     * Assigned only when the arguments contain "extra_bundle"; without it, the first read in
     * onActivityCreated or in the edit click handler throws UninitializedPropertyAccessException.
     */
    private lateinit var clientId: String
    
    companion object {
        private val TAG = ClientDetailsFragment::class.qualifiedName!!
        /**
         * Matched in onRequestPermissionsResult; a granted SMS request leads to no action there.
         */
        const val SEND_SMS_REQUEST_CODE = 1
        const val PHONE_CALL_REQUEST_CODE = 2
        private const val EXTRA_CLIENT_ID = "extra_client_id"
        private const val PERCENT_SYMBOL = "%"
        
        /**
         * @return A new instance of fragment ClientDetailsFragment.
         */
        fun newInstance(bundle: Bundle?): Fragment {
            Log.d(TAG, "newInstance")
            val fragment = ClientDetailsFragment()
            val args = Bundle()
            // A null bundle leaves the arguments empty, so onAttach finds no "extra_bundle" key
            // and clientId stays unset.
            bundle?.let {
                Log.d(TAG, "newInstance with bundle $it")
                // The caller's bundle is nested under its own key rather than merged, so onAttach
                // has to read two levels deep to get the id.
                args.putBundle("extra_bundle", it)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Build bundle with client id
         */
        fun buildBundleWithClientId(clientId: String): Bundle {
            val returnExtra = Bundle()
            returnExtra.putString(EXTRA_CLIENT_ID, clientId)
            return returnExtra
        }
    }

    /**
     * On finish initialization
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ClientsModel::class.java)
        val client = viewModel.getEntityById(requireContext(), clientId)
        // LiveData rejects an observer that is already bound to a different owner, so removing it
        // first lets a rerun bind it to the current view lifecycle if the same LiveData comes
        // back.
        client.removeObserver(clientObserver)
        client.observe(viewLifecycleOwner, clientObserver)
    }

    /**
     * Created when the fragment is constructed; a null client is only logged and the fields keep
     * their previous contents.
     */
    private val clientObserver = Observer<RClient> {
        Log.d(TAG, "clientObserver  triggered")
        if (it != null) {
            fillClientsFields(it)
        } else {
            Log.d(TAG, "clientObserver client not found")
        }
    }

    /**
     * Fill client fields
     */
    private fun fillClientsFields(cl: RClient) {
        Log.d(TAG, "fillClientsFields")
        if (cl.deleted) {
            requireView().findViewById<AppCompatButton>(R.id.editClientBt).visibility = View.GONE
        }
        requireView().findViewById<EditText>(R.id.documentNumber).setText(cl.documentNumber)
        requireView().findViewById<EditText>(R.id.fio).setText(cl.fio)
        requireView().findViewById<EditText>(R.id.address).setText(cl.address)
        requireView().findViewById<EditText>(R.id.phoneNumber).setText(cl.phoneNumber)
        // A discount of 10 is shown as "10%".
        requireView().findViewById<TextView>(R.id.clientDiscount).setText(cl.discount.toString() + PERCENT_SYMBOL)
        requireView().findViewById<EditText>(R.id.description).setText(cl.description)
        // The pattern's placeholder gets the client_sources entry at the enum ordinal, so the
        // array must follow the enum's declaration order; for example, the third constant (ordinal
        // 2) shows the third string.
        requireView().findViewById<TextView>(R.id.clientSourceValue).setText(
                MessageFormat.format(
                        getString(R.string.client_source_value),
                        resources.getStringArray(R.array.client_sources)[cl.clientSource.ordinal]))
        requireView().findViewById<TextView>(R.id.ordersCount).setText(cl.numberOrders.toString())
        requireView().findViewById<TextView>(R.id.userRating).setText(cl.rating.toString() + PERCENT_SYMBOL)
        // The text colour comes from RatingUtils for the same rating value shown as a percentage.
        requireView().findViewById<TextView>(R.id.userRating).setTextColor(
                RatingUtils.defineRatingColor(requireContext(), cl.rating))
        requireView().findViewById<ImageButton>(R.id.phoneBt).visibility = View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.smsBt).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.phoneBt).setOnClickListener { callToClient() }
    }

    private fun callToClient() {
        Log.d(TAG, "callToClient")
        // Any exception from parsing the number or starting the dialer is caught and dropped, so
        // the click then does nothing visible.
        if (activity != null && ContextCompat.checkSelfPermission(activity!!,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "callToClient OK")
            try {
                // The number is read from the on-screen field rather than from the entity, so it
                // dials whatever text the field holds.
                val uri = Uri.parse("tel:" + requireView().findViewById<EditText>(R.id.phoneNumber).text)
                startActivity(Intent(Intent.ACTION_DIAL, uri))
            } catch (ignored: Exception) {}
        } else {
            Log.w(TAG, "callToClient NO PERMISSIONS GRANTED!")
            // The request is made on the fragment, so the answer comes back to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), PHONE_CALL_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.d(TAG, "onRequestPermissionsResult")
        // Only the first result is checked because each request here asks for a single permission.
        // A granted call request runs callToClient again, and this time its permission check
        // passes.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "onRequestPermissionsResult OK")
            when (requestCode) {
                SEND_SMS_REQUEST_CODE -> {
                }
                PHONE_CALL_REQUEST_CODE ->
                    callToClient()
            }
        } else {
            Log.d(TAG, "onRequestPermissionsResult DISALLOWED by user")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_client_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call means a click after onDetach has no effect.
        requireView().findViewById<AppCompatButton>(R.id.editClientBt)
                .setOnClickListener { listener?.editClient(clientId) }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        } else {
            // A host that does not implement Listener fails at attach time rather than on the
            // first click.
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
        // The !! throws if the fragment has no arguments; newInstance sets arguments, even when
        // they are empty.
        if (arguments?.containsKey("extra_bundle")!!) {
            val extras = arguments?.getBundle("extra_bundle")
            clientId = extras?.getString(EXTRA_CLIENT_ID)!!
            Log.d(TAG, "onAttach with clientID $clientId")
        }
    }
    
    /**
     * Fragment communication
     */
    interface Listener {
        
        /**
         * Edit client
         */
        fun editClient(clientId: String)

        /**
         * Response with orders filtered by client
         */
        fun getClientsOrders()
    }
}
