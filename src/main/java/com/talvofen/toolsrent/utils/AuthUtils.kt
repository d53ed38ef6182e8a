/*
 * Caches the auth token in memory, loads it from stored credentials on first use, and checks login
 * through Firebase.
 */
package com.talvofen.toolsrent.utils

import android.content.Context
import android.util.Log
import com.google.firebase.auth.FirebaseAuth

class AuthUtils {
    companion object {
        val TAG = AuthUtils::class.qualifiedName!!
        /**
         * This cache is shared by all callers until resetToken clears it.
         */
        var tokenCached: String? = null

        fun getToken(ctx: Context) : String? {

            // An empty cached token counts as missing and triggers a reload from prefs.
            return if (!tokenCached.isNullOrEmpty()) {
                tokenCached
            } else {
                Log.d(TAG, "getToken initializing...")
                val authCredentials = ToolsPrefs.getAuthCredentials(ctx)
                if (authCredentials != null) {
                    // Throws if credentials are stored but have no token.
                    tokenCached = authCredentials.token!!
                    tokenCached
                } else {
                    null
                }
            }

        }

        fun resetToken() {
            tokenCached = null
        }

        /**
         * Checks only Firebase's current user, not whether a token is cached.
         */
        fun isUserLogged(): Boolean {
            return FirebaseAuth.getInstance().currentUser != null
        }
    }
}
