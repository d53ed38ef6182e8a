/*
 * Base RecyclerView adapter that keeps its items in a private list and refreshes the whole view on
 * every change. At construction it starts one read of the company settings from the database. That
 * read runs on the io scheduler and is delivered on the main thread, where it stores the currency
 * unit for subclasses, redraws, and then disposes its own subscription.
 */
package com.talvofen.toolsrent.adapter

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.talvofen.toolsrent.room.DbHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class CommonAdapter<OBJ, VH : RecyclerView.ViewHolder>(val context: Context) :
    RecyclerView.Adapter<VH>() {

    private val mValues: MutableList<OBJ> = mutableListOf()

    /**
     * Assigned in init through loadCompanySettings, so it is always set before
     * reloadCompanySettings can read it.
     */
    lateinit var disp: Disposable
    /**
     * Stays at the default value until the first settings emission arrives.
     */
    protected var currencyUnitSettings: String = DEFAULT_CURRENCY_UNIT

    companion object {
        const val DEFAULT_CURRENCY_UNIT = ""
        val TAG = CommonAdapter::class.qualifiedName!!
    }

    init {
        Log.d(TAG, "init")
        loadCompanySettings()
    }

    protected fun getValue(pos: Int) = mValues[pos]

    /**
     * Every change calls notifyDataSetChanged, so all visible rows are rebound.
     */
    fun addItem(it: OBJ) {
        Log.d("XXX", "addItem size before " + mValues.size)
        mValues.add(it)
        notifyDataSetChanged()
    }

    fun loadData(data: List<OBJ>) {
        Log.d(TAG, "loadData size " + data.size)
        mValues.clear()
        mValues.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException if position is outside the list.
     */
    fun removeAt(position: Int) {
        mValues.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Returns the internal list itself, so changes made through it skip notifyDataSetChanged.
     */
    fun getValues() = mValues

    override fun getItemCount(): Int = mValues.size

    fun reloadCompanySettings() {
        Log.d(TAG, "reloadCompanySettings")
        // Cancels a read still in progress so two subscriptions never update the settings at once.
        if (!disp.isDisposed) {
            disp.dispose()
        }
        loadCompanySettings()
    }

    private fun loadCompanySettings() {
        Log.d(TAG, "loadCompanySettings")
        disp = DbHelper.getCompanySettingsDao(context).getCompanyConfigFlowable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Log.d(TAG, "getCompanySettingsDao rx call " + it)
                currencyUnitSettings = it.currencyUnit
                notifyDataSetChanged()
                disp.dispose()
            }
    }
}
