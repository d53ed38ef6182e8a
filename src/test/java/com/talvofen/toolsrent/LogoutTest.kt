/*
 * Drives MainActivity through Robolectric to check two flows. The first is logout: it must ask for
 * confirmation first, and only when confirmed may it empty the local tables, sign out of Firebase,
 * drop the stored credentials and premium flag, and return to the sign-up page without tabs. The
 * second is navigation: the last tab chosen is reopened on the next launch, and back first pops a
 * stacked Settings page, then finishes the activity. The counts helper reduces four tables to one
 * list so that before and after can be compared in a single assert.
 */
package com.talvofen.toolsrent

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.talvofen.toolsrent.fragments.ClientsFragment
import com.talvofen.toolsrent.fragments.GoodsFragment
import com.talvofen.toolsrent.fragments.OrdersFragment
import com.talvofen.toolsrent.fragments.ReportBuilderFragment
import com.talvofen.toolsrent.fragments.SettingsFragment
import com.talvofen.toolsrent.fragments.SignUpFragment
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.ClientSource
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.room.entities.TermUnit
import com.talvofen.toolsrent.utils.ToolsPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    @After
    fun tearDown() = TestSupport.reset()

    @Test
    fun logoutAsksFirstThenWipesLocalDataAndReturnsToSignUp() {
        // Each table gets one row below, so the wipe can be seen in counts() going from [1, 1, 1,
        // 1] to [0, 0, 0, 0].
        val activity = TestSupport.signInAndSettle("logout@shop.test")
        // The flag is set on purpose, so the later assertFalse proves logout cleared it rather
        // than it never being set.
        ToolsPrefs.savePremiumSubscription(activity, true)
        val now = System.currentTimeMillis()
        TestSupport.db {
            DbHelper.getClientDao(activity).insert(RClient("c1", "AB1", "Ivan", "", "", "", 0, false, 0, 0, ClientSource.TV, now))
            DbHelper.getGoodsDao(activity).insert(RGood("g1", null, null, "Drill", "", GoodStatus.IN_STOCK,
                1.0, 1.0, now, false, "", "", false, TermUnit.DAY_UNIT))
            DbHelper.getOrdersDao(activity).insert(ROrder("o1", "1", "c1", OrderStatus.OPENED, now, "", 0.0, now, false, null, null, true, 0, 0))
            // counts() reports this table as 1 whenever getCompanyConfig returns any row, not by
            // counting rows.
            DbHelper.getCompanySettingsDao(activity).insert(RCompanyConfig("permanent_id", "Shop", "", "", "", "", ""))
        }

        shadowOf(activity).clickMenuItem(R.id.menu_logout)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(activity.getString(R.string.logout_confirm_title), shadowOf(dialog).title)
        // Cancel path: once the looper has run, the dialog is gone and the user, the credentials
        // and all four rows are untouched.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        assertNotNull(ToolsPrefs.getAuthCredentials(activity))
        assertEquals(listOf(1, 1, 1, 1), counts(activity))

        // A second dialog is opened; getLatestAlertDialog returns this new one, and its positive
        // button confirms.
        shadowOf(activity).clickMenuItem(R.id.menu_logout)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wipe completes off the test thread, so the success toast is the signal to wait for
        // before any count is checked.
        TestSupport.waitFor { ShadowToast.showedToast(activity.getString(R.string.success_logout)) }
        assertEquals(listOf(0, 0, 0, 0), counts(activity))
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(ToolsPrefs.getAuthCredentials(activity))
        assertFalse(ToolsPrefs.isPremiumSubscriptionActivated(activity))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is SignUpFragment)
        assertEquals(activity.getString(R.string.page_auth), activity.supportActionBar!!.title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.navigation).visibility)
    }

    @Test
    fun lastTabReopensOnNextLaunchAndBackPopsOneStackedPage() {
        val activity = TestSupport.signIn("tabs@shop.test")
        // mapOf keeps insertion order, so the stock tab is clicked last; that is the tab the
        // relaunch below must restore.
        mapOf(R.id.navigation_clients to ClientsFragment::class.java, R.id.navigation_reports to ReportBuilderFragment::class.java,
            R.id.navigation_orders to OrdersFragment::class.java, R.id.navigation_stock to GoodsFragment::class.java
        ).forEach { (tab, page) ->
            activity.findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(page, activity.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
        }

        shadowOf(activity).clickMenuItem(R.id.menu_main_setting)
        ShadowLooper.idleMainLooper()
        // single() fails unless the tree holds exactly one Toolbar; its Settings item is kept to
        // check that it is hidden and then shown again.
        val toolbar = TestSupport.all(activity.window.decorView).filterIsInstance<Toolbar>().single()
        val settingsItem = toolbar.menu.findItem(R.id.menu_main_setting)
        assertEquals(activity.getString(R.string.page_settings), activity.supportActionBar!!.title)
        assertTrue(hasUpArrow(activity))
        assertFalse(settingsItem.isVisible)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.navigation).visibility)
        // The first back removes only Settings and restores the tab chrome; the second back, with
        // nothing stacked, finishes the activity.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) !is SettingsFragment)
        assertEquals(activity.getString(R.string.page_title_stock), activity.supportActionBar!!.title)
        assertFalse(hasUpArrow(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.navigation).visibility)
        assertTrue(settingsItem.isVisible)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // A brand-new activity, built after the first one finished, must come up on the stock tab
        // with GoodsFragment and the matching title.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(next.supportFragmentManager.findFragmentById(R.id.container) is GoodsFragment)
        assertEquals(R.id.navigation_stock, next.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertEquals(next.getString(R.string.page_title_stock), next.supportActionBar!!.title)
    }

    /**
     * displayOptions is a bit mask. The infix and binds tighter than !=, so this tests (options
     * and DISPLAY_HOME_AS_UP) != 0, which is true only when the up-arrow bit is set.
     */
    private fun hasUpArrow(a: MainActivity) = a.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0

    /**
     * Order is clients, goods, orders, then 0 or 1 for whether a company config row exists.
     */
    private fun counts(a: MainActivity) = TestSupport.db {
        listOf(DbHelper.getClientDao(a).getAllClients().size, DbHelper.getGoodsDao(a).getAllGoods().size,
            DbHelper.getOrdersDao(a).getAll().size, if (DbHelper.getCompanySettingsDao(a).getCompanyConfig() == null) 0 else 1)
    }
}
