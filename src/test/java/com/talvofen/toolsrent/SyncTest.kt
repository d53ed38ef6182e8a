/*
 * Runs the sync against the TestSupport server. The first test stores one unsynced row of each
 * kind: config, client, a good with a local photo, and an order holding that good. It runs syncAll
 * and waits until all are marked synced, checks the uploaded photo byte for byte, then wipes the
 * tables and adds rows that exist only locally. After signing out and in again, the sign-in sync
 * must bring back exactly the uploaded data and drop the local-only rows. The second test drives
 * the settings sync button through a success, a failure with a stale token, and a sync finishing
 * after its page lost its view.
 */
package com.talvofen.toolsrent

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.appcompat.widget.AppCompatButton
import com.firebase.ui.auth.AuthUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvofen.toolsrent.fragments.SettingsFragment
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.ClientSource
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RBase
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.RGoodInOrder
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.room.entities.TermUnit
import com.talvofen.toolsrent.utils.AuthUtils
import com.talvofen.toolsrent.utils.ToolsPrefs
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SyncTest {

    @After
    fun tearDown() = TestSupport.reset()

    /**
     * Fetched on each use, because Robolectric gives each test its own App.
     */
    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun uploadsPendingDataThenASecondDeviceDownloadsItAndDropsWhatTheServerLacks() {
        TestSupport.signInAndSettle("sync@shop.test")
        // Writes 300 bytes whose values wrap past 255, so byte 256 becomes 0 and byte 299 becomes
        // 43. This gives a known pattern to compare after download.
        val photo = File(ctx.cacheDir, "drill.jpg").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        val now = System.currentTimeMillis()
        TestSupport.db {
            DbHelper.getCompanySettingsDao(ctx).insert(
                RCompanyConfig("permanent_id", "Tool Shop", "Main st 1", "123", "+375291234567", "USD", "").unsynced())
            DbHelper.getClientDao(ctx).insert(
                RClient("c1", "AB123", "Ivan Petrov", "Minsk", "+375291112233", "", 5, false, 0, 1, ClientSource.TV, now).unsynced())
            val image = Uri.fromFile(photo).toString()
            // Both the image and the thumbnail point to the local file.
            DbHelper.getGoodsDao(ctx).insert(RGood("g1", "V-1", "SN-1", "Drill", "Cordless", GoodStatus.IN_WORK,
                100.0, 10.0, now, false, image, image, false, TermUnit.DAY_UNIT).unsynced())
            DbHelper.getOrdersDao(ctx).insert(
                ROrder("o1", "7", "c1", OrderStatus.OPENED, now, "", 0.0, now, false, null, null, true, 0, 0).unsynced())
            // Links good g1 to order o1. The value now + 86_400_000 is one day later in
            // milliseconds.
            DbHelper.getOrdersDao(ctx).insert(RGoodInOrder("g1", false, 10.0, "o1", now + 86_400_000, 1))
        }

        // The wait below passes only when the config is synced and no client, good or order is
        // left pending.
        NetworkSyncManager.syncAll()
        TestSupport.waitFor {
            TestSupport.db {
                DbHelper.getCompanySettingsDao(ctx).getCompanyConfig()!!.syncState &&
                    DbHelper.getClientDao(ctx).getAllNonSync().isEmpty() &&
                    DbHelper.getGoodsDao(ctx).getAllNonSync().isEmpty() &&
                    DbHelper.getOrdersDao(ctx).getAllWithGoodsNonSync().isEmpty()
            }
        }
        // settle waits for every MainWorker job to finish, so no job is still changing the rows
        // read next.
        TestSupport.settle()
        val photoUrl = TestSupport.db { DbHelper.getGoodsDao(ctx).getAllGoods().single().imageUri }
        // The local file URI has been replaced by an address under the server's "photos/" path.
        assertTrue(photoUrl, photoUrl.startsWith(TestSupport.server.baseUrl() + "photos/"))
        // Fetching that address returns exactly the bytes of the original file.
        assertArrayEquals(photo.readBytes(), URL(photoUrl).readBytes())

        // A second device: empty local database, signed out; it holds rows the server does not have.
        TestSupport.db {
            // The emptied tables stand in for a second device with no data.
            DbHelper.getClientDao(ctx).nukeTable(); DbHelper.getGoodsDao(ctx).nukeTable()
            DbHelper.getOrdersDao(ctx).nukeTable(); DbHelper.getCompanySettingsDao(ctx).nukeTable()
            // This client and order exist only locally, so the sign-in sync should drop them.
            DbHelper.getClientDao(ctx).insert(RClient("ghost", "X", "Gone Client", "", "", "", 0, false, 0, 0, ClientSource.TV, now))
            DbHelper.getOrdersDao(ctx).insert(ROrder("ghost-o", "9", "ghost", OrderStatus.CLOSED, now, "", 0.0, now, false, null, null, true, 0, 0))
        }
        // Signs out, clears the saved credentials and drops the cached token, so the next sign-in
        // goes through the full path.
        AuthUI.getInstance().signOut(ctx)
        ToolsPrefs.clearAuthCredentials(ctx)
        AuthUtils.resetToken()

        // Uses signIn rather than signInAndSettle, and the next line waits for o1 to be
        // downloaded.
        TestSupport.signIn("sync@shop.test")
        TestSupport.waitFor { TestSupport.db { DbHelper.getOrdersDao(ctx).getAllWithGoods().any { it.order?.uid == "o1" } } }
        TestSupport.settle()
        TestSupport.db {
            assertEquals("Tool Shop", DbHelper.getCompanySettingsDao(ctx).getCompanyConfig()!!.companyName)
            // Only the uploaded client remains; the local-only one is gone.
            assertEquals(listOf("Ivan Petrov"), DbHelper.getClientDao(ctx).getAllClients().map { it.fio })
            val good = DbHelper.getGoodsDao(ctx).getAllGoods().single()
            assertEquals("Drill", good.name)
            // The good keeps the server photo address set during the upload.
            assertEquals(photoUrl, good.imageUri)
            val order = DbHelper.getOrdersDao(ctx).getAllWithGoods().single()
            assertEquals("o1", order.order!!.uid)
            // The downloaded order still holds its one good.
            assertEquals(listOf("g1"), order.goodsInRGoodInOrder!!.map { it.gio!!.good_id })
        }
    }

    @Test
    fun settingsSyncShowsDoneOrFailedToast() {
        val activity = TestSupport.signInAndSettle("events@shop.test")
        shadowOf(activity).clickMenuItem(R.id.menu_main_setting)
        ShadowLooper.idleMainLooper()
        val syncButton = activity.findViewById<AppCompatButton>(R.id.syncDataBt)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is SettingsFragment)

        syncButton.performClick()
        // The button is disabled while the sync runs and enabled again when it ends.
        assertFalse(syncButton.isEnabled)
        TestSupport.waitFor { ShadowToast.showedToast(activity.getString(R.string.sync_data_ok)) }
        assertTrue(syncButton.isEnabled)

        // The server no longer knows the saved token: the chain fails and the screen says so.
        ToolsPrefs.saveAuthCredentials(ctx, ToolsPrefs.getAuthCredentials(ctx)!!.copy(token = "expired"))
        AuthUtils.resetToken()
        syncButton.performClick()
        // The failure also enables the button again.
        TestSupport.waitFor { ShadowToast.showedToast(activity.getString(R.string.error_sync_data)) }
        assertTrue(syncButton.isEnabled)

        // A page left for a tab while it synced has no view when a new settings page's sync ends.
        ShadowToast.reset()
        // Starts a sync, leaves for the orders tab, then opens a new settings page and starts
        // another. The first page's sync then ends while that page has no view.
        syncButton.performClick()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_orders
        ShadowLooper.idleMainLooper()
        shadowOf(activity).clickMenuItem(R.id.menu_main_setting)
        ShadowLooper.idleMainLooper()
        activity.findViewById<AppCompatButton>(R.id.syncDataBt).performClick()
        // The token is still stale, so this wait expects the error toast again.
        TestSupport.waitFor { ShadowToast.showedToast(activity.getString(R.string.error_sync_data)) }
        // Delivering the finished sync to the page that was left must not log an EventBus error.
        assertTrue(ShadowLog.getLogsForTag("EventBus").none { it.type == Log.ERROR })
    }

    /**
     * apply returns the same row, so it can be passed straight to insert.
     */
    private fun <T : RBase> T.unsynced(): T = apply { syncState = false }

}
