/*
 * Hosts every screen of the rental app in one container and drives navigation between them,
 * showing a sign-up screen until a signed-in user exists. Bottom-tab choices, fragment listener
 * callbacks and toolbar menu items all funnel into openPage, which forces the sign-up page when
 * nobody is logged in, updates the back button, bottom bar, title and menu items, then swaps or
 * stacks the matching fragment. Root tabs replace the container content, while every other page is
 * added on top with a back-stack entry named after its Page, and back navigation reads that name
 * to restore the toolbar and bar state. The sign-in flow returns through onActivityResult and
 * hands a fresh ID token to the sync manager, and logout signs out, wipes the four local tables
 * off the main thread and returns to sign-up. Sync progress arrives as EventBus events only while
 * the activity is started.
 */
package com.talvofen.toolsrent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.developer.kalert.KAlertDialog
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.talvofen.toolsrent.eventbus.OnSyncFinishedEvent
import com.talvofen.toolsrent.eventbus.OnSyncStartedEvent
import com.talvofen.toolsrent.fragments.ClientDetailsFragment
import com.talvofen.toolsrent.fragments.ClientEditorFragment
import com.talvofen.toolsrent.fragments.ClientsFragment
import com.talvofen.toolsrent.fragments.EditableFragment
import com.talvofen.toolsrent.fragments.GoodEditorFragment
import com.talvofen.toolsrent.fragments.GoodsFragment
import com.talvofen.toolsrent.fragments.OrderDetailsFragment
import com.talvofen.toolsrent.fragments.OrderEditorFragment
import com.talvofen.toolsrent.fragments.OrdersFragment
import com.talvofen.toolsrent.fragments.OrdersHistoryFragment
import com.talvofen.toolsrent.fragments.ReportBuilderFragment
import com.talvofen.toolsrent.fragments.SettingsFragment
import com.talvofen.toolsrent.fragments.SignUpFragment
import com.talvofen.toolsrent.fragments.SubscriptionFragment
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.utils.AuthUtils
import com.talvofen.toolsrent.utils.ToolsPrefs
import es.dmoral.toasty.Toasty
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode


@SuppressLint("LogNotTimber")
class MainActivity : AppCompatActivity(),
    GoodsFragment.Listener,
    OrdersFragment.Listener,
    ClientsFragment.Listener,
    GoodEditorFragment.GoodEditableListener,
    EditableFragment.EditableListener,
    ClientDetailsFragment.Listener,
    OrderDetailsFragment.Listener,
    SignUpFragment.SignUpListener {


    companion object {
        val TAG = MainActivity::class.qualifiedName

    }

    /**
     * Holds the toolbar menu once onCreateOptionsMenu has inflated it; until then it is null and
     * manageToolbarMenuItems changes nothing.
     */
    private var menu: Menu? = null

    /**
     * The last root tab the user picked, used to restore toolbar state when the back stack empties
     * and by onPrepareOptionsMenu. It is reset to NOT_AUTHORIZED when openPage finds no signed-in
     * user and after logout.
     */
    var lastNavigationPage: Page = Page.NOT_AUTHORIZED

    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {

        // Each known tab opens its page, persists it as the page to reopen on next launch, and
        // records it as lastNavigationPage. Returning false for any other id tells
        // BottomNavigationView not to mark that item selected.
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            Log.d(TAG, "mOnNavigationItemSelectedListener item.itemId " + item.itemId)
            when (item.itemId) {
                R.id.navigation_clients -> {
                    openPage(Page.CLIENTS)
                    ToolsPrefs.saveLastPage(this@MainActivity, Page.CLIENTS)
                    lastNavigationPage = Page.CLIENTS
                    return true
                }
                R.id.navigation_orders -> {
                    openPage(Page.ORDERS)
                    ToolsPrefs.saveLastPage(this@MainActivity, Page.ORDERS)
                    lastNavigationPage = Page.ORDERS
                    return true
                }
                R.id.navigation_reports -> {
                    openPage(Page.REPORTS)
                    ToolsPrefs.saveLastPage(this@MainActivity, Page.REPORTS)
                    lastNavigationPage = Page.REPORTS
                    return true
                }
                R.id.navigation_stock -> {
                    openPage(Page.STOCK)
                    ToolsPrefs.saveLastPage(this@MainActivity, Page.STOCK)
                    lastNavigationPage = Page.STOCK
                    return true
                }
            }
            return false
        }
    }

    /**
     * Request code pairing the sign-in intent started in doAuth with the branch that handles its
     * result in onActivityResult.
     */
    private val RC_SIGN_IN = 0x111

    /**
     * The sign-up screen's button starts the sign-in flow.
     */
    override fun onSignUpClicked() {
        Log.d(TAG, "onSignUpClicked")
        doAuth()
    }

    override fun onClientDetails(rClient: RClient) {
        Log.d(TAG, "onClientDetails")
        openPage(Page.CLIENT_DETAILS, ClientDetailsFragment.buildBundleWithClientId(rClient.uid))
    }

    /**
     * Archiving, closing and deleting an order all leave the current detail page the same way back
     * navigation does, popping one back-stack entry.
     */
    override fun onOrderMovedToArchive() {
        Log.d(TAG, "onOrderMovedToArchive")
        onSupportNavigateUp()
    }

    override fun onOrderClosed() {
        Log.d(TAG, "onOrderClosed")
        onSupportNavigateUp()
    }

    override fun onOrderDeteted() {
        Log.d(TAG, "onOrderDeteted")
        onSupportNavigateUp()
    }

    override fun <ENTITY> onEntityCreated(e: ENTITY) {
        Log.d(TAG, "onEntityCreated abs")
        onSupportNavigateUp()
    }

    /**
     * The bar is shown only when asked to and a user is signed in, so a request to show it while
     * signed out still hides it.
     */
    override fun manageNavBarVisibility(visible: Boolean) {
        Log.d(TAG, "manageNavBarVisibility $visible")
        var visibility = View.GONE
        if (visible) {
            if (FirebaseAuth.getInstance().currentUser != null) {
                visibility = View.VISIBLE
            }
        }
        findViewById<BottomNavigationView>(R.id.navigation).visibility = visibility
    }

    override fun editClient(clientId: String) {
        Log.d(TAG, "editClient clientId $clientId")
        openPage(Page.EDIT_CLIENT, ClientEditorFragment.buildBundleWithClientId(clientId))
    }

    override fun onOrderEdit(orderId: String) {
        Log.d(TAG, "onOrderEdit orderId $orderId")
        openPage(Page.EDIT_ORDER, OrderEditorFragment.buildBundleWithOrderId(orderId))
    }

    override fun onOpenOrderDetails(item: ROrder) {

        openPage(Page.ORDER_DETAILS, OrderDetailsFragment.buildBundleWithOrderId(item.uid))
    }

    override fun onAddNewOrder() {
        openPage(Page.ADD_ORDER)
    }

    override fun onOpenClientDetails(item: RClient) {
        openPage(Page.CLIENT_DETAILS, ClientDetailsFragment.buildBundleWithClientId(item.uid))

    }

    override fun onAddNewClient() {
        openPage(Page.ADD_CLIENT)
    }

    /**
     * Opens the history page without a bundle, so the history fragment gets no good id from here.
     */
    override fun onGoodHistoryClicked(goodId: String) {
        Log.d(TAG, "onGoodHistoryClicked goodId $goodId")

        openPage(Page.GOOD_HISTORY)


    }

    override fun onEntityUpdated() {
        Log.d(TAG, "onEntityUpdated")
        onSupportNavigateUp()
    }

    /**
     * If nobody is logged in, the requested page is dropped and the sign-up page is shown instead.
     * The toolbar and bar are updated before the transaction so they match the page being shown.
     */
    private fun openPage(p: Page, bundle: Bundle? = null) {
        Log.d(TAG, "openPage $p")

        var page = p
        if (!AuthUtils.isUserLogged()) {
            page = Page.NOT_AUTHORIZED
            lastNavigationPage = Page.NOT_AUTHORIZED
        }

        // These calls depend only on the resolved page, so a redirect to NOT_AUTHORIZED also gets
        // that page's chrome.
        manageBackButton(page)
        manageNavigationBar(page)
        changeToolbarTitle(page)

        manageToolbarMenuItems(page)

        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()


        // Editor and details pages receive the bundle built by their caller, while add pages pass
        // null so the editor starts empty; SERVICE_EDITOR and GOOD_EDITOR share one editor.
        var fragmentToShow: Fragment =
            when (page) {
                Page.NOT_AUTHORIZED -> SignUpFragment.newInstance()
                Page.SETTINGS -> SettingsFragment.newInstance()
                Page.SUBSCRIPTIONS -> SubscriptionFragment.newInstance()
                Page.STOCK -> GoodsFragment.newInstance()
                Page.ORDERS -> OrdersFragment.newInstance()
                Page.CLIENTS -> ClientsFragment.newInstance()
                Page.REPORTS -> ReportBuilderFragment.newInstance(null)
                Page.GOOD_ADD -> GoodEditorFragment.newInstance()
                Page.SERVICE_EDITOR,
                Page.GOOD_EDITOR -> GoodEditorFragment.newInstance(bundle)
                Page.GOOD_HISTORY -> OrdersHistoryFragment.newInstance()
                Page.ADD_CLIENT -> ClientEditorFragment.newInstance(null)
                Page.EDIT_CLIENT -> ClientEditorFragment.newInstance(bundle)
                Page.CLIENT_DETAILS -> ClientDetailsFragment.newInstance(bundle)
                Page.ADD_ORDER -> OrderEditorFragment.newInstance(null)
                Page.EDIT_ORDER -> OrderEditorFragment.newInstance(bundle)
                Page.ORDER_DETAILS -> OrderDetailsFragment.newInstance(bundle)

            }

        // Root pages replace the container and add no back-stack entry. Every other page is
        // stacked on top and its entry is named page.name, which
        // manageToolbarTitleAfterPopBackStack later turns back into a Page with valueOf. For
        // example, ORDERS then ORDER_DETAILS then EDIT_ORDER leaves two entries named
        // ORDER_DETAILS and EDIT_ORDER.
        when (page) {
            Page.NOT_AUTHORIZED, Page.STOCK, Page.ORDERS, Page.CLIENTS, Page.REPORTS -> {
                ft.replace(R.id.container, fragmentToShow).commit()
            }
            else -> {
                ft.addToBackStack(page.name)
                ft.add(R.id.container, fragmentToShow).commit()
            }
        }

    }

    /**
     * The up arrow appears on every page except the sign-up page and the four root tabs, matching
     * the pages that openPage stacks.
     */
    private fun manageBackButton(page: Page) {
        when (page) {
            Page.NOT_AUTHORIZED, Page.ORDERS, Page.CLIENTS, Page.STOCK, Page.REPORTS -> {
                supportActionBar?.setDisplayShowHomeEnabled(false)
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }
            else -> {
                supportActionBar?.setDisplayShowHomeEnabled(true)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    /**
     * Logout and subscribe are shown only while a user is logged in and the subscription page is
     * not open. Settings is hidden on the sign-up, settings, good editor, client details and
     * subscription pages. All changes are skipped while the menu is not yet inflated.
     */
    private fun manageToolbarMenuItems(page: Page) {
        val miSettings: MenuItem? = menu?.findItem(R.id.menu_main_setting)
        val miLogout: MenuItem? = menu?.findItem(R.id.menu_logout)
        val miSubscribe: MenuItem? = menu?.findItem(R.id.menu_main_subscribe)
        miLogout?.isVisible = AuthUtils.isUserLogged() && page != Page.SUBSCRIPTIONS
        miSubscribe?.isVisible = AuthUtils.isUserLogged() && page != Page.SUBSCRIPTIONS

        Log.d(TAG, "manageToolbarMenuItems page $page")

        when (page) {
            Page.NOT_AUTHORIZED, Page.SETTINGS, Page.GOOD_EDITOR, Page.CLIENT_DETAILS, Page.SUBSCRIPTIONS -> {
                miSettings?.isVisible = false
            }
            else -> {
                miSettings?.isVisible = true
            }
        }

    }

    /**
     * Only the four root tabs ask for the bar, and that request still depends on a user being
     * signed in; every other page hides it outright.
     */
    private fun manageNavigationBar(page: Page) {
        when (page) {

            Page.STOCK, Page.CLIENTS, Page.ORDERS, Page.REPORTS -> manageNavBarVisibility(true)
            else -> {
                findViewById<BottomNavigationView>(R.id.navigation).visibility = View.GONE
            }

        }
    }

    /**
     * The subtitle is cleared when the page has none, so a subtitle from the previous page does
     * not remain.
     */
    private fun changeToolbarTitle(page: Page) {

        supportActionBar?.setTitle(page.resName)

        if (page.subtitle != null) {
            supportActionBar?.setSubtitle(page.subtitle)
        } else {
            supportActionBar?.subtitle = null
        }

    }

    /**
     * The back key follows the same path as the toolbar up arrow.
     */
    override fun onBackPressed() {
        Log.d(TAG, "onBackPressed")
        onSupportNavigateUp()
    }

    /**
     * Pops synchronously so the entry count read afterwards already reflects the new top of the
     * stack. With no entries left, back closes the activity. Continuing the ORDERS example, the
     * first back leaves one entry named ORDER_DETAILS, the second leaves none and shows the ORDERS
     * chrome, and the third finishes the activity. It always reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        Log.d(TAG, "onSupportNavigateUp cnt ${supportFragmentManager.backStackEntryCount}")
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
            manageToolbarTitleAfterPopBackStack()
        } else {
            Log.d(TAG, "onSupportNavigateUp else case")
            finish()
        }

        return true
    }


    /**
     * After a pop, the toolbar, back button, bar and menu must follow the page now on top. If
     * entries remain, the top entry's name is read as a Page. Otherwise the root tab in
     * lastNavigationPage is used, falling back to ORDERS when it still reads NOT_AUTHORIZED.
     */
    private fun manageToolbarTitleAfterPopBackStack() {
        Log.d(TAG, "manageToolbarTitleAfterPopBackStack ${supportFragmentManager.backStackEntryCount}")

        if (supportFragmentManager.backStackEntryCount > 0) {
            val tag = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
            Log.d(TAG, "manageToolbarTitleAfterPopBackStack tag $tag")
            if (tag != null) {
                val page = Page.valueOf(tag)
                manageBackButton(page)
                changeToolbarTitle(page)
                manageNavigationBar(page)
                manageToolbarMenuItems(page)
            }
        } else {
            Log.d(TAG, "manageToolbarTitleAfterPopBackStack else case lastNavigationPage $lastNavigationPage")
            if (lastNavigationPage == Page.NOT_AUTHORIZED) {
                lastNavigationPage = Page.ORDERS
            }
            manageBackButton(lastNavigationPage)
            changeToolbarTitle(lastNavigationPage)
            manageNavigationBar(lastNavigationPage)
            manageToolbarMenuItems(lastNavigationPage)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d(TAG, "onCreate")

        setContentView(R.layout.activity_main)

        val navView: BottomNavigationView = findViewById(R.id.navigation)
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // A signed-in user goes to the saved tab, and anyone else gets the sign-up page.
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        Log.d(TAG, "onCreate user is ${user?.displayName} ${user?.phoneNumber}")
        if (user != null) {
            val lastPage = ToolsPrefs.getLastPage(this)

            // selecting the item triggers the navigation listener, which opens the page
            findViewById<BottomNavigationView>(R.id.navigation).setSelectedItemId(defineNavItemId(lastPage))

        } else {
            openPage(Page.NOT_AUTHORIZED)
        }

    }

    /**
     * Maps a saved page to its bottom tab, and any page that is not a tab falls back to the orders
     * tab.
     */
    private fun defineNavItemId(lastPage: Page): Int {
        return when (lastPage) {
            Page.CLIENTS -> R.id.navigation_clients
            Page.STOCK -> R.id.navigation_stock
            Page.REPORTS -> R.id.navigation_reports

            else -> R.id.navigation_orders
        }
    }

    override fun onAddNewGood() {
        openPage(Page.GOOD_ADD)
    }

    override fun onGoodDetails(item: RGood) {
        // Services and goods open the same editor keyed by the item's uid, but under different
        // Page values, so the title and menu rules differ.
        openPage(if (item.asService) Page.SERVICE_EDITOR else Page.GOOD_EDITOR, GoodEditorFragment.buildBundle(item.uid))
    }

    override fun getClientsOrders() {
    }

    override fun onGoodsDataChanged(item: RGood) {
    }

    override fun onRemoveItem(pos: Int) {
    }

    /**
     * Keeps the inflated menu so visibility can be changed later from openPage and the back-stack
     * handlers.
     */
    override fun onCreateOptionsMenu(m: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, m)
        menu = m
        return true

    }

    /**
     * Reapplies the visibility rules for the last root tab each time the menu is prepared, for
     * example after invalidateOptionsMenu.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        Log.d(TAG, "onPrepareOptionsMenu lastNavigationPage $lastNavigationPage")
        manageToolbarMenuItems(lastNavigationPage)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.menu_logout -> {
                doLogout()
            }

            R.id.menu_main_setting -> {
                openPage(Page.SETTINGS)
            }

            R.id.menu_main_subscribe -> {
                doSubscribe()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * EventBus delivers these on the main thread, so Toasty can show UI directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OnSyncStartedEvent) {
        Log.d(TAG, "EventBus: onMessageEvent OnSyncStartedEvent")
        Toasty.info(applicationContext, R.string.syncing, Toast.LENGTH_LONG).show()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OnSyncFinishedEvent) {
        Log.d(TAG, "EventBus: onMessageEvent OnSyncFinishedEvent")

        // A result of 0 shows a success toast, -1 shows an error toast, and any other value shows
        // nothing.
        when (event.data) {

            0 -> {
                Toasty.success(this, R.string.sync_data_ok, Toast.LENGTH_SHORT, true).show()
            }

            -1 -> {
                Toasty.error(this, R.string.error_sync_data, Toast.LENGTH_SHORT, true).show()
            }
        }
    }

    /**
     * Registration is tied to onStart and onStop, so sync events are received only while the
     * activity is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        Log.d(TAG, "onActivityResult")

        // Only the sign-in request is handled. A result other than RESULT_OK skips straight to
        // refreshing the menu.
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult case 1")

            val response = IdpResponse.fromResultIntent(data)

            // Successfully signed in
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "onActivityResult resultCode == Activity.RESULT_OK")

                var auth = FirebaseAuth.getInstance()

                val user = auth.currentUser

                if (user != null && response != null) {

                    // The overlay covers the screen while a fresh ID token is forced from the
                    // server. On success the overlay is hidden, the token is passed to the sync
                    // manager, the bar is shown and the saved last page opens. On failure,
                    // handleLoginError hides the overlay and returns to sign-up.
                    manageWaitingOverlay(true)
                    user.getIdToken(true)
                        .addOnSuccessListener {
                            Log.d(TAG, "onActivityResult onSuccess")

                            manageWaitingOverlay(false)

                            NetworkSyncManager.doSignInAsync(it.token)
                            manageNavBarVisibility(true)
                            openPage(ToolsPrefs.getLastPage(this))
                        }.addOnFailureListener {
                            Log.d(TAG, "onActivityResult onFailture")
                            handleLoginError()
                        }

                } else {
                    // Sign in failed
                    handleLoginError()
                }

            }
            // This runs as soon as the result arrives, before the token callbacks fire, and it
            // refreshes menu visibility through onPrepareOptionsMenu.
            invalidateOptionsMenu()

        }
    }

    /**
     * Toggles the full-screen waiting layout from the activity layout.
     */
    private fun manageWaitingOverlay(show: Boolean) {
        findViewById<RelativeLayout>(R.id.waiting).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Hides the overlay, reports the failure, hides the bar and shows the sign-up page, which
     * openPage would choose anyway if no user is logged in.
     */
    private fun handleLoginError() {
        Log.d(TAG, "handleLoginError")
        manageWaitingOverlay(false)
        Toasty.error(applicationContext, R.string.error_login).show()
        manageNavBarVisibility(false)
        openPage(Page.NOT_AUTHORIZED)
    }


    private fun doSubscribe() {
        Log.d(TAG, "doSubscribe")
        openPage(Page.SUBSCRIPTIONS)
    }

    private fun doLogout() {
        Log.d(TAG, "doLogout")
        // From Lollipop on, logout waits for confirmation in a dialog, and on older versions it
        // proceeds at once. Confirming dismisses the dialog and logs out, while cancelling only
        // dismisses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KAlertDialog(this, 0)
                .setTitleText(getString(R.string.logout_confirm_title))
                .setConfirmText(getString(R.string.yes_logout_confirm))
                .setCancelText(getString(R.string.no_logout_confirm))
                .confirmButtonColor(R.drawable.button_positive_background)
                .cancelButtonColor(R.drawable.button_negative_background)
                .setConfirmClickListener { kAlertDialog ->
                    kAlertDialog.dismissWithAnimation()
                    logoutAfterConfirm()
                }
                .setCancelClickListener { kAlertDialog -> kAlertDialog.dismissWithAnimation() }
                .show()
        } else {
            logoutAfterConfirm()
        }

    }

    /**
     * Local data is cleared only after the sign-out task succeeds; if it fails, nothing else
     * happens.
     */
    private fun logoutAfterConfirm() {
        Log.d(TAG, "logoutAfterConfirm")
        AuthUI.getInstance()
            .signOut(this)
            .addOnSuccessListener(object : OnSuccessListener<Void> {
                override fun onSuccess(p0: Void?) {
                    // Clear local DB
                    Log.d(TAG, "doLogout success")

                    // The four tables are wiped one after another on an IO thread, clients first,
                    // then goods, orders and company settings, with each doOnNext running after
                    // the step before it. The result is handled on the main thread, which resets
                    // the navigation state and token and shows the sign-up page. A failure during
                    // the wipe is only logged, so the page stays where it was.
                    Observable.fromCallable {
                        //Drop all DB
                        DbHelper.getClientDao(this@MainActivity.applicationContext).nukeTable()
                    }
                        .doOnNext {
                            DbHelper.getGoodsDao(this@MainActivity.applicationContext).nukeTable()
                        }
                        .doOnNext {
                            DbHelper.getOrdersDao(this@MainActivity.applicationContext).nukeTable()
                        }
                        .doOnNext {
                            DbHelper.getCompanySettingsDao(this@MainActivity.applicationContext).nukeTable()
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            this@MainActivity.lastNavigationPage = Page.NOT_AUTHORIZED
                            AuthUtils.resetToken()
                            Log.w(TAG, "wipe DB OK")
                            Toasty.success(this@MainActivity, R.string.success_logout, Toast.LENGTH_SHORT, true).show()
                            //Let`s go to start screen
                            this@MainActivity.openPage(Page.NOT_AUTHORIZED)
                        }) { e ->
                            Log.w(TAG, "wipe DB error $e")
                        }

                    // These run right after the wipe is scheduled, without waiting for it to
                    // finish, so stored credentials and the premium flag are cleared and the menu
                    // is refreshed even if the wipe later fails.
                    ToolsPrefs.clearAuthCredentials(applicationContext)
                    ToolsPrefs.savePremiumSubscription(applicationContext, false)
                    invalidateOptionsMenu()

                }
            })
    }

    /**
     * Launches the sign-in screen offering Google, email and phone sign-in. Its result comes back
     * to onActivityResult under RC_SIGN_IN.
     */
    private fun doAuth() {
        Log.d(TAG, "doAuth")
        val providers: ArrayList<AuthUI.IdpConfig?> = arrayListOf(
            AuthUI.IdpConfig.GoogleBuilder().build(),
            AuthUI.IdpConfig.EmailBuilder().build(),
            AuthUI.IdpConfig.PhoneBuilder().build()
        )

        // Create and launch sign-in intent
        startActivityForResult(
            AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setLogo(R.mipmap.ic_launcher_round)      // Set logo drawable
                .setTosAndPrivacyPolicyUrls(
                    "https://legal.example/terms.html",
                    "https://legal.example/terms.html"
                )      // Set ToS + Privacy Policy links
                .build(),
            RC_SIGN_IN
        )
    }

}
