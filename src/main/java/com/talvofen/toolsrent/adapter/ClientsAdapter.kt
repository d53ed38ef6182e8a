/*
 * Shows a list of clients in a RecyclerView, with one item_client row per RClient. Each row shows
 * the client's text fields, the creation date, the order count and a coloured rating. Deleted
 * clients stay in the list but are dimmed and labelled. A tap passes the row's client to the
 * optional ClientsFragment.Listener through a single click handler that reads the client from the
 * view tag.
 */
package com.talvofen.toolsrent.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.fragments.ClientsFragment
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.utils.RatingUtils
import java.text.SimpleDateFormat

/**
 * mListener may be null, in which case taps on rows do nothing.
 */
class ClientsAdapter(ctx: Context, private val mListener: ClientsFragment.Listener?) :
    CommonAdapter<RClient, ClientsAdapter.ViewHolder>(ctx) {


    companion object {
        private val TAG = ClientsAdapter::class.qualifiedName
        private val CREATE_DATE_FORMAT = "dd MMM yyyy HH:mm:ss"
    }

    /**
     * One listener is shared by all rows, so it identifies the client only through the view tag
     * set in onBindViewHolder.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        Log.d(TAG, "onClick v.tag  ${v.tag}")
        val client: RClient = v.tag as RClient
        mListener?.onOpenClientDetails(client)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_client, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        holder.apply {
            val value = getValue(pos)

            mFio.text = value.fio
            mDocumentNum.text = value.documentNumber
            mPhoneNumber.text = value.phoneNumber
            // A new formatter is built on each bind, using the device's default locale for the
            // month abbreviation.
            mCreationDate.text = SimpleDateFormat(CREATE_DATE_FORMAT).format(value.creationDate)
            mTotalOrders.text = value.numberOrders.toString()

            // Because rows are recycled, both branches must set alpha, or a row reused from a
            // deleted client would stay dimmed.
            if (!value.deleted) {
                mRoot.alpha = 1.0f
            } else {
                mRoot.alpha = 0.35f
            }

            // The tag is refreshed on every bind so a recycled row reports its current client on
            // click.
            mView.tag = value
            mView.setOnClickListener(mOnClickListener)

            mDeletedLabel.visibility =
                if (!value.deleted) View.GONE else View.VISIBLE

            // For example, a rating of 80 shows as the hint text followed by ": 80%", coloured by
            // RatingUtils.
            mRatingLabel.text =
                context.getString(R.string.hint_user_rating) + ": " + value.rating + "%"
            mRatingLabel.setTextColor(RatingUtils.defineRatingColor(context, value.rating))
        }
    }

    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mRoot: View = mView.findViewById<ConstraintLayout>(R.id.root)
        val mFio: TextView = mView.findViewById(R.id.clientFIO)
        /**
         * This field is bound to the companyName view but displays the client's documentNumber.
         */
        val mDocumentNum: TextView = mView.findViewById(R.id.companyName)
        val mPhoneNumber: TextView = mView.findViewById(R.id.phoneNumber)
        val mTotalOrders: TextView = mView.findViewById(R.id.ordersTotal)
        val mCreationDate: TextView = mView.findViewById(R.id.creationDate)
        val mDeletedLabel: TextView = mView.findViewById(R.id.deleted)
        val mRatingLabel: TextView = mView.findViewById(R.id.ratingLabel)

        /**
         * Adds the displayed document number to the default holder description for debugging.
         */
        override fun toString(): String {
            return super.toString() + " '" + mDocumentNum.text + "'"
        }
    }
}
