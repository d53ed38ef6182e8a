/*
 * Inflates orders_history_fragment and gets a GoodHistoryViewModel scoped to this fragment;
 * nothing else in the fragment reads the view model.
 */
package com.talvofen.toolsrent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.viewmodel.GoodHistoryViewModel

class OrdersHistoryFragment : Fragment() {

    companion object {
        fun newInstance() = OrdersHistoryFragment()
    }

    private lateinit var viewModel: GoodHistoryViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.orders_history_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onCreateView, so the view model exists once the view is
        // created.
        viewModel = ViewModelProvider(this).get(GoodHistoryViewModel::class.java)
    }

}
