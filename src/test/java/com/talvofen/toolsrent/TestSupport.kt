package com.talvofen.toolsrent

import androidx.work.impl.WorkManagerImpl
import com.squareup.picasso.Picasso
import com.talvofen.syncserver.SyncServer
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.utils.AuthUtils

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

    fun reset() {
        clearStatic(WorkManagerImpl::class.java, "sDelegatedInstance")
        clearStatic(WorkManagerImpl::class.java, "sDefaultInstance")
        clearStatic(Picasso::class.java, "singleton")
        clearStatic(DbHelper::class.java, "db")
        AuthUtils.resetToken()
    }

    private fun clearStatic(cls: Class<*>, name: String) {
        val f = cls.getDeclaredField(name)
        f.isAccessible = true
        f.set(null, null)
    }
}
