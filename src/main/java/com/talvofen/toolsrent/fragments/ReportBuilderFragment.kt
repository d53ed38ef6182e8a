/*
 * Shows a report for a period held in two Calendar fields. Each date button opens a picker that
 * edits one of the fields in place and then reloads. loadReport labels the buttons, shows the
 * progress bar and builds the report on the io scheduler. showReport then takes the report on the
 * main thread, hides the progress bar and fills a string template. At most one report subscription
 * is kept; a reload replaces it and onDestroyView disposes it.
 */
package com.talvofen.toolsrent.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.reports.Report
import com.talvofen.toolsrent.reports.ReportGenerator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Reports tab: the person picks a period (start and end day) and sees the report computed for it.
 */
class ReportBuilderFragment : BaseFragment() {

    companion object {
        val TAG = ReportBuilderFragment::class.qualifiedName!!
        const val DATE_PATTERN = "dd.MM.yyyy"

        fun newInstance(bundle: Bundle?): Fragment {
            val fragment = ReportBuilderFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // The period starts on the first day of the current month and ends with today.
    private val start: Calendar = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    /**
     * Ends at the last millisecond of the day, so when the period is passed on as milliseconds the
     * whole of today falls inside it.
     */
    private val end: Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
    }
    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report_builder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.startDateBt).setOnClickListener { pickDate(start) }
        view.findViewById<Button>(R.id.endDateBt).setOnClickListener { pickDate(end) }
        loadReport()
    }

    private fun pickDate(cal: Calendar) {
        // The picker opens on the date the Calendar already holds, and both use a zero-based
        // month, so the month passes through unchanged. cal.set(year, month, dayOfMonth) changes
        // only the date fields, so start keeps 00:00:00.000 and end keeps 23:59:59.999. Picking a
        // day for end therefore ends the period at that day's last millisecond.
        DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            cal.set(year, month, dayOfMonth)
            loadReport()
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * ReportGenerator queries the database, so the report is built on the io thread.
     */
    private fun loadReport() {
        val sdf = SimpleDateFormat(DATE_PATTERN)
        requireView().findViewById<Button>(R.id.startDateBt).text = sdf.format(start.time)
        requireView().findViewById<Button>(R.id.endDateBt).text = sdf.format(end.time)
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        val ctx = requireContext().applicationContext
        // Disposing the previous subscription keeps its result from reaching showReport, so a
        // slower earlier load cannot replace the report for a newer period.
        disposable?.dispose()
        disposable = Observable.fromCallable { ReportGenerator.generateReport(ctx, start.timeInMillis, end.timeInMillis) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showReport(it) }) { e -> Log.w(TAG, "loadReport error $e") }
    }

    private fun showReport(r: Report) {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        // MessageFormat fills the template's placeholders from index 0 in argument order, so this
        // order must match the template. MessageFormat formats plain numbers with the default
        // locale, so 1234 becomes "1,234" in an English locale. The two revenue figures are
        // already strings with two decimals, so 1234.5 becomes "1234.50".
        requireView().findViewById<TextView>(R.id.reportValue).text = MessageFormat.format(
            getString(R.string.report_template),
            r.common_opened_orders, r.common_closed_orders, r.common_archived_orders,
            r.common_goods_created, r.common_goods_on_stock, r.common_goods_on_client,
            r.common_goods_on_repair, r.common_services_created, r.common_clients_amount,
            r.total_created_orders_period, r.total_closed_orders_period,
            String.format("%.2f", r.total_orders_revenue_period), String.format("%.2f", r.avg_order_revenue_period),
            r.goods_and_services_added_for_period, r.goods_added_for_period,
            r.services_added_for_period, r.clients_added_for_period, r.currency_unit
        )
    }

    /**
     * Disposing before the view goes away means a report that finishes later never reaches
     * showReport, whose requireView() would throw without a view.
     */
    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }
}
