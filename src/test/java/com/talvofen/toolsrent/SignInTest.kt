/*
 * Signs in through the FirebaseUI sign-in screen using TestSupport.signIn. It then checks that
 * Firebase has a current user, that the orders tab is showing with the bottom navigation visible,
 * and that owner credentials from the server end up in ToolsPrefs. Those credentials arrive from
 * background work, so the last check polls.
 */
package com.talvofen.toolsrent

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.talvofen.toolsrent.fragments.OrdersFragment
import com.talvofen.toolsrent.utils.ToolsPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @After
    fun tearDown() = TestSupport.reset()

    @Test
    fun signInThroughTheUiLandsOnOrdersTabAndSavesOwner() {
        val activity = TestSupport.signIn()
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is OrdersFragment)
        // Bottom navigation is expected to be visible once signed in.
        assertEquals(View.VISIBLE, activity.findViewById<BottomNavigationView>(R.id.navigation).visibility)
        // The sign-in job posts the token to the server and saves the owner it answers.
        TestSupport.waitFor { ToolsPrefs.getAuthCredentials(activity) != null }
    }
}
