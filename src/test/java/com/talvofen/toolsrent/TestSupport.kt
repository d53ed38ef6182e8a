package com.talvofen.toolsrent

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.firebase.ui.auth.SignInActivity
import com.squareup.picasso.Picasso
import com.talvofen.syncserver.SyncServer
import com.talvofen.toolsrent.network.NetworkAPIClient
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.utils.AuthUtils
import com.talvofen.toolsrent.utils.ToolsPrefs
import com.talvofen.toolsrent.workers.MainWorker
import kotlin.concurrent.thread
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Robolectric makes a new App for every test while static state lives on: each test clears what
 * App.onCreate sets once (WorkManager, Picasso) and the app's own singletons.
 */
object TestSupport {

    /** One sync server replacement for the whole run; the app reaches it through its setting. */
    val server: SyncServer by lazy {
        SyncServer.start(0).also {
            System.setProperty("toolsrent.server.url", it.baseUrl())
            System.setProperty("toolsrent.photo.url", it.baseUrl())
        }
    }

    /**
     * Starts MainActivity signed out and signs in as a person does: the sign-up button, then the
     * sign-in screen with an e-mail; the result goes back to MainActivity.
     */
    fun signIn(email: String = "owner@shop.test"): MainActivity {
        server
        networkValidated()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.do_login).performClick()
        val intent = shadowOf(activity).nextStartedActivityForResult
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, intent.intent).setup().get()
        val form = signIn.window.decorView
        all(form).filterIsInstance<EditText>().first().setText(email)
        all(form).filterIsInstance<Button>().first { it.text == "Sign in" }.performClick()
        shadowOf(activity).receiveResult(intent.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * Robolectric's network is connected but not validated, which WorkManager's CONNECTED
     * constraint asks for from API 26 on: mark it validated, as on a device with internet.
     */
    fun networkValidated() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /** Signs in and lets the sync that sign-in starts finish: it drops local rows the server lacks. */
    fun signInAndSettle(email: String): MainActivity {
        val activity = signIn(email)
        waitFor { ToolsPrefs.getAuthCredentials(activity) != null }
        settle()
        return activity
    }

    /** Waits until every job the app gave WorkManager has finished. */
    fun settle() = waitFor {
        WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosByTag(MainWorker::class.java.name).get().all { it.state.isFinished }
    }

    /** Room refuses blocking queries on the main thread, which is the test thread here. */
    fun <T> db(block: () -> T): T {
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    fun waitFor(timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    fun reset() {
        clearStatic(WorkManagerImpl::class.java, "sDelegatedInstance")
        clearStatic(WorkManagerImpl::class.java, "sDefaultInstance")
        clearStatic(Picasso::class.java, "singleton")
        clearStatic(DbHelper::class.java, "db")
        clearStatic(NetworkAPIClient::class.java, "retrofit") // holds the last test's App (its prefs, its token)
        AuthUtils.resetToken()
    }

    private fun clearStatic(cls: Class<*>, name: String) {
        val f = cls.getDeclaredField(name)
        f.isAccessible = true
        f.set(null, null)
    }
}
