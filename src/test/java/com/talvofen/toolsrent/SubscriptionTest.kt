/*
 * Tests the subscription page and the order limit it controls. Both tests sign in, wait for the
 * sign-in sync, then store 21 open orders. With no purchase held, the page lists three plans with
 * prices and subscribe buttons, a subscribe attempt leaves premium off, and the add-order button
 * refuses with a toast. With a purchase held for "pro_subscription_3", only that plan shows and is
 * marked active, the purchase becomes acknowledged, premium turns on, and the add-order button
 * opens the order editor. reopenOrdersTab makes the orders page count the orders again before the
 * button is pressed.
 */
package com.talvofen.toolsrent

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.HeldPurchases
import com.talvofen.toolsrent.fragments.OrderEditorFragment
import com.talvofen.toolsrent.fragments.OrdersFragment
import com.talvofen.toolsrent.fragments.SubscriptionFragment
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.utils.ToolsPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    @After
    fun tearDown() {
        // HeldPurchases is static, so it is cleared here and a purchase held by one test cannot
        // reach the next.
        HeldPurchases.clear()
        TestSupport.reset()
    }

    @Test
    fun unpaidPageListsThePlansAndTheCancelledPurchaseKeepsTheOrderLimit() {
        val activity = signInHolding21Orders("free@shop.test")
        shadowOf(activity).clickMenuItem(R.id.menu_main_subscribe)
        // plans waits until the adapter holds three items before laying out the list.
        val items = plans(activity, 3)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is SubscriptionFragment)
        // This toast says that no subscription exists yet.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.billing_no_subscription_exists)))
        assertEquals(listOf("Pro subscription, 1 month", "Pro subscription, 3 months", "Pro subscription, 12 months"),
            items.map { text(it, R.id.name) })
        // $8.97 is 3 × 2.99 and $35.88 is 12 × 2.99, so every plan is listed at the same monthly
        // price.
        assertEquals(listOf("$2.99", "$8.97", "$35.88"), items.map { text(it, R.id.price) })
        items.forEach {
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.subscribe).visibility)
            assertEquals(View.GONE, it.findViewById<View>(R.id.active_subscr_label).visibility)
        }

        // Subscribing to the 3-month plan with nothing held ends without a purchase, so premium
        // stays off.
        items[1].findViewById<View>(R.id.subscribe).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(ToolsPrefs.isPremiumSubscriptionActivated(activity))

        val orders = reopenOrdersTab(activity)
        orders.requireView().findViewById<View>(R.id.fabAddNewOrder).performClick()
        ShadowLooper.idleMainLooper()
        // With 21 orders and no premium, the add button only shows this refusal, and the orders
        // page stays.
        assertEquals(activity.getString(R.string.you_are_not_allowed_to_add_new_order), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is OrdersFragment)
    }

    @Test
    fun paidSubscriptionIsAcknowledgedShownActiveAndLiftsTheOrderLimit() {
        // The purchase is held before sign-in, so the subscription page finds it when it loads.
        val purchase = HeldPurchases.addPurchased("pro_subscription_3", "token-3")
        val activity = signInHolding21Orders("pro@shop.test")
        shadowOf(activity).clickMenuItem(R.id.menu_main_subscribe)
        // Only the held plan is listed.
        val item = plans(activity, 1).single()
        assertEquals("Pro subscription, 3 months", text(item, R.id.name))
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.active_subscr_label).visibility)
        assertEquals(View.GONE, item.findViewById<View>(R.id.subscribe).visibility)
        // The acknowledgement happens in the background, so it is polled.
        TestSupport.waitFor { purchase.isAcknowledged }
        assertTrue(ToolsPrefs.isPremiumSubscriptionActivated(activity))

        val orders = reopenOrdersTab(activity)
        orders.requireView().findViewById<View>(R.id.fabAddNewOrder).performClick()
        ShadowLooper.idleMainLooper()
        // With premium on, the same 21 orders no longer block the editor.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is OrderEditorFragment)
    }

    /** Signs in, lets the sign-in sync end (it drops rows the server lacks), then stores 21 orders. */
    private fun signInHolding21Orders(email: String): MainActivity {
        val activity = TestSupport.signInAndSettle(email)
        // All orders share one timestamp.
        val now = System.currentTimeMillis()
        TestSupport.db {
            (1..21).forEach {
                DbHelper.getOrdersDao(activity).insert(
                    ROrder("o$it", "$it", "c", OrderStatus.OPENED, now, "", 0.0, now, false, null, null, true, 0, 0))
            }
        }
        return activity
    }

    private fun plans(activity: MainActivity, n: Int): List<View> {
        // Idles first so the menu click's fragment switch is committed before the list is looked
        // up.
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.listView)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) == n }
        // Lays out the list at a fixed 1000x4000 so every plan row is bound and can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Back to the orders tab, then away and back, so the page counts the orders anew. */
    private fun reopenOrdersTab(activity: MainActivity): OrdersFragment {
        // Back leaves the subscription page. Switching to clients and then to orders makes the
        // orders page count its orders again.
        activity.onBackPressed()
        activity.findViewById<View>(R.id.navigation_clients).performClick()
        activity.findViewById<View>(R.id.navigation_orders).performClick()
        ShadowLooper.idleMainLooper()
        val orders = activity.supportFragmentManager.findFragmentById(R.id.container) as OrdersFragment
        // totalOrdersCnt is filled after the page opens, so the test waits for it to reach 21.
        TestSupport.waitFor { orders.totalOrdersCnt == 21 }
        return orders
    }

    private fun text(item: View, id: Int) = item.findViewById<TextView>(id).text.toString()
}
