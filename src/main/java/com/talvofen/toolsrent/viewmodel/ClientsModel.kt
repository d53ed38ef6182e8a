/*
 * Gives the UI client records from the local database through the client DAO and LiveData, and
 * calls NetworkSyncManager.sendPendingClients after local changes. Reads of a single client, the
 * full list or a search run on the io scheduler and post into lazily created LiveData. The list
 * and search queries share one subscription handle, so only the latest query feeds the list
 * LiveData. Inserts and updates run on a new thread, then on the main thread notify the Callback,
 * start the send and show a toast.
 */
package com.talvofen.toolsrent.viewmodel

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.RClient

import es.dmoral.toasty.Toasty

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ClientsModel : BaseViewModel<RClient>() {

    companion object {
        val TAG = ClientsModel::class.qualifiedName!!
    }

    private lateinit var client: MutableLiveData<RClient>
    private lateinit var clientsLiveData: MutableLiveData<List<RClient>>
    /**
     * Holds the current list or search subscription; each new query disposes it first, so an
     * earlier query's emissions stop overwriting the list.
     */
    private var listDisposable: Disposable? = null

    /**
     * Reuses one LiveData across calls and subscribes anew each time, so a caller may still see
     * the previously loaded client until the new lookup emits.
     */
    override fun getEntityById(ctx: Context, id: String): LiveData<RClient> {
        Log.d(TAG, "getEntityById")
        if (!::client.isInitialized) {
            Log.d(TAG, "getAllClients case 1")
            client = MutableLiveData<RClient>()
        }
        DbHelper.getClientDao(ctx).findById(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { client ->
                Log.d(TAG, "getEntityById rx result it.size $client")
                this.client.postValue(client)
            }
        return client
    }

    /**
     * If the insert throws, the error branch reports false to the listener and shows the error
     * toast instead of starting the send.
     */
    fun addNew(ctx: Context, rClient: RClient, listener: Callback?) {
        Log.d(TAG, "addNew")
        Observable.fromCallable {DbHelper.getClientDao(ctx).insert(rClient)}
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(TAG, "onNext it $it")
                listener?.onAdded(true)
                NetworkSyncManager.sendPendingClients()
                Toasty.success(ctx, R.string.success_client_created, Toast.LENGTH_SHORT, true).show()
            },{
                Log.d(TAG, "onError it $it")
                listener?.onAdded(false)
                Toasty.error(ctx, R.string.error_dublicate_client, Toast.LENGTH_SHORT, true).show()
            })
    }

    fun update(ctx: Context, client: RClient, listener: Callback) {
        Log.d(TAG, "update")
        Observable.fromCallable {
            // Clearing syncState before the write means the saved row is flagged as not yet
            // synced.
            client.syncState = false
            DbHelper.getClientDao(ctx).update(client)
        }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(TAG, "onNext it $it")
                listener.onUpdated(true)
                NetworkSyncManager.sendPendingClients()
                Toasty.success(ctx, R.string.success_client_updated, Toast.LENGTH_SHORT, true).show()
            },{
                Log.d(TAG, "onError it $it")
                listener.onUpdated(false)
                Toasty.error(ctx, R.string.error_dublicate_client, Toast.LENGTH_SHORT, true).show()
            })
    }

    /**
     * Creates the LiveData before loadUsers, whose subscription posts into it, and then returns
     * that same instance.
     */
    fun getAllClients(context: Context): LiveData<List<RClient>> {
        Log.d(TAG, "getAllClients")
        getClientsLiveData()
        loadUsers(context)
        return clientsLiveData
    }

    private fun getClientsLiveData(): MutableLiveData<List<RClient>> {
        if (!::clientsLiveData.isInitialized) {
            Log.d(TAG, "getAllClients case 1")
            clientsLiveData = MutableLiveData<List<RClient>>()
        }
        return clientsLiveData
    }

    private fun loadUsers(ctx: Context) {
        Log.d(TAG, "loadUsers")
        listDisposable?.dispose()
        listDisposable = DbHelper.getClientDao(ctx).getAll().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it ->
                Log.d(TAG, "loadUsers rx result it.size " + it.size)
                getClientsLiveData().postValue(it)
            }
    }

    /**
     * Wraps the text with DbHelper.wrapByLike before querying and replaces the full-list
     * subscription, so the results land in the LiveData returned by getAllClients.
     */
    fun search(ctx: Context, str: String) {
        Log.d(TAG, "search by str $str")
        val s = DbHelper.wrapByLike(str)
        listDisposable?.dispose()
        listDisposable = DbHelper.getClientDao(ctx).findClient(s)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it ->
                Log.d(TAG, "search rx result it.size " + it.size)
                getClientsLiveData().postValue(it)
            }
    }

    /**
     * Marks the client deleted by uid rather than removing the row; nothing observes the result.
     */
    fun deleteClient(ctx: Context, item: RClient) {
        Log.d(TAG, "deleteClient")
        Single.fromCallable {
            DbHelper.getClientDao(ctx).markDeleted(item.uid)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }
}
