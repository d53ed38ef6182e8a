/*
 * Robolectric tests for the settings page, driven as a user would. Each test signs in, seeds one
 * good and opens the stock tab, then opens settings from the menu, fills five text fields and
 * presses save. A valid save returns to the goods list, stores one company config row and puts the
 * currency in front of the stock list's price unit. An invalid phone keeps the page open,
 * highlights that field and stores nothing. The helpers share the order of `fields`, so values map
 * by position onto company name, UNP, address, phone and currency.
 */
package com.talvofen.toolsrent

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvofen.toolsrent.fragments.GoodsFragment
import com.talvofen.toolsrent.fragments.SettingsFragment
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.TermUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @After
    fun tearDown() = TestSupport.reset()

    /**
     * The order matters: fill zips these ids with its values and texts reads them back the same
     * way, as name, UNP, address, phone and currency.
     */
    private val fields = listOf(R.id.companyName, R.id.unpValue, R.id.companyAddress, R.id.phoneNum, R.id.currencyValue)


    /** Signs in, lets the sign-in sync finish, seeds one good and opens the stock tab. */
    private fun signedInOnStock(email: String): MainActivity {
        // Seeding waits for the sign-in sync to finish, because that sync drops local goods the
        // server lacks and would remove a good inserted earlier.
        val a = TestSupport.signInAndSettle(email)
        // TestSupport.db runs the insert on a separate thread, because Room refuses blocking
        // queries on the main thread, which is the test thread here.
        TestSupport.db { DbHelper.getGoodsDao(a).insert(RGood("g1", "I1", "S1", "Drill", "", GoodStatus.IN_STOCK, 1.0, 5.0, 1L,
            false, "null", "null", false, TermUnit.DAY_UNIT)) }
        // Selecting the tab in code goes through the navigation listener as a tap would, and
        // idling the looper commits the fragment switch.
        a.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_stock
        ShadowLooper.idleMainLooper()
        return a
    }

    private fun openSettings(a: MainActivity): View {
        // clickMenuItem calls the options-menu handler directly, and the looper run commits the
        // switch before the container is read.
        shadowOf(a).clickMenuItem(R.id.menu_main_setting)
        ShadowLooper.idleMainLooper()
        // The cast fails with a ClassCastException if the menu did not open settings, so the test
        // stops at once.
        return (a.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment).requireView()
    }

    /**
     * zip stops at the shorter list, so passing fewer than five values leaves the remaining fields
     * as they are.
     */
    private fun fill(v: View, vararg values: String) = fields.zip(values).forEach { (id, s) -> v.findViewById<EditText>(id).setText(s) }

    private fun texts(v: View) = fields.map { v.findViewById<EditText>(it).text.toString() }

    /**
     * Returns null while no config row exists, which the invalid-phone test relies on.
     */
    private fun config(a: MainActivity): RCompanyConfig? = TestSupport.db { DbHelper.getCompanySettingsDao(a).getCompanyConfig() }

    /** The price unit of the first stock row. */
    private fun priceUnit(a: MainActivity): String {
        val list = a.findViewById<RecyclerView>(R.id.listOfGoods)
        // Robolectric does not lay out views on its own, so the list is measured and laid out at
        // 1080x2000. Without this the RecyclerView binds no rows and getChildAt(0) stays null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // Returns an empty string while no row is bound, so waitFor keeps polling instead of
        // throwing.
        return list.getChildAt(0)?.findViewById<TextView>(R.id.goodPriceUnit)?.text?.toString() ?: ""
    }

    @Test
    fun freshInstallSavesDetailsStoresThemAndShowsTheCurrency() {
        val a = signedInOnStock("settings@shop.test")
        // With no config stored, the unit reads " / day" with nothing before the slash. After the
        // first save it reads "BYN / day".
        TestSupport.waitFor { priceUnit(a) == " / day" }
        var v = openSettings(a)
        // On a fresh install all five fields start empty.
        assertEquals(listOf("", "", "", "", ""), texts(v))
        assertEquals("Version 1.0.14", v.findViewById<TextView>(R.id.app_version).text.toString())
        fill(v, "Tools Ltd", "190000001", "Main st 1", "+375(29)1234567", "BYN")
        v.findViewById<View>(R.id.saveBt).performClick()
        // This is polled rather than asserted once, because the return to the goods list only
        // arrives through later looper runs.
        TestSupport.waitFor { a.supportFragmentManager.findFragmentById(R.id.container) is GoodsFragment }
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast())
        val c = config(a)!!
        // The single config row is stored under the uid "permanent_id", and the saved values come
        // back unchanged.
        assertEquals(listOf("permanent_id", "Tools Ltd", "190000001", "Main st 1", "+375(29)1234567", "BYN"),
            listOf(c.uid, c.companyName, c.unp, c.address, c.phoneNumber, c.currencyUnit))
        TestSupport.waitFor { priceUnit(a) == "BYN / day" }

        // Afterwards the form opens filled, and saving updates the one row.
        v = openSettings(a)
        // The form fills from the stored config after it opens, so the test waits for the first
        // field before comparing.
        TestSupport.waitFor { texts(v)[0].isNotEmpty() }
        assertEquals(listOf("Tools Ltd", "190000001", "Main st 1", "+375(29)1234567", "BYN"), texts(v))
        v.findViewById<EditText>(R.id.currencyValue).setText("USD")
        v.findViewById<View>(R.id.saveBt).performClick()
        TestSupport.waitFor { a.supportFragmentManager.findFragmentById(R.id.container) is GoodsFragment }
        // Only the currency was changed, and reading the config again shows the change reached the
        // stored row.
        assertEquals("USD", config(a)!!.currencyUnit)
        // The stock row is redrawn with the new currency, so "BYN / day" becomes "USD / day".
        TestSupport.waitFor { priceUnit(a) == "USD / day" }
    }

    @Test
    fun invalidPhoneIsMarkedRedAndNothingIsSaved() {
        val a = signedInOnStock("badphone@shop.test")
        val v = openSettings(a)
        // "12-34" is the only invalid value here; the other four match those saved in the valid
        // test.
        fill(v, "Tools Ltd", "190000001", "Main st 1", "12-34", "BYN")
        v.findViewById<View>(R.id.saveBt).performClick()
        // One looper pass is enough, because the validation toast appears in answer to the click
        // itself.
        ShadowLooper.idleMainLooper()
        assertEquals("Check the highlighted fields", ShadowToast.getTextOfLatestToast())
        // createdFromResId shows which drawable a background came from: error_input on the
        // rejected phone, and et_rounded_bg on a field that passed.
        assertEquals(R.drawable.error_input, shadowOf(v.findViewById<View>(R.id.phoneNum).background).createdFromResId)
        assertEquals(R.drawable.et_rounded_bg, shadowOf(v.findViewById<View>(R.id.companyName).background).createdFromResId)
        // The page stays on settings, and config returning null shows that no row was written.
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is SettingsFragment)
        assertNull(config(a))
    }
}
