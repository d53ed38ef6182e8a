/*
 * Runs Robolectric tests of the clients screen inside MainActivity. Each test signs in through
 * TestSupport, drives the editor's widgets and checks both the visible views and the rows read
 * back from Room. The view helpers search only the fragment currently in R.id.container, so
 * lookups follow each fragment switch. Background saves and uploads are awaited with
 * TestSupport.waitFor polling. The first test carries one client through create, list, search,
 * details, call and edit; the second checks that a malformed phone blocks the save.
 */
package com.talvofen.toolsrent

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvofen.toolsrent.fragments.ClientDetailsFragment
import com.talvofen.toolsrent.fragments.ClientEditorFragment
import com.talvofen.toolsrent.fragments.ClientsFragment
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.ClientSource
import com.talvofen.toolsrent.room.entities.RClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClientsTest {

    /** Sync jobs end first: a job still running would write into the next test's database. */
    @After
    fun tearDown() {
        TestSupport.settle()
        TestSupport.reset()
    }

    /**
     * The !! makes a test fail at once when the container holds no fragment.
     */
    private fun top(a: MainActivity): Fragment = a.supportFragmentManager.findFragmentById(R.id.container)!!
    /**
     * Searching only the top fragment's view lets an id that also appears elsewhere in the
     * activity, such as companyName, resolve to the visible screen.
     */
    private fun <T : View> MainActivity.v(id: Int): T = top(this).requireView().findViewById(id)
    /**
     * Idling the main looper runs the work the click posted, such as fragment transactions, before
     * the next step looks at the screen.
     */
    private fun click(v: View) { v.performClick(); ShadowLooper.idleMainLooper() }
    /**
     * Rows are read straight from the client DAO, so these checks see what was stored, not what
     * the list adapter shows.
     */
    private fun clients(a: MainActivity): List<RClient> = TestSupport.db { DbHelper.getClientDao(a).getAllClients() }

    /** Opens the clients tab and the editor through the add button. */
    private fun openEditor(email: String): MainActivity {
        val a = TestSupport.signInAndSettle(email)
        a.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_clients
        ShadowLooper.idleMainLooper()
        click(a.v(R.id.fabAddNewClient))
        assertTrue(top(a) is ClientEditorFragment)
        return a
    }

    /**
     * The doc value goes into companyName and fio into unpValue; the list row later shows them
     * under companyName and clientFIO.
     */
    private fun fill(a: MainActivity, doc: String, fio: String, address: String, phone: String) {
        a.v<EditText>(R.id.companyName).setText(doc)
        a.v<EditText>(R.id.unpValue).setText(fio)
        a.v<EditText>(R.id.companyAddress).setText(address)
        a.v<EditText>(R.id.phoneNumber).setText(phone)
    }

    @Test
    fun addClientListSearchOpenDetailsCallAndEdit() {
        val a = openEditor("clients@shop.test")
        fill(a, "AB123456", "Ivan Petrov", "Minsk, Lenina 1", "+375(29)1234567")
        // Moving the SeekBar updates the title text right away, so it is asserted without waiting.
        a.v<SeekBar>(R.id.clientDiscount).progress = 15
        assertEquals("Client discount: 15%", a.v<TextView>(R.id.clientDiscountTitle).text.toString())
        // Index 2 must come back as ClientSource.values()[2] in the database and as the third
        // client_sources string on the details screen.
        a.v<Spinner>(R.id.clientSource).setSelection(2)
        a.v<EditText>(R.id.description).setText("regular")
        click(a.v<Button>(R.id.saveBt))

        // Back on the list with the new client; it is stored and its upload marks it synced.
        TestSupport.waitFor { top(a) is ClientsFragment && a.v<RecyclerView>(R.id.listOfClients).childCount == 1 }
        assertTrue(ShadowToast.showedToast(a.getString(R.string.success_client_created)))
        assertEquals("Found: 1", a.v<TextView>(R.id.findResultLabel).text.toString())
        val row = a.v<RecyclerView>(R.id.listOfClients).getChildAt(0)
        assertEquals("Ivan Petrov", row.findViewById<TextView>(R.id.clientFIO).text.toString())
        assertEquals("AB123456", row.findViewById<TextView>(R.id.companyName).text.toString())
        // single() fails if the save stored zero rows or several.
        val saved = clients(a).single()
        assertEquals(15, saved.discount)
        assertEquals(ClientSource.values()[2], saved.clientSource)
        // The sync flag is set only after the upload completes, so it is polled separately from
        // the list check.
        TestSupport.waitFor { clients(a).single().syncState }

        // Search: no match shows the empty view, the phone digits find the client, clearing restores the list.
        val search = a.v<EditText>(R.id.searchClient)
        // The lambda reads visibility afresh on each poll instead of capturing one value.
        val listShown = { a.v<RecyclerView>(R.id.listOfClients).visibility == View.VISIBLE }
        search.setText("nobody")
        TestSupport.waitFor { !listShown() && a.v<TextView>(R.id.empty_view).visibility == View.VISIBLE }
        // "1234567" appears inside the stored phone "+375(29)1234567", so a partial number match
        // is enough to show the row.
        search.setText("1234567")
        TestSupport.waitFor { listShown() }
        // The list is hidden again first so that only clearSearch can be what brings it back.
        search.setText("nobody")
        TestSupport.waitFor { !listShown() }
        click(a.v(R.id.clearSearch))
        TestSupport.waitFor { listShown() && search.text.isEmpty() }

        // Details
        click(a.v<RecyclerView>(R.id.listOfClients).getChildAt(0))
        TestSupport.waitFor { top(a) is ClientDetailsFragment && a.v<EditText>(R.id.fio).text.isNotEmpty() }
        assertEquals("Ivan Petrov", a.v<EditText>(R.id.fio).text.toString())
        assertEquals("15%", a.v<TextView>(R.id.clientDiscount).text.toString())
        assertEquals("Came from: " + a.resources.getStringArray(R.array.client_sources)[2],
            a.v<TextView>(R.id.clientSourceValue).text.toString())
        // A client with no orders shows a count of 0 and the rating in the bad color.
        assertEquals("0", a.v<TextView>(R.id.ordersCount).text.toString())
        assertEquals(ContextCompat.getColor(a, R.color.rating_color_bad), a.v<TextView>(R.id.userRating).currentTextColor)

        // The phone button asks for the call permission first, then dials.
        click(a.v(R.id.phoneBt))
        // Robolectric shows no permission dialog, so the test grants CALL_PHONE itself and hands
        // the result to the activity.
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
        shadowOf(a.application).grantPermissions(Manifest.permission.CALL_PHONE)
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial URI carries the phone exactly as typed, brackets included.
        assertEquals("tel:+375(29)1234567", dial.data.toString())

        // Edit opens the editor filled; saving updates the client and the details follow.
        click(a.v(R.id.editClientBt))
        // The editor fills its fields after it opens, so the test waits for unpValue to be
        // non-empty before reading the fields.
        TestSupport.waitFor { top(a) is ClientEditorFragment && a.v<EditText>(R.id.unpValue).text.isNotEmpty() }
        assertEquals("AB123456", a.v<EditText>(R.id.companyName).text.toString())
        assertEquals(15, a.v<SeekBar>(R.id.clientDiscount).progress)
        a.v<EditText>(R.id.unpValue).setText("Ivan Sidorov")
        click(a.v<Button>(R.id.saveBt))
        // After an edit, saving returns to the details screen rather than the list.
        TestSupport.waitFor { top(a) is ClientDetailsFragment && a.v<EditText>(R.id.fio).text.toString() == "Ivan Sidorov" }
        assertTrue(ShadowToast.showedToast(a.getString(R.string.success_client_updated)))
        assertEquals("Ivan Sidorov", clients(a).single().fio)
    }

    @Test
    fun invalidPhoneIsMarkedAndNothingIsSaved() {
        val a = openEditor("clients-phone@shop.test")
        fill(a, "AB1", "Ivan", "Minsk", "+375 29 123") // spaces and too few digits
        click(a.v<Button>(R.id.saveBt))
        assertEquals(a.getString(R.string.client_creation_validation_error), ShadowToast.getTextOfLatestToast())
        // createdFromResId names the drawable the background came from: the bad phone gets
        // error_input while the valid unpValue keeps et_rounded_bg.
        assertEquals(R.drawable.error_input, shadowOf(a.v<EditText>(R.id.phoneNumber).background).createdFromResId)
        assertEquals(R.drawable.et_rounded_bg, shadowOf(a.v<EditText>(R.id.unpValue).background).createdFromResId)
        assertTrue(top(a) is ClientEditorFragment)
        // An empty list shows that validation stopped the save before anything reached the
        // database.
        assertEquals(emptyList<RClient>(), clients(a))
    }
}
