/*
 * Sets up process-wide services when the application process starts: WorkManager with debug-level
 * logging, a full sync through NetworkSyncManager, the global Toasty style, and a Picasso
 * singleton. WorkManager is initialized explicitly before the sync call, and Picasso is installed
 * last as the shared instance.
 */
package com.talvofen.toolsrent

import android.graphics.Typeface
import android.util.Log
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import androidx.work.WorkManager
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import es.dmoral.toasty.Toasty

class App : MultiDexApplication() {

    companion object {
        val TAG = App::class.qualifiedName!!
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")

        val config = Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)

                .build()
        // WorkManager.initialize throws if WorkManager is already initialized, so this must run
        // only once per process.
        WorkManager.initialize(this, config)

        NetworkSyncManager.syncAll()

        Toasty.Config.getInstance()
                .tintIcon(true)
                .setToastTypeface(Typeface.SANS_SERIF)
                .setTextSize(14)
                .allowQueue(true)
                .apply()

        val built = Picasso.Builder(this)
                .downloader(OkHttp3Downloader(this, Integer.MAX_VALUE.toLong()))
                .build()
        built.setIndicatorsEnabled(false)
        built.isLoggingEnabled = false
        // setSingletonInstance throws if a Picasso singleton already exists, so this must run
        // before any Picasso.get() call.
        Picasso.setSingletonInstance(built)
    }
}
