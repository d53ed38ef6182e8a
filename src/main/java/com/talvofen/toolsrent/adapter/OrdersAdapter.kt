/*
 * Binds each AllGoodsOfOrder row into an item_order card. An order with exactly one item shows
 * that item's thumbnail, name and rent length; any other count shows a single count phrase chosen
 * by whether services, goods or both are present. Items of an OPENED order whose rentEnd has
 * passed turn the text red and add an expired note. The client's name is filled in later from an
 * RxJava lookup kept on the holder. Tapping a card hands the ROrder stored in the view's tag to
 * the optional fragment listener.
 */
package com.talvofen.toolsrent.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.fragments.OrdersFragment
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.AllGoodsOfOrder
import com.talvofen.toolsrent.room.entities.DEFAULT_TERM_AMOUNT
import com.talvofen.toolsrent.room.entities.GoodInRGoodInOrder
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.utils.getQuantifiedString
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Locale
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class OrdersAdapter(
    ctx: Context,
    private val mListener: OrdersFragment.Listener?
) : CommonAdapter<AllGoodsOfOrder, OrdersAdapter.ViewHolder>(ctx) {

    /**
     * Looks each child view up once per inflated card; clientLookup keeps the pending client query
     * so the next bind of this holder can cancel it.
     */
    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val imageOfGood: ImageView = mView.findViewById(R.id.imageOfGood)
        val orderId: AppCompatTextView = mView.findViewById(R.id.orderID)
        val fioClient: AppCompatTextView = mView.findViewById(R.id.fioClient)
        val nameOfGoodOrAmount: AppCompatTextView = mView.findViewById(R.id.nameOfGoodOrAmount)
        val rentPeriodInfo: AppCompatTextView = mView.findViewById(R.id.rentPeriodInfo)
        val orderTotalSum: AppCompatTextView = mView.findViewById(R.id.orderTotalSum)
        val creationDateTitle: AppCompatTextView = mView.findViewById(R.id.creationDateTitle)
        val creationDate: AppCompatTextView = mView.findViewById(R.id.creationDate)
        val closeDateTitle: AppCompatTextView = mView.findViewById(R.id.closeDateTitle)
        val closeDate: AppCompatTextView = mView.findViewById(R.id.closeDate)
        var clientLookup: Disposable? = null

        override fun toString(): String {
            return "${super.toString()} '${orderId.text}'"
        }
    }

    /**
     * One transformation instance is shared by every thumbnail load of this adapter.
     */
    private var imgTransformation: Transformation = RoundedCornersTransformation(6, 0)

    /**
     * OnClick listener for view item
     */
    private val mOnClickListener = View.OnClickListener { view ->
        val order = view.tag as ROrder
        // Notify the parent fragment
        mListener?.onOpenOrderDetails(order)
    }

    /**
     * Built without an explicit Locale, so month and weekday names follow the device's default
     * locale.
     */
    private val sdf: SimpleDateFormat = SimpleDateFormat(SDF_PATTERN)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        val forBinding: AllGoodsOfOrder? = getValue(pos)
        val totalItemsInOrder: Int? = forBinding?.goodsInRGoodInOrder?.size
        // Throws if the row or its goods list is null; only the first entry feeds the single-item
        // layout below.
        val goodsInRGoodInOrder: GoodInRGoodInOrder? = if (forBinding!!.goodsInRGoodInOrder!!.size > 0) {
            forBinding.goodsInRGoodInOrder?.get(0)
        } else {
            null
        }
        val goodsList: List<RGood>? = goodsInRGoodInOrder?.goods

        // The client name arrives asynchronously: the lookup runs on the io scheduler and the text
        // is set on the main thread once it emits. The holder's lookup for its previous row is
        // dropped first. Throws at once if the order has no clientId.
        holder.clientLookup?.dispose()
        holder.clientLookup = DbHelper.getClientDao(context).findById(forBinding.order?.clientId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { client ->
                run {
                    holder.fioClient.text = "${context.getString(R.string.hint_tenant)}: ${client.fio}"
                }
            }

        var hasGoods = false
        var hasService = false
        var orderHasExpiredGoods = false

        if (forBinding.goodsInRGoodInOrder!!.size > 0) {
            // An entry whose gio or asService is null counts as neither a good nor a service.
            hasGoods = forBinding.goodsInRGoodInOrder!!.find { it.gio?.asService == false } != null
            hasService = forBinding.goodsInRGoodInOrder!!.find { it.gio?.asService == true } != null
            when (forBinding.order?.orderStatus) {
                OrderStatus.OPENED -> {
                    // Expiry is checked only for OPENED orders; rentEnd is compared with
                    // System.currentTimeMillis(), so an item whose rentEnd was one minute ago
                    // marks the whole row expired.
                    orderHasExpiredGoods = forBinding.goodsInRGoodInOrder!!.any { it.gio!!.rentEnd < System.currentTimeMillis() }
                }
                else -> {
                }
            }
        }

        holder.nameOfGoodOrAmount.setTextColor(ContextCompat.getColor(context, R.color.order_item_color))
        holder.rentPeriodInfo.setTextColor(ContextCompat.getColor(context, R.color.order_item_color))

        // A count of 0 also takes the else branch and shows the goods template with 0.
        if (totalItemsInOrder == 1) {
            // just in this case we show Good photo and days information

            val good: RGood? = goodsList?.get(0)
            holder.imageOfGood.visibility = View.VISIBLE
            // Prefers the thumbnail URI and falls back to the full image; fit() scales to the
            // ImageView's measured size.
            Picasso.get()
                .load(good?.imageThumbUri ?: good?.imageUri)
                .transform(imgTransformation)
                .fit()
                .into(holder.imageOfGood)
            holder.rentPeriodInfo.visibility = View.VISIBLE
            // When rentDaysCount is null, the plural form of the term unit is chosen with
            // DEFAULT_TERM_AMOUNT instead.
            val days = goodsInRGoodInOrder?.gio?.rentDaysCount
            holder.rentPeriodInfo.text = MessageFormat.format(
                context.getString(R.string.hint_order_days_number),
                days,
                goodsInRGoodInOrder?.goods?.get(0)?.termUnitType?.getQuantifiedString(context, days ?: DEFAULT_TERM_AMOUNT)
            ) + if (orderHasExpiredGoods) " ${context.getString(R.string.order_expired)}" else ""
            holder.nameOfGoodOrAmount.text =
                MessageFormat.format(
                    context.getString(
                        if (good?.asService!!) {
                            R.string.service_name_tmpl
                        } else {
                            R.string.good_name_tmpl
                        }
                    ),
                    good?.name
                )
        } else {
            holder.imageOfGood.visibility = View.GONE
            val goodStringTemplate: String
            // Example: two services and one tool make hasService and hasGoods both true, so the
            // text is goods_and_services_in_order formatted with 3. If neither flag is set, the
            // goods template is used.
            when {
                hasService && hasGoods -> goodStringTemplate = context.getString(R.string.goods_and_services_in_order)
                hasService && !hasGoods -> goodStringTemplate = context.getString(R.string.services_in_order)
                else -> goodStringTemplate = context.getString(R.string.goods_in_order)
            }
            holder.nameOfGoodOrAmount.text =
                MessageFormat.format(
                    goodStringTemplate,
                    totalItemsInOrder
                ) + if (orderHasExpiredGoods) " ${context.getString(R.string.order_expired)}" else ""
            // Visibility is set in both branches because a recycled holder may still show a
            // single-item row's image and days.
            holder.rentPeriodInfo.visibility = View.GONE
        }

        // Red marks an expired OPENED order; otherwise the normal item color is restored for a
        // reused holder.
        holder.rentPeriodInfo.setTextColor(
            ContextCompat.getColor(
                context,
                if (orderHasExpiredGoods) {
                    R.color.red
                } else {
                    R.color.order_item_color
                }
            )
        )
        holder.nameOfGoodOrAmount.setTextColor(
            ContextCompat.getColor(
                context,
                if (orderHasExpiredGoods) {
                    R.color.red
                } else {
                    R.color.order_item_color
                }
            )
        )

        holder.orderId.text = MessageFormat.format(context.getString(R.string.order_number), forBinding.order?.orderNumber)
        // Locale.US keeps a dot as the decimal separator with two digits, so 1234.5 becomes
        // "1234.50". currencyUnitSettings comes from CommonAdapter.
        holder.orderTotalSum.text = MessageFormat.format(
            context.getString(R.string.total_sum_of_order),
            String.format(Locale.US, "%.2f", forBinding.order?.totalSum),
            currencyUnitSettings
        )
        // Throws if the order or its status is null. The close date is shown only for CLOSED and
        // ARCHIVED; both visibility states are set on each bind because holders are reused.
        when (forBinding.order!!.orderStatus!!) {
            OrderStatus.CLOSED, OrderStatus.ARCHIVED -> {
                holder.closeDateTitle.visibility = View.VISIBLE
                holder.closeDate.visibility = View.VISIBLE
                holder.closeDate.text = sdf.format(forBinding.order?.closeDate)
            }
            else -> {
                holder.closeDateTitle.visibility = View.GONE
                holder.closeDate.visibility = View.GONE
            }
        }
        // rentStart is what the creation date field shows.
        holder.creationDate.text = sdf.format(forBinding.order?.rentStart)
        // mOnClickListener reads the order back from this tag, so the tag is reset on every bind
        // to keep a recycled view opening its current order.
        with(holder.mView) {
            tag = forBinding.order
            setOnClickListener(mOnClickListener)
        }
    }

    companion object {
        val TAG: String = OrdersAdapter::class.qualifiedName!!
        /**
         * Day, abbreviated month, year, 24-hour time and the abbreviated weekday in parentheses.
         */
        const val SDF_PATTERN = "dd MMM yyyy HH:mm (E)"
    }
}
