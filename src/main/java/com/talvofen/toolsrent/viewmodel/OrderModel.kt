/*
 * Order screens read and change orders in Room through DAOs, running each query on an RxJava
 * background scheduler and handing results back on the main thread. Reads post into LiveData:
 * getEntityById and getOrderWithGoods each have their own holder, while getAll and search share
 * ordersLiveData and the lastTotalCnt field. Writes report through a Callback, a Toasty message or
 * a sticky EventBus event. Each write also moves goods on or off stock through GoodStateHelper,
 * sets syncState to false and then asks NetworkSyncManager to upload pending rows. search posts
 * into ordersLiveData without creating it, so getOrdersLD or getAll must run before it.
 */
package com.talvofen.toolsrent.viewmodel

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.eventbus.LoadOrdersEvent
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.AllGoodsOfOrder
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.room.entities.RGoodInOrder
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.room.helpers.GoodStateHelper

import es.dmoral.toasty.Toasty

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Publisher

class OrderModel : BaseViewModel<ROrder>() {
    companion object {
        private val TAG: String = OrderModel::class.qualifiedName!!
    }

    /**
     * Holds the order list paired with the count from getNotDeletedRowCount. getAll fills it, and
     * search reuses it with the last known count.
     */
    private lateinit var ordersLiveData: MutableLiveData<Pair<List<AllGoodsOfOrder>, Int>>
    private lateinit var order : MutableLiveData<ROrder>
    private lateinit var oneOrderLiveData : MutableLiveData<AllGoodsOfOrder>

    /**
     * Each read or write that stores its subscription here disposes it on its first result, so a
     * DB stream is read once. A new call overwrites the stored reference.
     */
    lateinit var addDisposable : Disposable
    lateinit var getAllDisposable: Disposable
    lateinit var searchDisposable : Disposable
    lateinit var findByIdWithGoodsDisposable : Disposable

    /**
     * Set only in getAll's combiner. It stays 0 until getAll has emitted once, and search sends it
     * unchanged with its own results.
     */
    var lastTotalCnt : Int = 0

    /**
     * Every call makes a new subscription into the same LiveData and keeps no reference to it, so
     * nothing here ever cancels it.
     */
    override fun getEntityById(ctx: Context, id: String): LiveData<ROrder> {
        Log.d(TAG, "getEntityById")
        if (!::order.isInitialized) {
            Log.d(TAG, "getAllClients case 1")
            order = MutableLiveData<ROrder>()
        }

        val rxListener : Consumer<ROrder> = Consumer<ROrder> {
            Log.d(TAG, "getEntityById rx result it.size $it")
            order.postValue(it)
        }

        DbHelper.getOrdersDao(ctx).findById(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(rxListener)
        return order
    }

    /**
     * Gives a one-shot snapshot of one order and its goods. Repeated calls reuse one LiveData, so
     * observers see the latest result.
     */
    fun getOrderWithGoods(ctx: Context, orderId : String) : LiveData<AllGoodsOfOrder> {
        Log.d(TAG, "getOrderWithGoods")
        Log.d(TAG, "getOrderWithGoods")
        if (!::oneOrderLiveData.isInitialized) {
            oneOrderLiveData = MutableLiveData<AllGoodsOfOrder>()
        }

        val rxListener : Consumer<AllGoodsOfOrder> = Consumer<AllGoodsOfOrder> {
            Log.d(TAG, "getOrderWithGoods rx result it.size ${it?.goodsInRGoodInOrder?.size}")
            oneOrderLiveData.postValue(it)

            // Disposing after the first emission stops later DB changes from re-posting this
            // order.
            findByIdWithGoodsDisposable.dispose()
        }

        findByIdWithGoodsDisposable = DbHelper.getOrdersDao(ctx).findByIdWithGoods(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(rxListener)

        return oneOrderLiveData
    }

    /**
     * In edit mode the whole goods list is rebuilt: every good linked now goes back to stock, the
     * links are deleted, and goodsInOrder is inserted fresh. For example, changing goods A,B to
     * A,C returns A and B to stock and then takes A and C again.
     */
    fun addNewOrUpdate(
        ctx : Context,
        order : ROrder,
        goodsInOrder : List<RGoodInOrder>,
        editMode : Boolean,
        listener: BaseViewModel.Callback?
    ) {
        Log.d(TAG, "addNew")

        val task = Observable.fromCallable<Unit> {
            Log.d(TAG, "addNew call() RX ")
            val orderRepository = DbHelper.getOrdersDao(ctx)
            if (editMode)
                orderRepository.update(order)
            else
                orderRepository.insert(order)

            //return goods on stock if we're in update mode
            if (editMode) {
                // Reads the links left over from the last save, before they are deleted below.
                val listOfGoodsInOrder = DbHelper.getGoodsDao(ctx).getGoodsInOrder(order.uid)
                Log.d(
                    TAG, "returnGoodsOnStock listOfGoodsInOrder.size " + listOfGoodsInOrder.size
                )
                listOfGoodsInOrder.forEach {
                    Log.d(TAG, "returnGoodsOnStock listOfGoodsInOrder it good_id ${it.good_id}")
                    //return back on stock
                    GoodStateHelper.returnGoodToStock(ctx, it.good_id!!, false)
                }

                //remove all goods from order
                DbHelper.getOrdersDao(ctx).deleteAllGoodsFromOrder(order.uid)
            }

            // Goods upload only when a stock item was taken. A list holding only service rows,
            // asService true, inserts the rows but leaves stock and goods sync alone.
            var bNeedForceSync: Boolean = false
            goodsInOrder.forEach {
                if (!it.asService) {
                    bNeedForceSync = true
                    DbHelper.getOrdersDao(ctx).insert(it)
                    GoodStateHelper.takeGoodToOrder(ctx, it.good_id, false)
                } else {
                    DbHelper.getOrdersDao(ctx).insert(it)
                }
            }

            if (bNeedForceSync)
                NetworkSyncManager.sendPendingGoods()
        }

        // Runs on the main thread after the DB writes have finished, so the order upload sees the
        // saved rows.
        val listenerTask: Consumer<Unit> = Consumer<Unit> {
            Log.d(TAG, "addNew onNext it $it listener $listener")
            listener?.onAdded(true)

            NetworkSyncManager.sendPendingOrder()

            addDisposable.dispose()
        }
        val errorListenerTask: Consumer<Throwable> = Consumer<Throwable> {
            Log.d(TAG, "addNew onError it $it")
            listener?.onAdded(false)

            addDisposable.dispose()
        }

        // newThread gives each save its own thread. An exception in any DB step goes to
        // errorListenerTask, and steps already written stay written.
        addDisposable = task
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(listenerTask, errorListenerTask)
    }

    /**
     * Filters orders by text and status and posts the result together with lastTotalCnt, not a
     * count of the matches.
     */
    fun search(ctx: Context, str : String, orderStatus: OrderStatus) {
        Log.d(TAG, "search by str " + str)

        val listener : Consumer<List<AllGoodsOfOrder>> = Consumer<List<AllGoodsOfOrder>> {
            Log.d(TAG, "search rx result it.size ${it.size}")
            ordersLiveData.postValue(Pair(it, lastTotalCnt))
            searchDisposable.dispose()
        }

        val query : String = DbHelper.wrapByLike(str)
        // Disposes any earlier search that has not answered yet, so only the newest query posts.
        if (::searchDisposable.isInitialized) searchDisposable.dispose()
        searchDisposable = DbHelper.getOrdersDao(ctx).findOrder(query, orderStatus)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(listener)
    }

    /**
     * Creates the holder lazily and returns the same instance every time, so observers stay
     * attached across getAll and search calls.
     */
    fun getOrdersLD() : LiveData<Pair<List<AllGoodsOfOrder>, Int>> {
        if (!::ordersLiveData.isInitialized) {
            ordersLiveData = MutableLiveData<Pair<List<AllGoodsOfOrder>, Int>>()
        }
        return ordersLiveData
    }

    fun getAll(context: Context, orderStatus: OrderStatus) {
        Log.d(TAG, "getAll orderStatus " + orderStatus)
        if (!::ordersLiveData.isInitialized) {
            ordersLiveData = MutableLiveData<Pair<List<AllGoodsOfOrder>, Int>>()
        }

        val ordersDao = DbHelper.getOrdersDao(context)
        // OPENED uses getAllWithGoodsRx. Every other status, such as CLOSED or ARCHIVED, uses
        // getAllWithGoodsRxCloseDateOrder.
        val allWithGoodsRx : Flowable<List<AllGoodsOfOrder>> =
        when (orderStatus) {
            OrderStatus.OPENED -> ordersDao.getAllWithGoodsRx(orderStatus)
            else -> ordersDao.getAllWithGoodsRxCloseDateOrder(orderStatus)
        }

        val listener : Consumer<Pair<List<AllGoodsOfOrder>, Int>> = Consumer<Pair<List<AllGoodsOfOrder>, Int>> {
            Log.d(TAG, "getAll rx result it.size ${it.first.size} total row cnt is ${it.second}")
            ordersLiveData.postValue(it)
            getAllDisposable.dispose()
        }

        if (::getAllDisposable.isInitialized) getAllDisposable.dispose()
        // For each list emitted, flatMap subscribes to the row-count stream and the BiFunction
        // pairs the list with each count. For example, 3 orders and a count of 10 give Pair(list,
        // 10) and set lastTotalCnt to 10. The listener posts the first pair and disposes.
        getAllDisposable = allWithGoodsRx
            .flatMap(
                Function<List<AllGoodsOfOrder>, Publisher<out Int>> {
                    Log.d(TAG, "getAll case flatMap it")
                    return@Function DbHelper.getOrdersDao(
                        context
                    ).getNotDeletedRowCount()
                },
                BiFunction<List<AllGoodsOfOrder>, Int, Pair<List<AllGoodsOfOrder>, Int>> {
                            list: List<AllGoodsOfOrder>,
                            cnt: Int ->
                    Log.d(TAG, "getAll case flatMap it case 2")
                    lastTotalCnt = cnt
                    Pair(list, cnt)
                })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(listener)
    }

    /**
     * Marks the order deleted instead of removing the row, so it stays in the DB for upload. Its
     * goods go back to stock first.
     */
    fun delete(ctx: Context, order : ROrder) {
        Log.d(TAG, "deleteOrder $order")

        val task = Observable.fromCallable<Unit> {
            returnGoodsOnStock(ctx, order.uid)
            order.deleted = true
            order.syncState = false
            DbHelper.getOrdersDao(ctx).update(order)
            NetworkSyncManager.sendPendingOrder()
        }

        val listenerTask: Consumer<Unit> = Consumer<Unit> {
            Log.d(TAG, "deleteOrder onNext it $it")
            // Posted sticky, so a subscriber that registers later still receives it. It always
            // asks for the OPENED list, whatever the deleted order's status was.
            EventBus.getDefault().postSticky(LoadOrdersEvent(OrderStatus.OPENED))
            Toasty.success(ctx,
                R.string.success_order_deleted, Toast.LENGTH_SHORT, true).show()
        }

        val errorListenerTask: Consumer<Throwable> = Consumer<Throwable> {
            Log.d(TAG, "deleteOrder onError it $it")
            Toasty.error(ctx,
                R.string.order_order_deleted, Toast.LENGTH_SHORT, true).show()
        }

        task
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(listenerTask, errorListenerTask)
    }

    /**
     * Closes the order and updates the client. numberOrders goes up by one and the client's rating
     * is replaced by this order's rating, not averaged. The client is saved and queued for upload
     * before the goods are released and the order is saved.
     */
    fun closeOrder(ctx: Context, order : ROrder, client : RClient,
        rating : Int, listener : BaseViewModel.Callback) {

        Log.d(TAG, "closeOrder")

        // The Int emitted is the return value of the last expression, the final Log.d call, not
        // resUpdate.
        val task = Observable.fromCallable<Int> {
            order.orderStatus = OrderStatus.CLOSED
            order.closeDate = System.currentTimeMillis()
            order.rating = rating
            order.syncState = false

            client.numberOrders = client.numberOrders + 1
            client.rating = rating
            client.syncState = false
            DbHelper.getClientDao(ctx).update(client)
            NetworkSyncManager.sendPendingClients(null)

            //release good
            returnGoodsOnStock(ctx, order.uid)

            //update order
            val resUpdate = DbHelper.getOrdersDao(ctx).update(order)
            NetworkSyncManager.sendPendingOrder(null)
            Log.d(TAG, "closeOrder resUpdate " + resUpdate)
        }

        // Callers learn the outcome only through listener.onUpdated. A failure in any step gives
        // false, even if the client update has already been written.
        val listenerTask: Consumer<Int> = Consumer<Int> {
            Log.d(TAG, "closeOrder onNext it $it")
            listener.onUpdated(true)

            Toasty.success(ctx,
                R.string.success_order_closed, Toast.LENGTH_SHORT, true).show()
        }
        val errorListenerTask: Consumer<Throwable> = Consumer<Throwable> {
            Log.d(TAG, "closeOrder onError it $it")
            listener.onUpdated(false)
            Toasty.error(ctx,
                R.string.error_order_closing, Toast.LENGTH_SHORT, true).show()
        }

        task
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(listenerTask, errorListenerTask)
    }

    /**
     * Changes only the status and sync flag. Unlike delete and closeOrder, it leaves stock alone.
     */
    fun moveToArchive(ctx : Context, order : ROrder, listener : BaseViewModel.Callback) {
        Log.d(TAG, "moveToArchive")

        // No reference to this subscription is kept, so it runs until it finishes.
        Observable.fromCallable<Int> {
            order.orderStatus = OrderStatus.ARCHIVED
            order.syncState = false

            //update order
            val resUpdate = DbHelper.getOrdersDao(ctx).update(order)
            NetworkSyncManager.sendPendingOrder(null)
            Log.d(TAG, "moveToArchive resUpdate " + resUpdate)
        }
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
                Log.d(TAG, "moveToArchive onNext it $it")
                listener.onUpdated(true)

                Toasty.success(ctx,
                    R.string.success_order_archived, Toast.LENGTH_SHORT, true).show()
            },
            {
                Log.d(TAG, "moveToArchive onError it $it")
                listener.onUpdated(false)
                Toasty.error(ctx,
                    R.string.error_order_archived, Toast.LENGTH_SHORT, true).show()
            }
        )
    }

    /**
     * Called from worker threads inside the delete and closeOrder tasks. A link with a null
     * good_id throws at the !!, which fails the surrounding task and reaches its error consumer.
     */
    private fun returnGoodsOnStock(ctx: Context, orderUid: String) {
        Log.d(TAG, "returnGoodsOnStock")

        val listOfGoodsInOrder = DbHelper.getGoodsDao(ctx).getGoodsInOrder(orderUid)
        Log.d(TAG, "returnGoodsOnStock listOfGoodsInOrder.size " + listOfGoodsInOrder.size)
        listOfGoodsInOrder.forEach {
            Log.d(TAG, "returnGoodsOnStock listOfGoodsInOrder it good_id ${it.good_id}")
            GoodStateHelper.returnGoodToStock(ctx, it.good_id!!, false)
        }

        Log.d(TAG, "returnGoodsOnStock and sendPendingGoods...")
        // A single goods upload runs after all items are returned, not one per item.
        NetworkSyncManager.sendPendingGoods()
    }

}
