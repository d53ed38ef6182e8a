/*
 * Exposes goods from the local database to the UI through LiveData, and writes new or changed
 * goods back before starting a network send. The three list queries (search, getAll,
 * getAllAvailable) share one lazily created list holder and one subscription slot. Whichever of
 * them ran last is the only stream feeding the list, and the previous list stays visible until the
 * new query emits. Single lookups get their own holder per call. Inserts and updates run on a new
 * thread and report to the callback on the main thread; only a successful write triggers
 * sendPendingGoods.
 */
package com.talvofen.toolsrent.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.RGood
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class GoodModel : BaseViewModel<RGood>() {
    companion object {
        val TAG = GoodModel::class.qualifiedName!!
    }

    /**
     * Shared list holder returned by getAll and getAllAvailable and filled by search, so its
     * observers see the results of whichever list query ran last.
     */
    internal var goodsLiveData: MutableLiveData<List<RGood>>? = null
    /**
     * Subscription of the active list query; every list method disposes it before replacing it, so
     * only one query posts into the shared holder at a time.
     */
    private var listDisposable: Disposable? = null

    override fun getEntityById(ctx: Context, goodId: String) : LiveData<RGood>  {
        Log.d(TAG, "getEntityById")
        // A new holder is made on every call, and each lookup posts to the holder of its own call.
        val goodLD = MutableLiveData<RGood>()
        DbHelper.getGoodsDao(ctx)
            .findById(goodId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                Log.d(TAG, "getEntityById rx result it.size $it")
                goodLD.postValue(it)
            }
        return goodLD
    }

    /**
     * Returns nothing; results land in the shared holder. With a null status, every good matching
     * the pattern is searched. With a status, picker mode uses the goods-or-services query, and
     * otherwise the goods query is called with false.
     */
    fun search(ctx: Context, str : String, goodStatus: GoodStatus?, pickerMode: Boolean = false) {
        Log.d(TAG, "search by str $str and status $goodStatus")
        val query = DbHelper.wrapByLike(str)
        val goodDao = DbHelper.getGoodsDao(ctx)
        val findByLikeFilteredStatuses =
            if (goodStatus == null)
                goodDao.findGood(query)
            else {
                if (pickerMode)
                    goodDao.findGoodOrServicesWithStatuses(query, goodStatus)
                else
                    goodDao.findGoodWithStatuses(query, false, goodStatus)
            }
        // Dropping the earlier getAll, getAllAvailable or search stream keeps its later emissions
        // from overwriting these results.
        listDisposable?.dispose()
        listDisposable = findByLikeFilteredStatuses
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Log.d(TAG, "search - loadGoods rx result it.size ${it.size}")
                getGoodsLiveData().postValue(it)
            }
    }

    /**
     * A null listener is allowed. Success means the insert callable returned without throwing.
     */
    fun addNew(ctx : Context, rGood : RGood, listener: BaseViewModel.Callback?) {
        Log.d(TAG, "addNew")
        Observable
            .fromCallable { DbHelper.getGoodsDao(ctx).insert(rGood)}
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                Log.d(TAG, "onNext it $it")
                listener?.onAdded(true)
                // Runs inside onNext, so the send starts only after the insert has finished.
                sendPendingGoodsToServer()
            }, {
                Log.d(TAG, "onError it $it")
                listener?.onAdded(false)
            })
    }

    private fun sendPendingGoodsToServer() {
        Log.d(TAG, "sendPendingGoodsToServer")
        NetworkSyncManager.sendPendingGoods()
    }

    /**
     * Returns the shared holder at once, so it may still show the previous query's list until this
     * stream first emits.
     */
    fun getAll(context: Context): LiveData<List<RGood>> {
        Log.d(TAG, "getAll")
        val goodsLiveData = getGoodsLiveData()

        val goodsFlowable = DbHelper.getGoodsDao(context).getAll()
        listDisposable?.dispose()
        listDisposable = goodsFlowable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Log.d(TAG, "getAll rx result it.size ${it.size}")
                getGoodsLiveData().postValue(it)
            }

        return goodsLiveData
    }

    /**
     * Creates the holder on first use, and every later call returns that same instance for the
     * life of this model.
     */
    private fun getGoodsLiveData() =
        if (goodsLiveData == null) {
            goodsLiveData = MutableLiveData<List<RGood>>()
            goodsLiveData!!
        } else {
            goodsLiveData!!
        }

    /**
     * Like getAll, but limited to IN_STOCK goods. Calling it cancels any running getAll or search
     * stream, because they share the subscription slot.
     */
    fun getAllAvailable(context: Context): LiveData<List<RGood>> {
        Log.d(TAG, "getAllByStatuses")
        val goodsLiveData = getGoodsLiveData()

        val goodsFlowable = DbHelper.getGoodsDao(context).getAllByStatuses(GoodStatus.IN_STOCK)
        listDisposable?.dispose()
        listDisposable = goodsFlowable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Log.d(TAG, "getAll rx result it.size ${it.size}")
                getGoodsLiveData().postValue(it)
            }

        return goodsLiveData
    }

    fun update(ctx: Context, rgood: RGood, listener: Callback) {
        Log.d(TAG, "update")
        // The caller's object is changed in place, so syncState stays false on it even if the
        // update fails.
        Observable.fromCallable {
            rgood.syncState = false
            DbHelper.getGoodsDao(ctx).update(rgood)
        }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                Log.d(TAG, "update onNext it $it")
                listener.onUpdated(true)
                // Called only after the write succeeds, so the row saved as unsynced is already
                // stored when the send starts.
                sendPendingGoodsToServer()
            }, {
                Log.d(TAG, "update onError it $it")
                listener.onUpdated(false)
            })
    }
}
