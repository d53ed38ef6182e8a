/*
 * Serves the company configuration to the UI and saves changes to it. getEntityById ignores its
 * id: it streams the configuration from the settings DAO into one reused holder, and onCleared
 * disposes that stream. insert and update write on a new thread and report to the callback on the
 * main thread. On success they call sendPendingConfig.
 */
package com.talvofen.toolsrent.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SettingsViewModel : BaseViewModel<RCompanyConfig>() {
    companion object {
        val TAG = SettingsViewModel::class.qualifiedName!!
    }

    /**
     * The id is never used, so any value returns the same configuration stream.
     */
    override fun getEntityById(ctx: Context, id: String): LiveData<RCompanyConfig> {
        Log.d(TAG, "loadUsers")
        // The holder is created once and reused, so every call returns the same LiveData. Each
        // call replaces the subscription that posts into it.
        if (myCompany == null) {
            Log.d(TAG, "getEntityById case 1")
            myCompany = MutableLiveData()
        }
        // Without this dispose, repeated calls would leave several streams posting into the same
        // holder.
        configDisposable?.dispose()
        configDisposable = DbHelper.getCompanySettingsDao(ctx)
            .getCompanyConfigFlowable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Log.d(TAG, "getEntityById rx result it.size $it")
                myCompany!!.postValue(it)
            }
        return myCompany!!
    }

    /**
     * Stays null until getEntityById first runs.
     */
    internal var myCompany: MutableLiveData<RCompanyConfig>? = null
    private var configDisposable: Disposable? = null

    /**
     * Only the configuration stream is disposed here. Insert and update keep no disposable, and
     * each fromCallable emits once and completes.
     */
    override fun onCleared() {
        configDisposable?.dispose()
    }

    /**
     * The listener may be null here but not in update.
     */
    fun insert(ctx : Context, companyConfig : RCompanyConfig, listener: Callback?) {
        Log.d(TAG, "addNew")
        Observable
            .fromCallable { DbHelper.getCompanySettingsDao(ctx).insert(companyConfig)}
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                Log.d(TAG, "onNext it $it")
                listener?.onAdded(true)
                NetworkSyncManager.sendPendingConfig()
            }, {
                Log.d(TAG, "onError it $it")
                listener?.onAdded(false)
            })
    }

    fun update(ctx: Context, config: RCompanyConfig, listener: Callback) {
        Log.d(TAG, "update")
        // Unlike the goods update, no sync flag is cleared before writing; success alone triggers
        // sendPendingConfig.
        Observable.fromCallable { DbHelper.getCompanySettingsDao(ctx).update(config) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                Log.d(TAG, "onNext it $it")
                listener.onUpdated(true)
                NetworkSyncManager.sendPendingConfig()
            }, {
                Log.d(TAG, "onError it $it")
                listener.onUpdated(false)
            })
    }
}
