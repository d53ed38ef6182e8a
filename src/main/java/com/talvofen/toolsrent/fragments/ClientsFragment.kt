/*
 * Shows the client list in a RecyclerView fed by LiveData from ClientsModel, and passes add and
 * open-details actions to the host activity, which must implement Listener. onAttach captures the
 * host and builds the adapter. onCreate gets the model, and onViewCreated wires the list and then
 * calls loadAll, so both lateinit fields are set before their first use. Search text goes to
 * model.search, and clearing the search field calls loadAll again. The search and floating-button
 * members override FindableFragment hooks, and each one looks up its view again through
 * requireView().
 */
package com.talvofen.toolsrent.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.adapter.ClientsAdapter
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.viewmodel.ClientsModel

import java.text.MessageFormat

class ClientsFragment : FindableFragment<RClient>() {

    companion object {
        private val TAG = ClientsFragment::class.qualifiedName!!

        /**
         * Wraps the caller's bundle under the key "extra_bundle", the same key EditableFragment
         * reads in onAttach; a null bundle leaves the arguments as an empty Bundle.
         */
        fun newInstance(bundle: Bundle? = null): Fragment {
            Log.d(TAG, "newInstance")
            val clientsFragment = ClientsFragment()

            val args = Bundle()
            bundle?.let {
                args.putBundle("extra_bundle", it)
            }
            clientsFragment.arguments = args

            return clientsFragment
        }
    }

    /**
     * Contract for the host: onAttach throws a RuntimeException if the attached context does not
     * implement it.
     */
    interface Listener : IFindable {
        fun onAddNewClient()
        fun onOpenClientDetails(item: RClient)
    }

    private var listener: Listener? = null
    private lateinit var model: ClientsModel
    private lateinit var clientsAdapter: ClientsAdapter

    override fun getFindableListener(): IFindable? {
        return listener
    }

    override fun onAddClicked() {
        Log.d(TAG, "onAddClicked")
        listener?.onAddNewClient()
    }

    /**
     * When the fragment is not attached, context is null and the search is skipped without any
     * notice.
     */
    override fun onSearchFilter(str: String) {
        Log.d(TAG, "onSearchFilter $str")
        context?.let {
            model.search(it, str)
        }
    }

    override fun onClearSearchField() {
        Log.d(TAG, "onClearSearchField")
        // Clears the field by performing a click on the clear icon, so its click handler runs just
        // as it does for a user tap.
        requireView().findViewById<ImageView>(R.id.clearSearch).performClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(this).get(ClientsModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_clients, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadAll()
    }

    override fun getCleanerView(): View? = requireView().findViewById<ImageView>(R.id.clearSearch)

    override fun getSearchEditText(): EditText? = requireView().findViewById(R.id.searchClient)
    /**
     * The add button hides while the search field has focus and shows again when the field loses
     * focus.
     */
    override fun onSearchFocusGained() = requireView().findViewById<FloatingActionButton>(R.id.fabAddNewClient).hide()
    override fun onSearchFocusLost() = requireView().findViewById<FloatingActionButton>(R.id.fabAddNewClient).show()
    override fun getFab() = requireView().findViewById<FloatingActionButton>(R.id.fabAddNewClient)
    override fun isFabCanBeVisible(): Boolean = true

    override fun onSearchFieldCleaned() {
        loadAll()
    }

    /**
     * Must run after onAttach has created clientsAdapter; the divider drawable is forced non-null
     * with !!.
     */
    private fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.listOfClients)
            .apply {
                layoutManager =
                    LinearLayoutManager(this.context)
                adapter = clientsAdapter
                addItemDecoration(
                    DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL).apply {
                        val divider =
                            ContextCompat.getDrawable(requireContext(), R.drawable.divider)
                        setDrawable(divider!!)
                    })
            }.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Any downward movement hides the add button; dy of zero or less, such as an
                    // upward scroll, shows it.
                    if (dy > 0) {
                        // Scrolling down
                        requireView().findViewById<FloatingActionButton>(R.id.fabAddNewClient)
                            .hide()
                    } else {
                        // Scrolling up
                        requireView().findViewById<FloatingActionButton>(R.id.fabAddNewClient)
                            .show()
                    }
                }
            })
        requireView().findViewById<RecyclerView>(R.id.listOfClients).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only entering the dragging state calls hideKeyboard, and settling or idle states
                // are ignored; activity!! throws if the fragment is detached at that moment.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard(activity!!)
                }
            }
        })
    }

    /**
     * Switches between the list and the empty view based on list size, then hands the list to the
     * adapter. For three clients, the list and the result label are visible, and the label shows 3
     * formatted into the found_items pattern by MessageFormat. For an empty list, only empty_view
     * is visible.
     */
    private val clientsObserver = object : Observer<List<RClient>> {
        override fun onChanged(t: List<RClient>?) {
            Log.d(
                TAG,
                "loadAll model observe from viewModel orders.size ${t?.size}"
            )
            t!!.let {
                if (it.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.listOfClients).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.empty_view).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.findResultLabel).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.findResultLabel).text =
                        MessageFormat.format(getString(R.string.found_items), it.size)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.listOfClients).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.findResultLabel).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.empty_view).visibility =
                        View.VISIBLE
                }
                clientsAdapter.loadData(it)
            }
        }
    }

    /**
     * Removing the observer before observing again keeps a single registration when loadAll
     * repeats. If the model returns the same LiveData after the view is recreated, this also
     * avoids binding one observer to two lifecycle owners, which LiveData rejects.
     */
    private fun loadAll() {
        Log.d(TAG, "loadAll")
        model.getAllClients(requireContext()).apply {
            removeObserver(clientsObserver)
            observe(viewLifecycleOwner, clientsObserver)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is built here from the host, which serves as both its context and its
        // listener.
        if (context is Listener) {
            listener = context
            clientsAdapter = ClientsAdapter(context, listener)
        } else {
            throw RuntimeException("$context must implement Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so no host is reached afterwards; getFindableListener then returns
        // null.
        listener = null
    }

    /**
     * Base for swipe handling, with no drag directions (0) and left swipe only; subclasses still
     * have to implement onMove and onSwiped.
     */
    abstract class SwipeToDeleteCallback : ItemTouchHelper.SimpleCallback(
        0, ItemTouchHelper.LEFT
    )
}
