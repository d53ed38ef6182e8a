/*
 * Robolectric tests for the stock tab and the good editor. They cover creating a good with a
 * cropped photo and its upload, how a missing required field is marked, the status filter buttons,
 * search by name or code, and a barcode scan into the serial field. openStock signs in, waits for
 * the sync and seeds goods, and only then opens the stock tab. names lays out the RecyclerView at
 * a fixed size to read the names of the bound rows, and found reads the count label. Native
 * graphics let the editor load the cropped image file.
 */
package com.talvofen.toolsrent

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvofen.barcode.sample.SimpleScannerActivity
import com.talvofen.toolsrent.fragments.GoodEditorFragment
import com.talvofen.toolsrent.fragments.GoodsFragment
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.TermUnit
import com.theartofdev.edmodo.cropper.CropImageActivity
import java.io.File
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Native graphics: the editor shows the cropped photo through ImageView.setImageURI. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StockTest {

    /**
     * Resets static singletons so the next test's App starts clean.
     */
    @After
    fun tearDown() = TestSupport.reset()


    /**
     * Each good gets a random uid, and its serial is "S-" followed by the inventory code. The
     * search test types "S-C3" to find a good by its code.
     */
    private fun good(name: String, inv: String, status: GoodStatus) = RGood(UUID.randomUUID().toString(), inv,
        "S-$inv", name, "", status, 100.0, 5.0, 1L, false, "null", "null", false, TermUnit.DAY_UNIT)

    /** Signs in, lets the sign-in sync finish (it drops local goods the server lacks), seeds, opens the stock tab. */
    private fun openStock(email: String, vararg goods: RGood): MainActivity {
        // Goods are seeded only after the sign-in sync ends, since an earlier insert could be
        // dropped by that sync.
        val a = TestSupport.signInAndSettle(email)
        // Runs the inserts off the main thread, where Room allows blocking queries.
        TestSupport.db { goods.forEach { DbHelper.getGoodsDao(a).insert(it) } }
        a.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_stock
        ShadowLooper.idleMainLooper()
        return a
    }

    private fun names(a: MainActivity): Set<String> {
        val list = a.findViewById<RecyclerView>(R.id.listOfGoods)
        // The list is 3000 tall so all three seeded rows are bound. A shorter list could leave
        // some rows unbound, and names would miss them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        // Returns a set, so the comparisons do not depend on row order.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.goodName).text.toString() }.toSet()
    }

    /**
     * The label reads like "Found: 1".
     */
    private fun found(a: MainActivity) = a.findViewById<TextView>(R.id.findResultLabel).text.toString()

    private fun openEditor(a: MainActivity): View {
        // The floating add button opens the editor, and the cast on the next line fails if some
        // other fragment is showing.
        a.findViewById<View>(R.id.fabAddNewGood).performClick()
        ShadowLooper.idleMainLooper()
        return (a.supportFragmentManager.findFragmentById(R.id.container) as GoodEditorFragment).requireView()
    }

    /**
     * Each pair is a view id and its text, applied in the order given. The add test relies on this
     * to type the price and cost last.
     */
    private fun fill(v: View, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> v.findViewById<EditText>(id).setText(text) }

    @Test
    fun addGoodWithPhotoThroughEditorListsStoresAndUploadsIt() {
        val a = openStock("add@shop.test")
        // With nothing seeded, the loaded list shows empty_view.
        TestSupport.waitFor { a.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        val v = openEditor(a)
        // Top to bottom, notes left empty: the price and cost typed last still bring Save.
        fill(v, R.id.goodName to "Drill", R.id.goodInvN to "INV-1", R.id.goodSN to "SN-1", R.id.sumPerDay to "12.5",
            R.id.goodCost to "300")
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.saveBt).visibility)
        // Photo: the cropper gets an image as its data, crops it and answers the editor.
        v.findViewById<View>(R.id.goodImageChange).performClick()
        // The photo button starts the cropper for a result. Robolectric does not launch that
        // activity itself, so its intent is taken to build the cropper by hand.
        val crop = shadowOf(a).nextStartedActivityForResult
        val img = File(a.cacheDir, "photo.png")
        // Writes a 200x100 PNG to the cache as the source image.
        img.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The copied intent carries the file as its data, so the cropper has an image to load.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, Intent(crop.intent).setData(Uri.fromFile(img))).setup().get()
        // TestSupport.all walks the whole view tree, and the cropper's button is picked by its
        // "Crop" text.
        TestSupport.all(cropper.window.decorView).filterIsInstance<Button>().first { it.text == "Crop" }.performClick()
        // Passes the cropper's result code and intent back to MainActivity as if the cropper had
        // finished, which delivers them to the editor.
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        ShadowLooper.idleMainLooper()
        v.findViewById<View>(R.id.saveBt).performClick()
        TestSupport.waitFor { a.supportFragmentManager.findFragmentById(R.id.container) is GoodsFragment }
        assertEquals("Item created", ShadowToast.getTextOfLatestToast())
        TestSupport.waitFor { names(a) == setOf("Drill") }
        assertEquals("Found: 1", found(a))
        // single() throws if the save stored anything other than exactly one good.
        val g = TestSupport.db { DbHelper.getGoodsDao(a).getAllGoods().single() }!!
        // The description is empty because the notes field was left blank, the status starts as
        // IN_STOCK, and 300 and 12.5 come from the typed text.
        assertEquals(listOf("INV-1", "SN-1", "", GoodStatus.IN_STOCK, 300.0, 12.5),
            listOf(g.vendorCode, g.serialNumber, g.description, g.goodStatus, g.cost, g.sumPerDay))
        // The thumbnail URI points to a local file that exists.
        assertTrue(File(Uri.parse(g.imageThumbUri).path!!).isFile)
        // The queued upload marks it synced and swaps in the server's photo address.
        TestSupport.waitFor { TestSupport.db { DbHelper.getGoodsDao(a).getAllGoods().single() }!!.syncState }
        // The upload replaces the local photo address with one under the server's "photos/" path.
        assertTrue(TestSupport.db { DbHelper.getGoodsDao(a).getAllGoods().single() }!!.imageUri.startsWith(TestSupport.server.baseUrl() + "photos/"))
    }

    @Test
    fun emptyRequiredFieldIsMarkedRedAndHidesSave() {
        val a = openStock("invalid@shop.test")
        val v = openEditor(a)
        // Here the cost is typed before the price, the reverse of the add test, and Save still
        // appears.
        fill(v, R.id.goodName to "Drill", R.id.goodInvN to "INV-1", R.id.goodSN to "SN-1", R.id.goodCost to "300",
            R.id.sumPerDay to "12.5")
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.saveBt).visibility)
        // Clearing one required field hides Save at once, with no looper run in between.
        v.findViewById<EditText>(R.id.sumPerDay).setText("")
        assertEquals(View.GONE, v.findViewById<View>(R.id.saveBt).visibility)
        // Only the emptied field gets error_input, while the filled name keeps et_rounded_bg.
        assertEquals(R.drawable.error_input, shadowOf(v.findViewById<View>(R.id.sumPerDay).background).createdFromResId)
        assertEquals(R.drawable.et_rounded_bg, shadowOf(v.findViewById<View>(R.id.goodName).background).createdFromResId)
    }

    @Test
    fun statusButtonsFilterTheList() {
        // Three goods, one for each status.
        val a = openStock("filter@shop.test", good("Drill", "1", GoodStatus.IN_STOCK),
            good("Saw", "2", GoodStatus.IN_WORK), good("Press", "3", GoodStatus.IN_REPAIR))
        // Waits for all three rows before any filter is pressed.
        TestSupport.waitFor { names(a).size == 3 }
        // Each status button leaves only its matching good. For example, rInUse shows only "Saw",
        // which is IN_WORK.
        mapOf(R.id.rOnStock to "Drill", R.id.rInUse to "Saw", R.id.rInRepair to "Press").forEach { (button, name) ->
            a.findViewById<View>(button).performClick()
            TestSupport.waitFor { names(a) == setOf(name) }
            assertEquals("Found: 1", found(a))
        }
        // rAll brings back every status.
        a.findViewById<View>(R.id.rAll).performClick()
        TestSupport.waitFor { names(a) == setOf("Drill", "Saw", "Press") }
    }

    @Test
    fun searchFiltersByNameOrCodeAndClearingBringsAllBack() {
        // Two names contain "drill", and the third good has code C3, so its serial is "S-C3".
        val a = openStock("search@shop.test", good("Drill", "A1", GoodStatus.IN_STOCK),
            good("Drill press", "B2", GoodStatus.IN_REPAIR), good("Saw", "C3", GoodStatus.IN_STOCK))
        TestSupport.waitFor { names(a).size == 3 }
        val search = a.findViewById<EditText>(R.id.searchGood)
        // The lower-case query matches both "Drill" and "Drill press", so the match ignores case.
        search.setText("drill")
        TestSupport.waitFor { names(a) == setOf("Drill", "Drill press") }
        assertEquals("Found: 2", found(a))
        // No name contains "S-C3", so this match comes from the good's serial.
        search.setText("S-C3")
        TestSupport.waitFor { names(a) == setOf("Saw") }
        a.findViewById<View>(R.id.clearSearch).performClick()
        // The clear button empties the search box at once.
        assertEquals("", search.text.toString())
        TestSupport.waitFor { names(a).size == 3 }
    }

    @Test
    fun serialNumberScanFillsTheSerialField() {
        val a = openStock("scan@shop.test")
        // The CAMERA permission is granted before the scan button is pressed.
        shadowOf(a.application).grantPermissions(Manifest.permission.CAMERA)
        // The test sets this property to the code it expects to see in the serial field. The
        // finally block clears it again for later tests.
        System.setProperty("toolsrent.scanner.code", "4006381333931")
        try {
            val v = openEditor(a)
            v.findViewById<View>(R.id.iv_serial_barcode).performClick()
            val scan = shadowOf(a).nextStartedActivityForResult
            // The scanner is built from the started intent, and its result is passed back to
            // MainActivity below.
            val scanner = Robolectric.buildActivity(SimpleScannerActivity::class.java, scan.intent).setup().get()
            ShadowLooper.idleMainLooper()
            shadowOf(a).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
            ShadowLooper.idleMainLooper()
            assertEquals("4006381333931", v.findViewById<EditText>(R.id.goodSN).text.toString())
            // The inventory field stays empty, so the scan fills only the serial field.
            assertEquals("", v.findViewById<EditText>(R.id.goodInvN).text.toString())
        } finally {
            System.clearProperty("toolsrent.scanner.code")
        }
    }
}
