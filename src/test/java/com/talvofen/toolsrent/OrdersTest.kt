/*
 * Tests order flows end to end in Robolectric: creating an order through the client and good
 * picker activities, totals under discounts, closing and archiving, the list keeping its filter
 * against later writes, and a limit of more than twenty orders without a subscription. Helpers
 * give a signed-in activity whose client and goods have already synced, look up views only inside
 * the fragment on top of R.id.container, and pass a picker's result back to MainActivity by hand
 * through Robolectric shadows. Loads and saves finish off the main thread, so most checks poll
 * with TestSupport.waitFor, and every database access goes through TestSupport.db.
 */
package com.talvofen.toolsrent

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talvofen.toolsrent.fragments.OrderDetailsFragment
import com.talvofen.toolsrent.fragments.OrderEditorFragment
import com.talvofen.toolsrent.fragments.OrdersFragment
import com.talvofen.toolsrent.fragments.dialogs.CloseOrderPopUp
import com.talvofen.toolsrent.picker.ClientPicker
import com.talvofen.toolsrent.picker.GoodPicker
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.ClientSource
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.room.entities.TermUnit
import com.talvofen.toolsrent.utils.ToolsPrefs
import com.talvofen.toolsrent.viewmodel.ClientsModel
import com.talvofen.toolsrent.viewmodel.GoodModel
import java.util.Calendar
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    /** Sync jobs end first: a job still running would write into the next test's database. */
    @After
    fun tearDown() {
        TestSupport.settle()
        TestSupport.reset()
    }

    /**
     * This is a getter, so each use reads the application Robolectric set up for the current test.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * The !! throws if the container holds no fragment.
     */
    private fun top(a: AppCompatActivity): Fragment = a.supportFragmentManager.findFragmentById(R.id.container)!!
    /**
     * Searches only the top fragment's view, so a view with the same id in another fragment is
     * never matched; requireView throws if that fragment has no view yet.
     */
    private fun <T : View> AppCompatActivity.v(id: Int): T = top(this).requireView().findViewById(id)
    /**
     * Running the looper after the tap lets anything the click posted happen before the next
     * check.
     */
    private fun click(v: View) { v.performClick(); ShadowLooper.idleMainLooper() }
    private fun list(a: AppCompatActivity, id: Int) = a.v<RecyclerView>(id)

    /** Signs in and stores a client and goods through the app's own view models, which upload them. */
    private fun signInWith(email: String, vararg goods: RGood, discount: Int = 0): Pair<MainActivity, RClient> {
        val a = TestSupport.signInAndSettle(email)
        // syncState starts false so the wait below can see the upload flip it to true.
        val client = RClient(UUID.randomUUID().toString(), "DOC1", "Olga Ivanova", "Minsk", "+375291112233", "",
            discount, false, 50, 0, ClientSource.FRIENDS, System.currentTimeMillis()).apply { syncState = false }
        ClientsModel().addNew(ctx, client, null)
        goods.forEach { GoodModel().addNew(ctx, it, null) }
        // The wait ends when every good passed in is synced and exactly one client exists and is
        // synced. singleOrNull gives null for zero or several clients, which keeps the wait going.
        // With no goods passed, goods.size is 0 and only the client matters.
        TestSupport.waitFor { TestSupport.db {
            DbHelper.getGoodsDao(ctx).getAllGoods().count { it.syncState } == goods.size &&
                DbHelper.getClientDao(ctx).getAllClients().singleOrNull()?.syncState == true
        } }
        return a to client
    }

    /**
     * Inventory and serial numbers are derived from the name, for example "INV-Drill" and
     * "SN-Drill"; perDay is the per-day price the totals below are built on.
     */
    private fun good(name: String, perDay: Double, service: Boolean = false) = RGood(UUID.randomUUID().toString(),
        "INV-$name", "SN-$name", name, "", GoodStatus.IN_STOCK, 1000.0, perDay, System.currentTimeMillis(),
        false, "null", "null", service, TermUnit.DAY_UNIT).apply { syncState = false }

    /** Taps a pick button, taps a row of the picker's list and hands its result back. */
    private fun <P : AppCompatActivity> pick(a: MainActivity, button: Int, picker: Class<P>, listId: Int, row: Int = 0): P {
        click(a.v(button))
        // Reads the intent the button tapped in MainActivity started for a result, so the picker
        // can be built from it.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(picker.name, started.intent.component!!.className)
        // The picker is built from that same intent, as if the system had launched it.
        val p = Robolectric.buildActivity(picker, started.intent).setup().get()
        // Waits until the wanted row exists: row 1, for example, needs childCount of at least 2.
        TestSupport.waitFor { list(p, listId).childCount > row }
        click(list(p, listId).getChildAt(row))
        // A result is delivered only if the picker finished after the tap. When it refuses the
        // row, as with a good already in the order, it stays open and MainActivity receives
        // nothing.
        if (p.isFinishing) shadowOf(a).receiveResult(started.intent, shadowOf(p).resultCode, shadowOf(p).resultIntent)
        ShadowLooper.idleMainLooper()
        return p
    }

    private fun openNewOrder(a: MainActivity) {
        // The tests below depend on this tap opening the editor; in the limit test it is refused
        // until the subscription is saved.
        click(a.v(R.id.fabAddNewOrder))
        assertTrue(top(a) is OrderEditorFragment)
    }

    private fun orders(): List<ROrder> = TestSupport.db { DbHelper.getOrdersDao(ctx).getAll() }
    /**
     * first throws if no stored good has this uid.
     */
    private fun goodById(id: String): RGood = TestSupport.db { DbHelper.getGoodsDao(ctx).getAllGoods().first { it.uid == id } }

    @Test
    fun createOrderWithPickersThenCloseAndArchive() {
        val drill = good("Drill", 100.0)
        val (a, client) = signInWith("orders@shop.test", drill)
        // With no orders yet, the list shows its empty view.
        assertEquals(View.VISIBLE, a.v<View>(R.id.empty_view).visibility)

        openNewOrder(a)
        // The editor fills in a number before saving; it is kept to compare with the stored order.
        val number = a.v<TextView>(R.id.orderNumberValue).text.toString()
        assertTrue(number.isNotBlank())
        click(a.v(R.id.saveBt)) // no client, no goods
        assertEquals(a.getString(R.string.order_creation_validation_error), ShadowToast.getTextOfLatestToast())
        assertTrue(top(a) is OrderEditorFragment)
        // The client picker's only row is the client stored in signInWith.
        pick(a, R.id.pickTenant, ClientPicker::class.java, R.id.listOfClients)
        TestSupport.waitFor { a.v<TextView>(R.id.tenantValue).text.contains("Olga Ivanova") }
        val picker = pick(a, R.id.pickGood, GoodPicker::class.java, R.id.listOfGoods)
        assertFalse(picker.findViewById<View>(R.id.fabAddNewGood).isShown) // no adding goods while picking
        // The drill is now the single line in the editor's goods list.
        TestSupport.waitFor { list(a, R.id.listOfGoods).childCount == 1 }
        // The same good again is refused in the picker, which stays open.
        val again = pick(a, R.id.pickGood, GoodPicker::class.java, R.id.listOfGoods)
        assertEquals(a.getString(R.string.good_already_in_order), ShadowToast.getTextOfLatestToast())
        assertTrue(!again.isFinishing)
        // A later write to the picked good's row (a sync) does not add it again.
        TestSupport.db { DbHelper.getGoodsDao(ctx).update(goodById(drill.uid)) }
        val synced = System.currentTimeMillis() + 1500
        TestSupport.waitFor { System.currentTimeMillis() > synced }
        assertEquals(1, list(a, R.id.listOfGoods).adapter!!.itemCount)

        // Start: today at 10:30, through the date then the time dialog.
        click(a.v(R.id.pickStartDateBt))
        val today = Calendar.getInstance()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            updateTime(10, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        ShadowLooper.idleMainLooper()
        // One day at 100.0 per day gives 100.00.
        assertTrue(a.v<TextView>(R.id.totalRentInfo).text.contains("100.00"))

        click(a.v(R.id.saveBt))
        // Saving returns to the orders list; the wait also covers the list loading its one row.
        TestSupport.waitFor { top(a) is OrdersFragment && list(a, R.id.listOfOrders).childCount == 1 }
        assertTrue(ShadowToast.showedToast(a.getString(R.string.success_order_created)))
        assertEquals("Found: 1", a.v<TextView>(R.id.findResultLabel).text.toString())
        val saved = orders().single()
        assertEquals(number, saved.orderNumber)
        assertEquals(client.uid, saved.clientId)
        assertEquals(OrderStatus.OPENED, saved.orderStatus)
        assertEquals(100.0, saved.totalSum, 0.001)
        val start = Calendar.getInstance().apply { timeInMillis = saved.rentStart }
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY)); assertEquals(30, start.get(Calendar.MINUTE))
        val item = TestSupport.db { DbHelper.getGoodsDao(ctx).getGoodsInOrder(saved.uid) }.single()
        assertEquals(drill.uid, item.good_id)
        // The item's rent ends 24 × 3600 × 1000 = 86 400 000 ms after the start, that is, one day.
        assertEquals(saved.rentStart + 24 * 3600 * 1000L, item.rentEnd)
        // A good in an open order is marked IN_WORK until the order closes.
        assertEquals(GoodStatus.IN_WORK, goodById(drill.uid).goodStatus)

        // Details, then close with a rating of 80.
        click(list(a, R.id.listOfOrders).getChildAt(0))
        // Details fill in asynchronously; a non-empty tenant field marks the load as done.
        TestSupport.waitFor { top(a) is OrderDetailsFragment && a.v<TextView>(R.id.tenantValue).text.isNotEmpty() }
        assertEquals(number, a.v<TextView>(R.id.orderNumberValue).text.toString())
        assertEquals("Items in order: 1", a.v<TextView>(R.id.goodTitle).text.toString())
        assertTrue(a.v<TextView>(R.id.totalRentInfo).text.startsWith("Total: 100.00"))
        click(a.v(R.id.closeOrder))
        // The popup lives in the details fragment's child fragment manager under this tag.
        val popup = top(a).childFragmentManager.findFragmentByTag("close_order_popup_tag") as CloseOrderPopUp
        // The seek bar's progress becomes the rating stored on the order and on the client.
        popup.requireView().findViewById<SeekBar>(R.id.userRatingSeek).progress = 80
        popup.requireView().findViewById<View>(R.id.closeOrderFinalBt).performClick()
        assertTrue(top(a) is OrderDetailsFragment) // left only once the close is stored
        // The list switches to the closed filter on its own, and its one row is the closed order.
        TestSupport.waitFor { orders().single().orderStatus == OrderStatus.CLOSED && top(a) is OrdersFragment && a.v<RadioButton>(R.id.rClosed).isChecked && list(a, R.id.listOfOrders).childCount == 1 }
        assertTrue(ShadowToast.showedToast(a.getString(R.string.success_order_closed)))
        assertTrue(a.v<RadioButton>(R.id.rClosed).isChecked)
        val closed = orders().single()
        assertEquals(80, closed.rating)
        assertNotNull(closed.closeDate)
        // Closing puts the good back in stock and counts one order, rated 80, against the client.
        assertEquals(GoodStatus.IN_STOCK, goodById(drill.uid).goodStatus)
        val rated = TestSupport.db { DbHelper.getClientDao(ctx).getAllClients() }.single()
        assertEquals(1, rated.numberOrders)
        assertEquals(80, rated.rating)

        // Archive the closed order.
        click(list(a, R.id.listOfOrders).getChildAt(0))
        // The archive button is waited for until it is shown in the closed order's details.
        TestSupport.waitFor { top(a) is OrderDetailsFragment && a.v<View>(R.id.moveOrderToArchive).isShown }
        click(a.v(R.id.moveOrderToArchive))
        TestSupport.waitFor { top(a) is OrdersFragment && a.v<RadioButton>(R.id.rArchived).isChecked && list(a, R.id.listOfOrders).childCount == 1 }
        assertTrue(ShadowToast.showedToast(a.getString(R.string.success_order_archived)))
        assertEquals(OrderStatus.ARCHIVED, orders().single().orderStatus)
    }

    @Test
    fun totalFollowsDaysClientDiscountAndRentalLengthDiscount() {
        // Saw costs 100 per day; Delivery is a service at 50; the client has a 10 % discount.
        val (a, _) = signInWith("orders-total@shop.test", good("Saw", 100.0), good("Delivery", 50.0, service = true), discount = 10)
        openNewOrder(a)
        pick(a, R.id.pickTenant, ClientPicker::class.java, R.id.listOfClients)
        TestSupport.waitFor { a.v<TextView>(R.id.tenantValue).text.isNotEmpty() }
        pick(a, R.id.pickGood, GoodPicker::class.java, R.id.listOfGoods, row = 0)
        TestSupport.waitFor { list(a, R.id.listOfGoods).childCount == 1 }
        pick(a, R.id.pickGood, GoodPicker::class.java, R.id.listOfGoods, row = 1)
        TestSupport.waitFor { list(a, R.id.listOfGoods).childCount == 2 }
        // Row order is not assumed; the saw's row is found by its name.
        val saw = (0..1).map { list(a, R.id.listOfGoods).getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.goodName).text == "Saw" }
        saw.findViewById<SeekBar>(R.id.rentDaysNumber).progress = 2 // 3 days

        val total = { a.v<TextView>(R.id.totalRentInfo).text.toString() }
        // 3 × 100 + 50 = 350.
        assertTrue(total(), total().startsWith("Total: 350.00"))
        // 350 × 0.9 = 315.
        click(a.v(R.id.use_client_discount)) // (3 x 100 + 50) - 10 %
        assertTrue(total(), total().startsWith("Total: 315.00"))
        click(a.v(R.id.use_amount_discount)) // 3 days: 15 % off the saw only
        // 305 = 3 × 100 × 0.85 + 50, so the rental-length discount takes the place of the 10 %
        // client discount rather than stacking with it.
        assertTrue(total(), total().startsWith("Total: 305.00"))

        click(a.v(R.id.saveBt))
        TestSupport.waitFor { top(a) is OrdersFragment && orders().size == 1 }
        assertEquals(305.0, orders().single().totalSum, 0.001)
        assertEquals(2, orders().single().discountType)
    }

    /**
     * The clear button reloads twice; neither load may outlive the next filter and post after a write.
     * Nor may a row's tenant lookup outlive the row's order.
     */
    @Test
    fun listKeepsTheChosenFilterAfterClearingTheSearchAndALaterWrite() {
        val (a, client) = signInWith("orders-clear@shop.test")
        // A second client, so the closed order's row shows a different tenant from the open one.
        val petr = client.copy(uid = "petr", fio = "Petr Sidorov").also { TestSupport.db { DbHelper.getClientDao(ctx).insert(it) } }
        // One OPENED order for Olga and one CLOSED order for Petr; each order number is its status
        // name, so rows read "Order #OPENED" or "Order #CLOSED". first() keeps the opened order
        // for the write below.
        val open = listOf(OrderStatus.OPENED to client, OrderStatus.CLOSED to petr).map { (it, c) ->
            ROrder(UUID.randomUUID().toString(), "$it", c.uid, it, 1L, "", 10.0, 1L, false, 80, 2L, false, 0, 0)
                .also { o -> TestSupport.db { DbHelper.getOrdersDao(ctx).insert(o) } }
        }.first()
        val tenant = { list(a, R.id.listOfOrders).getChildAt(0).findViewById<TextView>(R.id.fioClient).text.toString() }
        val rows = { (0 until list(a, R.id.listOfOrders).childCount)
            .map { list(a, R.id.listOfOrders).getChildAt(it).findViewById<TextView>(R.id.orderID).text.toString() } }
        // "102" matches neither order number; clearing it reloads the list under the opened
        // filter.
        a.v<TextView>(R.id.searchOrder).text = "102"
        click(a.v(R.id.clearSearchOrder))
        TestSupport.waitFor { rows() == listOf("Order #OPENED") && tenant() == "Client: Olga Ivanova" }
        click(a.v(R.id.rClosed))
        TestSupport.waitFor { rows() == listOf("Order #CLOSED") && tenant() == "Client: Petr Sidorov" }
        // Records every text the first row's tenant field shows from here on.
        val shown = mutableListOf<String>()
        list(a, R.id.listOfOrders).getChildAt(0).findViewById<TextView>(R.id.fioClient).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { shown += s.toString() }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Both writes touch rows that do not belong to the closed filter: the opened order and
        // Olga's client record.
        TestSupport.db { DbHelper.getOrdersDao(ctx).update(open.apply { syncState = true }) }
        TestSupport.db { DbHelper.getClientDao(ctx).update(client.copy(fio = "Olga Petrova")) }
        val end = System.currentTimeMillis() + 1500
        TestSupport.waitFor { System.currentTimeMillis() > end }
        assertEquals(listOf("Order #CLOSED"), rows())
        // all on an empty list is true, so a row whose text never changed passes; any flash of
        // another tenant fails, and the message lists what was shown.
        assertTrue(shown.toString(), shown.all { it == "Client: Petr Sidorov" })
    }

    @Test
    fun moreThanTwentyOrdersNeedASubscription() {
        val (a, client) = signInWith("orders-limit@shop.test")
        // 21 orders are inserted straight into the table, bypassing the view models.
        repeat(21) {
            val o = ROrder(UUID.randomUUID().toString(), "N$it", client.uid, OrderStatus.OPENED, System.currentTimeMillis(),
                "", 10.0, System.currentTimeMillis(), false, null, null, false, 0, 0).apply { syncState = false }
            TestSupport.db { DbHelper.getOrdersDao(ctx).insert(o) }
        }
        // Reopen the tab so it counts the orders.
        a.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.navigation).run {
            selectedItemId = R.id.navigation_clients; ShadowLooper.idleMainLooper(); selectedItemId = R.id.navigation_orders
        }
        TestSupport.waitFor { top(a) is OrdersFragment && a.v<TextView>(R.id.findResultLabel).text == "Found: 21" }
        click(a.v(R.id.fabAddNewOrder))
        // Without a subscription, the new-order button is refused with a toast and the list stays
        // on top.
        assertEquals(a.getString(R.string.you_are_not_allowed_to_add_new_order), ShadowToast.getTextOfLatestToast())
        assertTrue(top(a) is OrdersFragment)

        // Once the premium flag is saved, the same button opens the editor.
        ToolsPrefs.savePremiumSubscription(a, true)
        openNewOrder(a)
    }
}
