/*
 * Runs one background sync job, picked by a string id in the WorkManager input data, that moves
 * company config, clients, goods and orders between the local Room database (through DbHelper
 * DAOs) and the remote API (through APIProvider calls run with blocking execute()). doWork
 * dispatches on WORKER_ID_KEY to a single private method. The "sync" methods send a
 * uid-to-hashCode map of local rows and apply the deletions and updates the server returns. The
 * "send pending" methods upload rows not yet marked synced and flag them synced after a 200. Any
 * Exception thrown along the way becomes a failure Result with its message under ERROR_KEY, and a
 * successful sign-in saves credentials and then starts NetworkSyncManager.syncAll().
 */
package com.talvofen.toolsrent.workers

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.GsonBuilder
import com.talvofen.toolsrent.converters.EntitiesConverter
import com.talvofen.toolsrent.eventbus.LoadOrdersEvent
import com.talvofen.toolsrent.manager.NetworkSyncManager
import com.talvofen.toolsrent.network.APIProvider
import com.talvofen.toolsrent.network.entities.AuthReguestBean
import com.talvofen.toolsrent.network.entities.Client
import com.talvofen.toolsrent.network.entities.Config
import com.talvofen.toolsrent.network.entities.GetRequest
import com.talvofen.toolsrent.network.entities.GoodOrderDistr
import com.talvofen.toolsrent.network.entities.Order
import com.talvofen.toolsrent.network.entities.PendingClientsRequestContainer
import com.talvofen.toolsrent.network.entities.PendingOrdersRequestContainer
import com.talvofen.toolsrent.network.entities.SyncRequestContainer
import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.RGoodInOrder
import com.talvofen.toolsrent.room.entities.ROrder
import com.talvofen.toolsrent.room.entities.TermUnit
import com.talvofen.toolsrent.room.helpers.GoodStateHelper
import com.talvofen.toolsrent.utils.ToolsPrefs
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.net.HttpURLConnection

/**
 * Each run handles exactly one job, chosen from the input Data and not from the class, so the same
 * worker class serves sign-in, download syncs and pending uploads.
 */
class MainWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    /**
     * Keys and job ids shared with the code that builds the WorkRequest input; doWork compares the
     * id with exact string equality, so callers must pass these constants unchanged.
     */
    companion object {
        private const val TAG = "MainWorker"
        /**
         * Input key whose value must be one of the *_WORKER_ID strings below; any other value, or
         * no value, ends in the failure result at the bottom of doWork.
         */
        const val WORKER_ID_KEY = "worker_id_key"
        /**
         * Input key read only by the sign-in job; it holds the token passed on to the API together
         * with the Firebase user uid.
         */
        const val TOKEN_KEY = "token_key"
        /**
         * Output key under which failure results carry a message, either a fixed text, the
         * server's HTTP code or an exception message.
         */
        const val ERROR_KEY = "error_key"

        const val SIGN_IN_WORKER_ID = "sign_in_worker_id"

        const val SYNC_ALL_CLIENTS_WORKER_ID = "sync_all_clients_worker_id"
        const val SYNC_ALL_GOODS_WORKER_ID = "sync_all_goods_worker_id"
        const val SYNC_ORDER_WORKER_ID = "sync_order_worker_id"
        const val SYNC_CONFIG_WORKER_ID = "sync_config_worker_id"

        const val SEND_PENDING_CONFIG_WORKER_ID = "send_pending_config_worker_id"
        const val SEND_PENDING_ORDER_WORKER_ID = "send_pending_order_worker_id"
        const val SEND_PENDING_CLIENTS_WORKER_ID = "send_pending_clients_worker_id"
        const val SEND_PENDING_GOODS_WORKER_ID = "send_pending_goods_worker_id"
    }

    /**
     * Runs on WorkManager's background thread, which is why every method below can call execute()
     * synchronously. Each branch returns its method's Result straight out of doWork; only when the
     * id is missing or matches no branch does control leave the let and reach the failure below.
     */
    override fun doWork(): Result {
        Log.d(TAG, "doWork")
        try {
            inputData.getString(WORKER_ID_KEY)?.let {id ->
                when (id) {
                    SIGN_IN_WORKER_ID -> {
                        Log.d(TAG, "doWork -> SIGN_IN_WORKER_ID")
                        return signIn(inputData.getString(TOKEN_KEY))
                    }
                    SYNC_ALL_CLIENTS_WORKER_ID -> {
                        Log.d(TAG, "doWork -> SYNC_ALL_CLIENTS_WORKER_ID")
                        return syncClientsSmartly()
                    }
                    SEND_PENDING_CLIENTS_WORKER_ID -> {
                        Log.d(TAG, "doWork -> SEND_PENDING_CLIENTS_WORKER_ID")
                        return sendPendingClients()
                    }
                    SYNC_ALL_GOODS_WORKER_ID -> {
                        Log.d(TAG, "doWork -> SYNC_ALL_GOODS_WORKER_ID")
                        return syncGoodsSmartly()
                    }
                    SEND_PENDING_GOODS_WORKER_ID -> {
                        Log.d(TAG, "doWork -> SEND_PENDING_GOODS_WORKER_ID")
                        return sendPendingGoods()
                    }
                    SYNC_ORDER_WORKER_ID -> {
                        Log.d(TAG, "doWork -> SYNC_ORDER_WORKER_ID")
                        return syncOrdersSmartly()
                    }
                    SEND_PENDING_ORDER_WORKER_ID -> {
                        Log.d(TAG, "doWork -> SEND_PENDING_ORDER_WORKER_ID")
                        return sendPendingOrder()
                    }
                    SEND_PENDING_CONFIG_WORKER_ID -> {
                        Log.d(TAG, "doWork -> SEND_PENDING_CONFIG_WORKER_ID")
                        return sendPendingConfig()
                    }
                    SYNC_CONFIG_WORKER_ID -> {
                        Log.d(TAG, "doWork -> SYNC_CONFIG_WORKER_ID")
                        return syncConfig()
                    }
                    else -> {}
                }
            }
            // The same message is reported for an unknown id as for a missing one, because the
            // else branch also falls through to here.
            return Result.failure(
                    Data.Builder()
                            .putString(ERROR_KEY, "WORKER_ID_KEY is not present")
                            .build()
            )
        } catch (th: Exception) {
            // Only Exception is caught, not Error; th.message can be null, in which case the
            // failure Data holds a null string under ERROR_KEY.
            Log.e(TAG, "Unable to perform work", th)
            return Result.failure(Data.Builder().putString(ERROR_KEY, th.message).build())
        }
    }

    /**
     * Downloads the company config and upserts it: update first, insert only when the update
     * changed zero rows. A 200 with a body whose config is null still returns success and leaves
     * the DB untouched; a non-200 code or a null body falls through to failure.
     */
    private fun syncConfig(): Result {
        Log.d(TAG, "syncConfig")
        val respBean = APIProvider
            .instance(applicationContext)
            .syncCompanyConfig(GetRequest())
            .execute()
        val respCode: Int = respBean.code()
        Log.d(TAG, "syncConfig respCode $respCode")

        if (respCode == HttpURLConnection.HTTP_OK) {
            respBean.body()?.let { resp ->
                Log.d(TAG, "syncConfig OK resp.config ${resp.config}")
                if (resp.config != null) {
                    Log.d(TAG, "syncConfig OK case 2")
                    val configWrapper = resp.config!!
                    val config = RCompanyConfig(
                        configWrapper.uid,
                        configWrapper.companyName,
                        configWrapper.address,
                        configWrapper.unp,
                        configWrapper.phoneNumber,
                        configWrapper.currencyUnit,
                        configWrapper.smsPattern
                    )

                    // update returns the number of rows it changed, so 0 means no stored row
                    // matched this config and the insert below creates it; the same
                    // update-then-insert pattern is used for clients, goods and orders.
                    val updRes = DbHelper.getCompanySettingsDao(applicationContext).update(config)
                    Log.d(TAG, "syncConfig updRes res $updRes")
                    if (updRes == 0) {
                        val res = DbHelper.getCompanySettingsDao(applicationContext).insert(config)
                        Log.d(TAG, "syncConfig insert res $res")
                    }
                }
                return Result.success()
            }
        }
        Log.w(TAG, "syncConfig NOT ok")
        return Result.failure()
    }

    /**
     * Sends every local client as uid to hashCode() so the server can compare fingerprints, then
     * applies the returned deletedIds and updatedList. The method returns success whatever the
     * response code or body, so WorkManager does not retry this job on a server error.
     */
    private fun syncClientsSmartly(): Result {
        Log.d(TAG, "syncClientsSmartly")
        val rClients: List<RClient> = DbHelper.getClientDao(applicationContext).getAllClients()
        // toMap keeps the last pair for a repeated key, so two rows with uid "a" would send only
        // the hash of the later one.
        val clientsToSync: Map<String, Int> = rClients.map { rClient ->
            Log.d(TAG, "syncClientsSmartly it $rClient")
            rClient.uid to rClient.hashCode()
        }.toMap()

        // An empty local table gives an empty map, which is still sent so the server can return
        // the full client list.
        val requestBody = SyncRequestContainer(clientsToSync)

        val respBean = APIProvider
                .instance(applicationContext)
                .syncClients(requestBody)
                .execute()
        val respCode: Int = respBean.code()
        Log.d(TAG, "respCode $respCode")

        if (respCode == HttpURLConnection.HTTP_OK) {
            respBean.body()?.let() { result ->
                Log.d(TAG, "respCode syncClientsSmartly updatedList.size: ${result.updatedList?.size}")
                Log.d(TAG, "respCode syncClientsSmartly deletedIds.size: ${result.deletedIds?.size}")

                // Deletions run before updates, so a uid listed in both is first deleted, then its
                // update changes 0 rows and the insert adds it back, leaving the client present.
                result.deletedIds?.forEach { iD ->
                    val res = DbHelper.getClientDao(applicationContext).delete(iD)
                    Log.d(TAG, "syncClientsSmartly delRes $res}")
                }

                result.updatedList?.forEach { client ->
                    Log.d(TAG, "syncClientsSmartly it insert it.creationDate ${client.creationDate}")
                    // The RClient constructor is called positionally; any change to its parameter
                    // order must be mirrored here and in sendPendingClients.
                    val rclient = RClient(
                            client.uid,
                            client.documentNumber,
                            client.fio,
                            client.address,
                            client.phoneNumber,
                            client.description,
                            client.discount,
                            client.deleted,
                            client.rating,
                            client.numberOrders,
                            client.clientSource,
                            client.creationDate
                    )
                    val updRes = DbHelper.getClientDao(applicationContext).update(rclient)
                    Log.d(TAG, "updRes res $updRes")
                    if (updRes == 0) {
                        val res = DbHelper.getClientDao(applicationContext).insert(rclient)
                        Log.d(TAG, "insert res $res")
                    }
                }
                Log.d(TAG, "getAllRemoteGoodsAndUpdate SUCCESS")
            }
        }
        return Result.success()
    }

    /**
     * Same fingerprint exchange as syncClientsSmartly, applied to goods, and it also returns
     * success regardless of the response code.
     */
    private fun syncGoodsSmartly(): Result {
        Log.d(TAG, "syncGoodsSmartly")
        val rGoods: List<RGood> = DbHelper.getGoodsDao(applicationContext).getAllGoods()
        val goodsToSync: Map<String, Int> = rGoods.map { good ->
            good.uid to good.hashCode()
        }.toMap()

        val requestBody = SyncRequestContainer(goodsToSync)

        val respBean = APIProvider
                .instance(applicationContext)
                .syncGoods(requestBody)
                .execute()
        val respCode: Int = respBean.code()
        Log.d(TAG, "respCode $respCode")

        if (respCode == HttpURLConnection.HTTP_OK) {
            respBean.body()?.let() { result ->
                Log.d(TAG, "respCode syncGoodsSmartly updatedList.size: ${result.updatedList?.size}")
                Log.d(TAG, "respCode syncGoodsSmartly deletedIds.size: ${result.deletedIds?.size}")

                result.deletedIds?.forEach { iD ->
                    val res = DbHelper.getGoodsDao(applicationContext).delete(iD)
                    Log.d(TAG, "syncGoodsSmartly delRes $res}")
                }

                result.updatedList?.forEach { good ->

                    val imageUri = good.imageURL ?: ""

                    // Both image fields get the same value: the base URL read from the
                    // toolsrent.photo.url system property, or its built-in default, followed by
                    // the server's relative path; with base "B/" and imageURL "img/1.jpg" both
                    // become "B/img/1.jpg". A null termType falls back to TermUnit.DAY_UNIT.
                    val rgood = RGood(
                        good.uid,
                        good.vendorCode,
                        good.serialNumber,
                        good.name,
                        good.description,
                        good.goodStatus,
                        good.cost,
                        good.sumPerDay,
                        good.creationDate,
                        good.deleted,
                        System.getProperty("toolsrent.photo.url", "https://server.example/") + imageUri,
                        System.getProperty("toolsrent.photo.url", "https://server.example/") + imageUri,
                        good.asService,
                        good.termType ?: TermUnit.DAY_UNIT
                    )
                    // Upsert as in syncConfig; the update matches the stored row using the DAO's
                    // own key rules, so a changed uid would insert a new row instead of updating.
                    val updRes = DbHelper.getGoodsDao(applicationContext).update(rgood)
                    Log.d(TAG, "updRes res $updRes")
                    if (updRes == 0) {
                        val res = DbHelper.getGoodsDao(applicationContext).insert(rgood)
                        Log.d(TAG, "insert res $res")
                    }
                }
                Log.d(TAG, "getAllRemoteGoodsAndUpdate SUCCESS")
            }
        }
        return Result.success()
    }

    /**
     * Uploads the single local config only when it exists and syncState is false; a missing config
     * and one that is already synced both count as success. A non-200 gives a failure with the
     * code in ERROR_KEY, while a 200 with a null body gives a failure without data.
     */
    private fun sendPendingConfig(): Result {
        Log.d(TAG, "sendPendingConfig")

        val rconfig = DbHelper.getCompanySettingsDao(applicationContext).getCompanyConfig()
        Log.d(TAG, "sendPendingConfig rconfig companyName ${rconfig?.companyName} syncState ${rconfig?.syncState}")


        if (rconfig == null) {
            Log.d(TAG, "sendPendingConfig. Exit config is NULL")
            return Result.success()
        }
        // syncState true means the stored config has already been acknowledged by the server, so
        // nothing is sent.
        if (rconfig.syncState) {
            Log.d(TAG, "sendPendingConfig. Exit syncState is TRUE")
            return Result.success()
        }
        val config = Config(
                rconfig.uid,
                rconfig.companyName,
                rconfig.address,
                rconfig.unp,
                rconfig.phoneNumber,
                rconfig.currencyUnit,
                rconfig.smsPattern
        )

        val response = APIProvider.instance(applicationContext).updateCompanyConfig(config).execute()
        Log.d(TAG, "sendPendingConfig response result " + response.code())
        if (response.code() != HttpURLConnection.HTTP_OK) {
            Log.d(TAG, "sendPendingConfig response code is not OK : " + response.code())
            return Result.failure(
                    Data.Builder()
                            .putString(ERROR_KEY, "Remote server returns code " + response.code())
                            .build()
            )
        }

        response.body()?.let {
            // The flag is set only after a 200 with a body; if the DB write below does not happen,
            // the config stays unsynced and is sent again on the next run.
            rconfig.syncState = true
            DbHelper.getCompanySettingsDao(applicationContext).update(rconfig)
            Log.d(TAG, "sendPendingConfig SUCCESS")
            return Result.success()
        }

        Log.e(TAG, "sendPendingConfig error updating good")
        return Result.failure()
    }

    /**
     * Sends all unsynced clients in one request, each with its locally computed hashCode(). The
     * body maps uid to a Boolean, and only uids mapped to true are flagged synced, so rejected
     * clients stay pending for a later run.
     */
    private fun sendPendingClients(): Result {
        val nonSyncedClients: List<RClient> =
                DbHelper.getClientDao(applicationContext).getAllNonSync()
        Log.d(TAG, "sendPendingClients nonSyncedClients size " + nonSyncedClients.size)
        // getAllNonSync returns a non-null List here, so isNullOrEmpty acts as isEmpty; with
        // nothing pending no request is made.
        if (nonSyncedClients.isNullOrEmpty()) {
            Log.d(TAG, "sendPendingClients nonSyncedClients is empty. Skip operation.")
            return Result.success()
        }

        val clients = nonSyncedClients.map { rClient ->
            Log.d(TAG, "sendPendingClients nonSyncedClients it.creationDate ${rClient.creationDate}")
            Client(
                rClient.uid,
                rClient.hashCode(),
                rClient.documentNumber,
                rClient.fio,
                rClient.address,
                rClient.phoneNumber,
                rClient.description,
                rClient.discount,
                rClient.deleted,
                rClient.rating,
                rClient.numberOrders,
                rClient.clientSource,
                rClient.creationDate
            )
        }

        val response = APIProvider.instance(applicationContext)
                .updateClients(PendingClientsRequestContainer(clients))
                .execute()
        Log.d(TAG, "sendPendingClients response result " + response.code())
        // Any non-200 aborts without touching sync flags, so every client in the batch stays
        // pending.
        if (response.code() != HttpURLConnection.HTTP_OK) {
            Log.d(TAG, "sendPendingClients response code is not OK : " + response.code())
            return Result.failure(
                    Data.Builder()
                            .putString(ERROR_KEY, "Remote server returns code " + response.code())
                            .build()
            )
        }

        // run returns the forEach's Unit, which is non-null, so the elvis logging branch runs only
        // when the body itself is null; that case still returns success.
        response.body()?.run {
            this.forEach {
                Log.d(TAG, "sendPendingClients it res uid ${it.key} -> ${it.value} ")
                        if (it.value) {
                            Log.d(TAG, "sendPendingClients change rclient sync state to TRUE...")
                            DbHelper.getClientDao(applicationContext).changeSyncState(it.key, true)
                        }
                    }
        } ?: Log.e(TAG, "sendPendingClients error updating good")
        return Result.success()
    }

    /**
     * Uploads unsynced goods one request per good: an optional image body plus a JSON body that
     * Gson builds from EntitiesConverter.convertToGood. A non-200 for one good skips to the next
     * instead of stopping, and the method always returns success, so goods that failed stay
     * unsynced until a later run.
     */
    private fun sendPendingGoods(): Result {
        val nonSyncedGoods: List<RGood> = DbHelper.getGoodsDao(applicationContext).getAllNonSync()

        Log.d(TAG, "sendPendingGoods nonSyncedGoods size " + nonSyncedGoods.size)
        if (nonSyncedGoods.isNullOrEmpty()) {
            Log.d(TAG, "sendPendingGoods nonSyncedGoods is empty. Skip operation")
            return Result.success()
        }

        for (mGood in nonSyncedGoods) {
            val good = EntitiesConverter.convertToGood(mGood)
            var body: RequestBody? = null
            // When createImageFile gives no file, body stays null and the good is sent without an
            // image part.
            val imageFile: File? = EntitiesConverter.createImageFile(mGood.imageUri)
            if (imageFile != null) {
                Log.d(TAG, "sendPendingGoods image file " + imageFile.length())
                body = RequestBody.create(MediaType.parse("image/*"), imageFile)
            }
            // A new Gson instance is built for each good; the JSON holds only what convertToGood
            // puts into the network entity.
            val requestBean: RequestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    GsonBuilder().create().toJson(good)
            )
            val apiService = APIProvider.instance(applicationContext)
            val response = apiService.updateGood(body, requestBean).execute()
            Log.d(TAG, "sendPendingGoods response result " + response.code())
            Log.d(TAG, "sendPendingGoods response response.body() " + response.body())

            // Skipping with continue leaves this good's syncState false, so it is picked up again
            // by the next getAllNonSync.
            if (response.code() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "sendPendingGoods response code is not OK : " + response.code())
                continue
            }

            // body() is read several times here; each read returns the same already-parsed object
            // from the Retrofit response.
            response.body()?.let {
                mGood.syncState = true
                // imageUri is replaced only when the server returns a non-null, non-empty
                // imageURL; with base "B/" and imageURL "g/5.png" it becomes "B/g/5.png",
                // otherwise the local path is kept.
                response.body()?.imageURL?.let { imageUrl ->
                    if (!TextUtils.isEmpty(response.body()?.imageURL)) {
                        mGood.imageUri = System.getProperty("toolsrent.photo.url", "https://server.example/") + response.body()?.imageURL
                    }
                }
                Log.d(TAG,
                    "sendPendingGoods response HTTP_OK new syncState ${mGood.syncState} imageUri is ${mGood.imageUri}"
                )
                // One row update stores both the new syncState and the possibly rewritten
                // imageUri.
                val success = DbHelper.getGoodsDao(applicationContext).update(mGood)
                Log.d(TAG, "sendPendingGoods response HTTP_OK update in db good result $success")
            }?: Log.e(TAG, "sendPendingGoods error updating good")
        }
        return Result.success()
    }

    /**
     * Same fingerprint exchange for orders, plus rebuilding goods-in-order rows and good states.
     * For each updated order it upserts the ROrder and then inserts one RGoodInOrder for each
     * GoodOrderDistr; failures of either insert are logged and swallowed, so one bad row does not
     * stop the loop. After a 200 with a body it posts a sticky LoadOrdersEvent(OPENED), which
     * EventBus also delivers to subscribers that register later.
     */
    private fun syncOrdersSmartly(): Result {
        Log.d(TAG, "syncOrdersSmartly")

        val rOrders = DbHelper.getOrdersDao(applicationContext).getAll()
        val orderToSync: Map<String, Int> = rOrders.map { rOrder ->
            Log.d(TAG, "syncOrdersSmartly it $rOrder")
            rOrder.uid to rOrder.hashCode()
        }.toMap()

        // This loop only logs the fingerprints and has no effect on the request.
        for(pair in orderToSync.entries) {
            Log.d(TAG, "DEBUG - syncOrdersSmartly pair it: ${pair.key} === ${pair.value}")
        }
        val requestBody = SyncRequestContainer(orderToSync)

        val respBean = APIProvider
            .instance(applicationContext)
            .syncOrders(requestBody)
            .execute()

        val respCode: Int = respBean.code()
        Log.d(TAG, "syncOrdersSmartly respCode $respCode")
        if (respCode == HttpURLConnection.HTTP_OK) {
            respBean.body()?.let() { result ->
                Log.d(TAG, "respCode syncOrdersSmartly updatedList.size: ${result.updatedList?.size}")
                Log.d(TAG, "respCode syncOrdersSmartly deletedIds.size: ${result.deletedIds?.size}")

                // As with clients, deletions come first, so an id that is both deleted and updated
                // ends up reinserted.
                result.deletedIds?.forEach { iD ->
                    val res = DbHelper.getOrdersDao(applicationContext).delete(iD)
                    Log.d(TAG, "syncOrdersSmartly delRes $res}")
                }

                result.updatedList?.forEach { order ->
                    Log.d(TAG, "syncOrdersSmartly it insert it.creationDate ${order.creationDate} ${order.hash} ${order.uid} ")
                    val rOrder = ROrder(
                            order.uid,
                            order.orderNumber,
                            order.clientId,
                            order.orderStatus,
                            order.rentStart,
                            order.description,
                            order.totalSum,
                            order.creationDate,
                            order.deleted,
                            order.rating,
                            order.closeDate,
                            order.theSameEndRent,
                            order.clientDiscount,
                            order.discountType
                    )
                    //update orders
                    val updRes = DbHelper.getOrdersDao(applicationContext).update(rOrder)
                    Log.d(TAG, "syncOrdersSmartly updRes res $updRes")
                    // If the insert throws, the exception is logged and processing continues; the
                    // goods-in-order inserts below still run for this order.
                    if (updRes == 0) {
                        try {
                            val res = DbHelper.getOrdersDao(applicationContext).insert(rOrder)
                            Log.d(TAG, "syncOrdersSmartly insert res $res for orderId ${rOrder.uid}")
                        } catch (th: Exception) {
                            Log.w(TAG, "syncOrdersSmartly insert error ", th)
                        }
                    }

                    //insert new rGoodsInOrders
                    order.goods_in_order
                            .map { goodOrderDistr ->
                                RGoodInOrder(
                                    goodOrderDistr.good_id,
                                    goodOrderDistr.asService,
                                    goodOrderDistr.sum_per_day_for_good,
                                    goodOrderDistr.order_id,
                                    goodOrderDistr.rentEnd,
                                    goodOrderDistr.rentDaysCount
                                )
                            }
                            .forEach { goodsInOrder ->
                                Log.d(TAG, "syncOrdersSmartly INSERTING good_id ${goodsInOrder.good_id} order_id ${goodsInOrder.order_id}")

                                // Rows are only inserted here, never updated or removed, and an
                                // exception from the insert is swallowed so the good-state step
                                // below still runs.
                                try {
                                    DbHelper.getOrdersDao(applicationContext).insert(goodsInOrder)
                                } catch (th: Exception) {
                                    Log.w(TAG, "syncOrdersSmartly seems order's FOREIGN KEY constraint failed ")
                                }

                                // For example, a good with asService false in an order whose
                                // status is OPENED goes to takeGoodToOrder; any service good, or
                                // any good in an order with another status, leaves the good's
                                // state unchanged.
                                if (!goodsInOrder.asService && order.orderStatus == OrderStatus.OPENED) {
                                    Log.d(TAG, "syncOrdersSmartly goodsInOrder it >> case before takeGoodToOrder...")
                                    GoodStateHelper.takeGoodToOrder(
                                        applicationContext,
                                        goodsInOrder.good_id,
                                        false
                                    )
                                } else {
                                    Log.d(TAG, "this is good type asService or OrderStatus is not OPENED. Change good's status skipped")
                                }
                    }
                }
                Log.d(TAG, "syncOrdersSmartly SUCCESS")
                //после того, как удалены, добавлены в цикле, делаем нотификацию
                EventBus.getDefault().postSticky(LoadOrdersEvent(OrderStatus.OPENED))
            }
        }
        return Result.success()
    }

    /**
     * Builds one request with all unsynced orders and their goods. Orders whose order is null are
     * left out; goodsInRGoodInOrder and each gio are dereferenced with !!, so a null there throws
     * and doWork turns it into a failure with the exception message. Uids reported true are
     * flagged synced and the method returns success; a non-200 or a null body returns failure.
     */
    private fun sendPendingOrder(): Result {
        val nonSyncedOrders = DbHelper.getOrdersDao(applicationContext).getAllWithGoodsNonSync()
        Log.d(TAG, "sendPendingOrder nonSyncedOrders size " + nonSyncedOrders.size)
        if (nonSyncedOrders.isNullOrEmpty()) {
            Log.d(TAG, "sendPendingOrder nonSyncedOrders is empty. Skip operation")
            return Result.success()
        }
        val pendingOrderList = ArrayList<Order>()
        for (allGoodsOfOrder in nonSyncedOrders) {
            val rOrder = allGoodsOfOrder.order
            Log.d(TAG, "sendPendingOrder it creation date ${rOrder?.creationDate}")
            val o = rOrder?.run {
                // Inside run, uid, hashCode() and the other fields refer to rOrder, so the hash
                // sent here is the same ROrder.hashCode() that syncOrdersSmartly uses as a
                // fingerprint.
                Order(
                    uid,
                    hashCode(),
                    orderNumber,
                    clientId,
                    orderStatus,
                    rentStart,
                    description,
                    totalSum,
                    creationDate,
                    deleted,
                    rating,
                    closeDate,
                    theSameEndRent,
                    allGoodsOfOrder.goodsInRGoodInOrder!!.map {
                        // Arguments are positional and GoodOrderDistr takes good_id before
                        // order_id, which is a different order from the RGoodInOrder constructor
                        // in syncOrdersSmartly.
                        GoodOrderDistr(
                            it.gio!!.good_id,
                            it.gio!!.order_id,
                            it.gio!!.asService,
                            it.gio!!.sumPerDayForGood,
                            it.gio!!.rentEnd,
                            it.gio!!.rentDaysCount
                        )
                    },
                    rOrder.clientsDiscount,
                    rOrder.discountType
                )
            }
            o?.let {
                pendingOrderList.add(it)
            }
        }
        val response = APIProvider.instance(applicationContext)
                .updateOrders(PendingOrdersRequestContainer(pendingOrderList))
                .execute()
        Log.d(TAG, "sendPendingOrder result " + response.code())
        if (response.code() != HttpURLConnection.HTTP_OK) {
            Log.d(TAG, "sendPendingOrder response code is not OK : " + response.code())
            // Unlike the clients and config uploads, this failure carries no ERROR_KEY data.
            return Result.failure()
        }
        response.body()?.run {
            this.forEach {
                Log.d(TAG, "sendPendingOrder it res uid ${it.key} -> ${it.value} ")
                        if (it.value) {
                            Log.d(TAG, "sendPendingOrder change rclient sync state to TRUE...")
                            DbHelper.getOrdersDao(applicationContext).changeSyncState(it.key, true)
                        }
                    }
                    // Returning from inside run skips the failure below; control reaches it only
                    // when the body is null.
                    return Result.success()

        } ?: Log.e(TAG, "sendPendingOrder error updating good")
        return Result.failure()
    }

    /**
     * Requires a signed-in Firebase user and a non-empty token from the input; if either is
     * missing the job fails. It posts the user's uid and the token to the API, and on a 200 with
     * an active owner it saves credentials in ToolsPrefs and calls NetworkSyncManager.syncAll(). A
     * non-200, a null body and an inactive owner are only logged, and the method still returns
     * success.
     */
    private fun signIn(token: String?): Result {
        Log.d(TAG, "signIn")
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        if (user == null) {
            Log.d(TAG, "signIn case user IS NULL. Exit")
            return Result.failure()
        }

        // TextUtils.isEmpty is true for both null and "", so past this check the token is a
        // non-empty string.
        if (TextUtils.isEmpty(token)) {
            Log.d(TAG, "signIn case token IS NULL. Exit")
            return Result.failure()
        }

        token?.let {
            Log.d(TAG, "signIn addOnCompleteListener token received")
            val responseBean = APIProvider.instance(applicationContext)
                .signIn(AuthReguestBean(user.uid, it))
                .execute()
            val respCode: Int = responseBean.code()
            Log.d(TAG, "signIn respCode $respCode")
            if (respCode == HttpURLConnection.HTTP_OK) {
                responseBean.body()?.let { owner ->
                    Log.d(TAG, "signIn responseBean's userName is ${owner.userName} is user active ${owner.active}")
                    // Inactive owners get no stored credentials and no sync, although the job
                    // still reports success.
                    if (owner.active) {
                        // Credentials are saved before syncAll() is called.
                        ToolsPrefs.saveAuthCredentials(applicationContext, owner)
                        NetworkSyncManager.syncAll()
                    } else {
                        Log.w(TAG, "signIn user is not active. Skip user auth")
                    }
                } ?: Log.w(TAG, "signIn user is NULL. Skip user auth")
            }
        }?: run {
            Log.d(TAG, "signIn getUserToken is NULL")
            return Result.failure()
        }
        return Result.success()
    }
}
