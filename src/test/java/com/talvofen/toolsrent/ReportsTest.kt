/*
 * Seeds goods, clients, orders and a company config straight into the database, opens the reports
 * tab and compares the whole report text. It does this twice: for the default period, which takes
 * in today's rows, and for a period ending yesterday. The "Now" block depends only on the current
 * rows, so it is the same in both; the period block falls to zeros in the second.
 */
package com.talvofen.toolsrent

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvofen.toolsrent.fragments.ReportBuilderFragment
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.ClientSource
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.room.entities.TermUnit
import java.util.Calendar
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    /** Sync jobs end first: a job still running would write into the next test's database. */
    @After
    fun tearDown() {
        TestSupport.settle()
        TestSupport.reset()
    }

    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * Only status and the service flag vary; the report counts goods by these.
     */
    private fun good(status: GoodStatus, service: Boolean = false) = RGood(UUID.randomUUID().toString(), null, null,
        "g", "", status, 10.0, 5.0, System.currentTimeMillis(), false, "null", "null", service, TermUnit.DAY_UNIT)

    /**
     * The order number is derived from the total, for example "N50.0"; a close date is set only
     * when closed is true.
     */
    private fun order(status: OrderStatus, total: Double, closed: Boolean, deleted: Boolean = false) = ROrder(
        UUID.randomUUID().toString(), "N$total", "c1", status, System.currentTimeMillis(), "", total, System.currentTimeMillis(),
        deleted, null, if (closed) System.currentTimeMillis() else null, false, 0, 0)

    @Test
    fun reportsTabShowsFiguresForTheData() {
        val a = TestSupport.signInAndSettle("reports@shop.test")
        TestSupport.db {
            val goods = DbHelper.getGoodsDao(ctx)
            // Three items, one for each status, plus one service: Items 3, Services 1.
            listOf(good(GoodStatus.IN_STOCK), good(GoodStatus.IN_WORK), good(GoodStatus.IN_REPAIR),
                good(GoodStatus.IN_STOCK, service = true)).forEach { goods.insert(it) }
            repeat(2) {
                DbHelper.getClientDao(ctx).insert(RClient(UUID.randomUUID().toString(), "D$it", "F", "A", "P", "", 0,
                    false, 0, 0, ClientSource.OTHER, System.currentTimeMillis()))
            }
            val orders = DbHelper.getOrdersDao(ctx)
            // The deleted 999.0 order is left out of every figure: Opened orders 1, Orders created
            // 3, Revenue 100 + 50 + 30 = 180.00, Average 180 / 3 = 60.00. Orders closed is 2, from
            // the two orders with a close date.
            listOf(order(OrderStatus.OPENED, 100.0, false), order(OrderStatus.CLOSED, 50.0, true),
                order(OrderStatus.ARCHIVED, 30.0, true), order(OrderStatus.OPENED, 999.0, false, deleted = true))
                .forEach { orders.insert(it) }
            // The currency field here, "BYN", is what follows each money figure in the report.
            DbHelper.getCompanySettingsDao(ctx).insert(RCompanyConfig("permanent_id", "Shop", "Addr", "1", "2", "BYN", ""))
        }

        a.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_reports
        ShadowLooper.idleMainLooper()
        val page = a.supportFragmentManager.findFragmentById(R.id.container) as ReportBuilderFragment
        val report = { page.requireView().findViewById<TextView>(R.id.reportValue).text.toString() }
        // The report fills in asynchronously; non-empty text marks the first build as done.
        TestSupport.waitFor { report().isNotEmpty() }
        val now = "Now\nOpened orders: 1\nClosed orders: 1\nArchived orders: 1\nItems: 3\nItems in stock: 1\n" +
            "Items in use: 1\nItems in repair: 1\nServices: 1\nClients: 2\n\nFor the period\n"
        assertEquals(now + "Orders created: 3\nOrders closed: 2\nRevenue: 180.00 BYN\nAverage order: 60.00 BYN\n" +
            "Items and services added: 4\nItems added: 3\nServices added: 1\nClients added: 2", report())

        // A period that ended yesterday holds none of it; the current figures stay.
        page.requireView().findViewById<TextView>(R.id.endDateBt).performClick()
        ShadowLooper.idleMainLooper()
        // Every seeded row is stamped with the current time, so a period ending yesterday contains
        // none of them.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        TestSupport.waitFor { report().contains("Orders created: 0") }
        assertEquals(now + "Orders created: 0\nOrders closed: 0\nRevenue: 0.00 BYN\nAverage order: 0.00 BYN\n" +
            "Items and services added: 0\nItems added: 0\nServices added: 0\nClients added: 0", report())
    }
}
