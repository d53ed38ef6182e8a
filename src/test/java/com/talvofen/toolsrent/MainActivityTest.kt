/*
 * Starts MainActivity with no sign-in and checks that it opens on the sign-up page: SignUpFragment
 * in the container, the auth title, the bottom navigation gone and the login button shown.
 */
package com.talvofen.toolsrent

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvofen.toolsrent.fragments.SignUpFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() = TestSupport.reset()

    @Test
    fun signedOutStartShowsSignUpPageWithoutTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The looper is run so posted fragment transactions take effect before the container is
        // inspected.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is SignUpFragment)
        assertEquals(activity.getString(R.string.page_auth), activity.supportActionBar!!.title)
        assertEquals(View.GONE, activity.findViewById<BottomNavigationView>(R.id.navigation).visibility)
        assertTrue(activity.findViewById<View>(R.id.do_login).isShown)
    }
}
