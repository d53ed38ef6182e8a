/*
 * Base view model for one entity type: subclasses supply a LiveData lookup by id and share a
 * WorkManager instance, and Callback reports add and update outcomes.
 */
package com.talvofen.toolsrent.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.work.WorkManager

abstract class BaseViewModel<ENTITY: Any> : ViewModel() {

    abstract fun getEntityById(context: Context, id: String): LiveData<ENTITY>

    protected val mWorkManager = WorkManager.getInstance()

    interface Callback {
        fun onAdded(success: Boolean)
        fun onUpdated(success: Boolean)
    }
}
