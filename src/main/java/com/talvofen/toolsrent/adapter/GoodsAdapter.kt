/*
 * Binds goods, or goods wrapped in order items, to RecyclerView rows in one of three modes. The
 * mode picks the row layout when holders are created and decides, at bind time, whether a row
 * shows a status circle, the rent term text, a term seek bar and a computed return date. In the
 * return-date picker mode, moving the seek bar recomputes the return date from the shared rent
 * start, writes the term and end time into the order item, and notifies the listener. Until
 * setMode supplies a start, return dates count from the moment the adapter was built.
 */
package com.talvofen.toolsrent.adapter

import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.fragments.GoodsFragment
import com.talvofen.toolsrent.room.entities.GoodInOrder
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.TermUnit
import com.talvofen.toolsrent.utils.getQuantifiedString
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import java.text.MessageFormat
import java.util.Calendar
import java.util.Locale
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import kotlin.math.max

/**
 * Items must be GoodInOrder or RGood, because onBindViewHolder casts anything that is not a
 * GoodInOrder to RGood.
 */
class GoodsAdapter<OBJ>(
    ctx: Context,
    private var mode: Mode,
    private val mListener: GoodsFragment.Listener?
) : CommonAdapter<OBJ, GoodsAdapter.ViewHolder>(ctx) {

    /**
     * Indexed by TermUnit ordinal when the price unit is built, so the resource array must list
     * term names in the enum's order.
     */
    var termUnits: Array<String> = ctx.resources.getStringArray(R.array.terms_type)
    /**
     * Return dates are computed on a copy of this calendar, so binding never moves the start
     * itself.
     */
    private var startRentDateAndTime: Calendar = Calendar.getInstance()
    private var imgTransformation: Transformation = RoundedCornersTransformation(12, 0)
    enum class Mode {
        NORMAL, FOR_PICKER, FOR_PICKER_WITH_RETURN_DATE
    }
    /**
     * Stores the new mode and rent start, then rebinds every row so term texts and return dates
     * use them.
     */
    fun setMode(m: Mode, s: Calendar) {
        mode = m
        startRentDateAndTime = s
        notifyDataSetChanged()
    }

    /**
     * NORMAL inflates item_good and both picker modes share item_good_4_picker, which is why
     * several holder views can be null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                if (mode === Mode.NORMAL) R.layout.item_good else R.layout.item_good_4_picker,
                parent, false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getValue(position)
        val g: RGood = (item as? GoodInOrder)?.good ?: item as RGood
        // Clears the listener left by a recycled row first; otherwise setting the progress below
        // would fire it and write the new term into the previously bound item.
        holder.rentDaysNumberSeekBar?.setOnSeekBarChangeListener(null)
        // Prefers the thumbnail and falls back to the full image.
        Picasso.get()
            .load(g.imageThumbUri ?: g.imageUri)
            .placeholder(R.drawable.no_image_placeholder)
            .transform(imgTransformation)
            .fit()
            .into(holder.image)
        // Services carry no stock state, so their circle is hidden.
        holder.stateCircle?.visibility = if (g.asService) View.GONE else View.VISIBLE
        // The list of goods shows no return date and must not rewrite the items' stored rent end.
        if (mode != Mode.NORMAL) updateReturnDateForItem(
            if (item is GoodInOrder) item else null,
            holder.rentDaysNumberTitle,
            holder.returnDate,
            if (item is GoodInOrder) item.rentDaysCount else DEFAULT_TERM_AMOUNT
        )
        holder.apply {
            // Row numbers are 1-based.
            npp?.text = "#" + (position + 1)
            goodArt.text = g.vendorCode
            serialNum.text = g.serialNumber
            goodName.text = g.name
            // Locale.US keeps a dot as the decimal separator on any device; 12.5 shows as "12.50".
            // Order items show their own per-day sum instead of the good's.
            price.text =
                String.format(Locale.US, "%.2f", if (item is GoodInOrder) item.sumPerDayForGood else g.sumPerDay)
            priceUnit.text = "$currencyUnitSettings / ${termUnits[g.termUnitType.ordinal]}"
            mRoot.tag = g
            mRoot.setOnClickListener(mOnClickListener)

            // The lambda keeps the position from this bind.
            deleteIcon?.setOnClickListener { mListener?.onRemoveItem(position) }
        }


        // NORMAL colours the circle by stock status, while FOR_PICKER hides every term view.
        when (mode) {
            Mode.NORMAL -> when (g.goodStatus) {
                GoodStatus.IN_STOCK -> holder.stateCircle?.setBackgroundResource(R.drawable.circle_state_on_stock)
                GoodStatus.IN_WORK -> holder.stateCircle?.setBackgroundResource(R.drawable.circle_state_in_use)
                GoodStatus.IN_REPAIR -> holder.stateCircle?.setBackgroundResource(R.drawable.circle_state_in_repair)
                else -> {}
            }
            Mode.FOR_PICKER -> {
                manageForPickerMode(holder)
            }
            else -> {

            }
        }

        // The term falls back to 1 when the item is a plain good.
        when (mode) {
            Mode.NORMAL, Mode.FOR_PICKER_WITH_RETURN_DATE -> {
                holder.rentDaysInOrder?.apply {
                    visibility = View.VISIBLE
                    val termAmount = if (item is GoodInOrder) item.rentDaysCount else DEFAULT_TERM_AMOUNT
                    text = MessageFormat.format(
                        this@GoodsAdapter.context.getString(R.string.hint_order_days_number),
                        termAmount,
                        g.termUnitType.getQuantifiedString(this@GoodsAdapter.context, termAmount)
                    )
                }
            }
            else -> {}
        }


        when (mode) {
            Mode.FOR_PICKER_WITH_RETURN_DATE -> {
                holder.apply {
                rentDaysNumberTitle?.visibility = View.VISIBLE
                rentDaysNumberSeekBar?.visibility = View.VISIBLE

                // Progress 0 stands for a term of 1, so max is the unit's limit minus one; for
                // days, progress 0..30 maps to terms 1..31.
                rentDaysNumberSeekBar?.max = when(g.termUnitType) {
                    TermUnit.MINUTE_UNIT -> SEEKBAR_MAX_MINUTES
                    TermUnit.HOUR_UNIT -> SEEKBAR_MAX_HOURS
                    TermUnit.WEEK_UNIT -> SEEKBAR_MAX_WEEKS
                    TermUnit.MONTH_UNIT -> SEEKBAR_MAX_MONTHS
                    else -> SEEKBAR_MAX_DAYS
                } - 1
                val d = if (item is GoodInOrder) item.rentDaysCount else DEFAULT_TERM_AMOUNT
                // A term of 1 gives progress 0, and a term below 1 is clamped to 0.
                rentDaysNumberSeekBar?.progress = max(0, d - 1)
                Log.d(TAG, "FOR_PICKER_WITH_RETURN_DATE d $d progress ${rentDaysNumberSeekBar?.progress } " +
                        " max ${rentDaysNumberSeekBar?.max}")

                // The listener is attached after the progress is set, so binding alone does not
                // rewrite the item.
                rentDaysNumberSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        Log.d(TAG, "FOR_PICKER_WITH_RETURN_DATE progress $progress")
                        // Adds 1 to turn the progress back into a term; progress 4 means a 5-unit
                        // rent.
                        updateReturnDateForItem(
                            if (item is GoodInOrder) item else null,
                            rentDaysNumberTitle,
                            returnDate,
                            progress + 1
                        )
                        // Lets the listener react to the new term and end time just written into
                        // the order item.
                        mListener?.onGoodsDataChanged(g)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })

                returnDate?.visibility = View.VISIBLE

                }
            }
            else -> {

            }

        }

        // Both branches set every view they touch, because a holder may be recycled between a
        // service and a regular good.
        if (g.asService) {
            holder.apply {
                goodPriceTitle.text = context.getString(R.string.hint_cost_for_service)
                goodName.text = "${g.name} " + context.getString(R.string.suffix_in_bracked_service)
                goodArt.visibility = View.GONE
                goodArtTitle.visibility = View.GONE
                serialNumTitle.visibility = View.GONE
                serialNum.visibility = View.GONE

            }
        } else {
            holder.apply {
                goodPriceTitle.text = context.getString(R.string.hint_sum_per_day)
                goodName.text = g.name
                goodArtTitle.visibility = View.VISIBLE
                goodArt.visibility = View.VISIBLE
                serialNumTitle.visibility = View.VISIBLE
                serialNum.visibility = View.VISIBLE

            }
        }
    }

    /**
     * Hides the term title, seek bar, return date and term text for the plain picker.
     */
    private fun manageForPickerMode(holder: ViewHolder) {
        holder.apply {
            rentDaysNumberTitle?.visibility = View.GONE
            rentDaysNumberSeekBar?.visibility = View.GONE
            returnDate?.visibility = View.GONE
            rentDaysInOrder?.visibility = View.GONE
        }
    }


    /**
     * Shows the rent term and the resulting return date, and stores both in the order item.
     */
    private fun updateReturnDateForItem(
        goodInOrder: GoodInOrder?, rentDaysNumberTitle: TextView?,
        returnDate: TextView?, amount: Int
    ) {
        // With no order item, the unit argument is null and the pattern gets no unit word.
        rentDaysNumberTitle?.apply {
            text = MessageFormat.format(
                context?.getString(R.string.hint_order_days_number),
                amount,
                goodInOrder?.good?.termUnitType?.let { it.getQuantifiedString(this@GoodsAdapter.context, amount) }
            )
        }
        // A fresh calendar set to the start time, so adding the term leaves startRentDateAndTime
        // unchanged.
        val returnDateDate = Calendar.getInstance()
        returnDateDate.time = startRentDateAndTime.time

        // Adds the term in the good's own unit; a missing order item or unit counts as days. For
        // example, a 10:00 start with HOUR_UNIT and amount 3 gives 13:00 on the same day.
        goodInOrder?.good?.termUnitType.let { termUnitType ->
            if(termUnitType != null) {
                when (termUnitType) {
                        TermUnit.MINUTE_UNIT -> returnDateDate.add(Calendar.MINUTE, amount)
                        TermUnit.HOUR_UNIT -> returnDateDate.add(Calendar.HOUR, amount)
                        TermUnit.WEEK_UNIT -> returnDateDate.add(Calendar.WEEK_OF_YEAR, amount)
                        TermUnit.MONTH_UNIT -> returnDateDate.add(Calendar.MONTH, amount)
                        else -> returnDateDate.add(Calendar.DATE, amount)
                    }
            } else {
                returnDateDate.add(Calendar.DATE, amount)
            }
        }
        // The text shows date, year and time, since minute and hour terms end within a day.
        val s =
            DateUtils.formatDateTime(
                context!!, returnDateDate.timeInMillis,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME
            )
        returnDate?.text =
            (MessageFormat.format(context.getString(R.string.return_date_pattern), s))
        // Writes the term and end time straight into the bound order item, so whoever holds the
        // list sees the change without a separate save step.
        goodInOrder?.rentDaysCount = amount
        goodInOrder?.rentEnd = returnDateDate.timeInMillis
    }


    /**
     * Shared by all rows; it reads the good from the root's tag set during binding.
     */
    private val mOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            Log.d(TAG, "onClick v.tag  " + v.tag)
            // Works only because every bound root carries an RGood tag.
            val g = v.tag as RGood
            mListener?.onGoodDetails(g)
        }

    }

    /**
     * Views typed as nullable exist in only one of the two layouts, and findViewById returns null
     * for the other.
     */
    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mRoot: View = mView.findViewById<ConstraintLayout>(R.id.root)
        val image: ImageView = mView.findViewById(R.id.image)

        val goodArtTitle: TextView = mView.findViewById(R.id.goodArtTitle)
        val goodArt: TextView = mView.findViewById(R.id.goodArt)

        val serialNumTitle: TextView = mView.findViewById(R.id.goodSNTitle)
        val serialNum: TextView = mView.findViewById(R.id.goodSN)

        val goodName: TextView = mView.findViewById(R.id.goodName)
        val price: TextView = mView.findViewById(R.id.goodPrice)
        val priceUnit: TextView = mView.findViewById(R.id.goodPriceUnit)
        val goodPriceTitle: TextView = mView.findViewById(R.id.goodPriceTitle)
        val npp: TextView? = mView.findViewById(R.id.npp)
        val stateCircle: View? = mView.findViewById(R.id.stateCircle)
        val rentDaysNumberTitle: TextView? = mView.findViewById(R.id.rentDaysNumberTitle)
        val rentDaysNumberSeekBar: SeekBar? = mView.findViewById(R.id.rentDaysNumber)
        val returnDate: TextView? = mView.findViewById(R.id.returnDate)
        val deleteIcon: ImageView? = mView.findViewById(R.id.deleteIcon)
        val rentDaysInOrder: TextView? = mView.findViewById(R.id.rentDaysInOrder)

        /**
         * Adds the vendor code to the default text for logging.
         */
        override fun toString(): String {
            return super.toString() + " '" + goodArt.text + "'"
        }
    }

    /**
     * Seek bar limits give the longest term per unit: 180 minutes, 48 hours, 31 days, 52 weeks or
     * 24 months.
     */
    companion object {
        private val TAG = GoodsAdapter::class.qualifiedName
        /**
         * Term used when an item is a plain good and so has no stored count.
         */
        private const val DEFAULT_TERM_AMOUNT = 1
        const val SEEKBAR_MAX_MINUTES = 180
        const val SEEKBAR_MAX_HOURS = 48
        const val SEEKBAR_MAX_DAYS = 31
        const val SEEKBAR_MAX_WEEKS = 52
        const val SEEKBAR_MAX_MONTHS = 24
    }
}
