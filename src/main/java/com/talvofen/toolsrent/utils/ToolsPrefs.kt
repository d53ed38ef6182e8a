/*
 * Reads and writes app settings in the default shared preferences: a barcode flag, a premium
 * subscription flag, the last opened page and the owner's login data. The login data is stored as
 * a Gson JSON string. Every setter commits with apply, which writes to disk in the background but
 * updates the in-memory values at once, so a getter called right after already sees the new value.
 */
package com.talvofen.toolsrent.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.talvofen.toolsrent.Page
import com.talvofen.toolsrent.network.entities.Owner

class ToolsPrefs {

    companion object {
        const val KEY_USE_BARCODE = "key_key_use_barcode"
        const val KEY_IS_PREMIUM_SUBSCRIPTION_ACTIVATED = "key_is_premium_subscription_activated"
        const val KEY_LAST_USED_PAGE = "key_last_used_page"
        const val KEY_CREDENTIALS = "key_credentials"

        const val ORDERS_LIMIT_WITHOUT_SUBSC = 20

        /**
         * Defaults to true when the key was never written.
         */
        fun isUseBarCode(context: Context): Boolean = getPrefs(context).getBoolean(KEY_USE_BARCODE, true)

        fun saveUseBarCode(context: Context, isUseBarCode: Boolean) =
            getPrefs(context)
                .edit()
                .putBoolean(KEY_USE_BARCODE, isUseBarCode)
                .apply()

        fun isPremiumSubscriptionActivated(context: Context): Boolean = getPrefs(context).getBoolean(KEY_IS_PREMIUM_SUBSCRIPTION_ACTIVATED,
            false)

        fun savePremiumSubscription(context: Context, b: Boolean) = getPrefs(context).edit().putBoolean(KEY_IS_PREMIUM_SUBSCRIPTION_ACTIVATED, b).apply()

        /**
         * Falls back to ORDERS when nothing is stored; a stored string that is not the name of a
         * Page constant makes valueOf throw IllegalArgumentException.
         */
        fun getLastPage(context: Context): Page =
            Page.valueOf(getPrefs(context)
                .getString(KEY_LAST_USED_PAGE, Page.ORDERS.name) ?: Page.ORDERS.name)

        fun saveLastPage(context: Context, page: Page) = getPrefs(context).edit().putString(KEY_LAST_USED_PAGE, page.name).apply()

        /**
         * Returns null until saveAuthCredentials runs, or after clearAuthCredentials; otherwise it
         * rebuilds the Owner from JSON with a new Gson instance.
         */
        fun getAuthCredentials(context: Context): Owner? {
            val string = getPrefs(context).getString(KEY_CREDENTIALS, null)
            if (string != null) {
                return GsonBuilder().create().fromJson(string, Owner::class.java)
            } else {
                return null
            }
        }

        fun saveAuthCredentials(context: Context, owner: Owner) = getPrefs(context).edit().putString(KEY_CREDENTIALS,
            GsonBuilder().create().toJson(owner)).apply()

        fun clearAuthCredentials(context: Context) = getPrefs(context).edit().remove(KEY_CREDENTIALS).apply()

        private fun getPrefs(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)


    }
}
