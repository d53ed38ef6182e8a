/*
 * Schedules MainWorker jobs through WorkManager. Each job is told which task to run by a string
 * under "worker_id_key" in its input data, and every job requires a connected network. syncAll
 * chains eight tasks in a fixed order, while the single-task methods each enqueue one request
 * through perform. When a LifecycleOwner is given, work status is observed and the outcome is
 * broadcast as a sticky OnSyncFinishedEvent, with 0 for success and -1 otherwise; syncAll also
 * posts OnSyncStartedEvent. Without an owner the work is still enqueued, but no events are posted.
 */
package com.talvofen.toolsrent.manager

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.talvofen.toolsrent.eventbus.OnSyncFinishedEvent
import com.talvofen.toolsrent.eventbus.OnSyncStartedEvent
import com.talvofen.toolsrent.workers.MainWorker
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

object NetworkSyncManager {
    val TAG = "NetworkSyncManager"

    fun syncAll(lifecycleOwner: LifecycleOwner? = null) {
        Log.d(TAG, "syncAll")
        val sendConfig = createRequest("send_pending_config_worker_id")
        val syncConfig = createRequest("sync_config_worker_id")
        val sendGood = createRequest("send_pending_goods_worker_id")
        val sendClient = createRequest("send_pending_clients_worker_id")
        val sendPendingOrder = createRequest("send_pending_order_worker_id")
        val syncAllClients = createRequest("sync_all_clients_worker_id")
        val syncAllGoods = createRequest("sync_all_goods_worker_id")
        val syncOrders = createRequest("sync_order_worker_id")

        // Pending local config, clients, goods and orders are pushed before config, clients, goods
        // and orders are pulled from the server. In a WorkManager chain each request starts only
        // after the previous one succeeds. If one fails, every later request is marked failed, so
        // the last request, syncOrders, reflects the outcome of the whole chain.
        WorkManager.getInstance().beginWith(sendConfig)
            .then(sendClient)
            .then(sendGood)
            .then(sendPendingOrder)
            .then(syncConfig)
            .then(syncAllClients)
            .then(syncAllGoods)
            .then(syncOrders)
            .enqueue()

        // Only the first and last requests are observed: the first to signal the start, the last
        // to report how the whole chain ended.
        val statusSendConfig = WorkManager.getInstance().getWorkInfoByIdLiveData(sendConfig.id)
        val statusSyncOrders = WorkManager.getInstance().getWorkInfoByIdLiveData(syncOrders.id)

        if (lifecycleOwner != null) {
            statusSendConfig.observe(lifecycleOwner, Observer { when (it.state) {
                WorkInfo.State.ENQUEUED -> {
                    // Because the event is sticky, a subscriber that registers later still
                    // receives the most recent start event.
                    EventBus.getDefault().postSticky(OnSyncStartedEvent(0))
                }
                else -> {}
            } })

            statusSyncOrders.observe(lifecycleOwner, Observer { workInfo: WorkInfo? ->
                if (workInfo != null) {
                    when (workInfo.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            Log.d(TAG, "status SUCCEEDED")
                            EventBus.getDefault().postSticky(OnSyncFinishedEvent(0))
                        }
                        WorkInfo.State.ENQUEUED -> {
                            Log.d(TAG, "status ENQUEUED")
                        }
                        WorkInfo.State.RUNNING -> {
                            Log.d(TAG, "status RUNNING")
                        }
                        WorkInfo.State.BLOCKED -> {
                            Log.d(TAG, "status BLOCKED")
                        }

                        // A failure anywhere in the chain arrives here as FAILED, and it is
                        // reported with the same -1 code as a cancellation.
                        WorkInfo.State.FAILED ,WorkInfo.State.CANCELLED -> {
                            Log.d(TAG, "status CANCELLED or FAILED ")
                            EventBus.getDefault().postSticky(OnSyncFinishedEvent(-1))
                        }
                        else -> {}
                    }
                }
            })
        }
    }

    fun syncAllGoods(lifecycleOwner: LifecycleOwner? = null) {
        Log.d(TAG, "syncAllGoods")
        val request = createRequest("sync_all_goods_worker_id")
        perform(request, lifecycleOwner)
    }

    fun syncOrders(lifecycleOwner: LifecycleOwner? = null) {
        Log.d(TAG, "syncOrders")
        val request = createRequest("sync_order_worker_id")
        perform(request, lifecycleOwner)
    }

    /**
     * Every request built here runs the same worker class; only the task string in the input data
     * differs.
     */
    private fun createRequest(workerId: String) : OneTimeWorkRequest {
        val data = workDataOf("worker_id_key" to workerId)
        return createOneTimeRequestFromData(data)
    }

    fun sendPendingGoods(lifecycleOwner: LifecycleOwner? = null) {
        Log.d(TAG, "sendPendingGoods")
        val request = createRequestForSendPendingGoods()
        perform(request, lifecycleOwner)
    }

    fun sendPendingClients(lifecycleOwner: LifecycleOwner? = null) {
        Log.d(TAG, "sendPendingClients")
        val request = createRequest("send_pending_clients_worker_id")
        perform(request, lifecycleOwner)
    }

    fun sendPendingConfig(lifecycleOwner: LifecycleOwner? = null) {
        Log.d(TAG, "sendPendingConfig")
        val request = createRequest("send_pending_config_worker_id")
        perform(request, lifecycleOwner)
    }

    fun sendPendingOrder(lifecycleOwner: LifecycleOwner? = null) {
        Log.d(TAG, "sendPendingOrder")
        val request = createRequest("send_pending_order_worker_id")
        perform(request, lifecycleOwner)
    }


    /**
     * The token is passed to the worker under "token_key" as given, even when it is null.
     */
    fun doSignInAsync(token: String?, lifecycleOwner: LifecycleOwner? = null) {
        Log.d(TAG, "doSignInAsync")
        val data = workDataOf("worker_id_key" to "sign_in_worker_id", "token_key" to token)
        val request = createOneTimeRequestFromData(data)
        perform(request, lifecycleOwner)
    }

    /**
     * Builds the same input data as createRequest("send_pending_goods_worker_id").
     */
    private fun createRequestForSendPendingGoods(): OneTimeWorkRequest {
        val data = workDataOf("worker_id_key" to "send_pending_goods_worker_id")
        return createOneTimeRequestFromData(data)
    }

    /**
     * The zero initial delay means the work may start as soon as the network constraint is met.
     */
    private fun createOneTimeRequestFromData(data: Data): OneTimeWorkRequest {
        return OneTimeWorkRequest.Builder(MainWorker::class.java)
            .setInputData(data)
            .setInitialDelay(0L, TimeUnit.MILLISECONDS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
    }

    /**
     * Unlike syncAll, no start event is posted here. Intermediate states such as ENQUEUED and
     * RUNNING are ignored, and only a finished state produces an event. The observer is bound to
     * the owner's lifecycle, so nothing is posted if the owner is destroyed before the work
     * finishes.
     */
    private fun perform(request: OneTimeWorkRequest, lifecycleOwner: LifecycleOwner?) {
        Log.d(TAG, "perform")
        val workManager = WorkManager.getInstance()
        workManager.enqueue(request)
        val status = workManager.getWorkInfoByIdLiveData(request.id)
        lifecycleOwner?.let { it ->
            status.observe(it, Observer { workInfo: WorkInfo? ->
                when {
                    workInfo == null -> {}
                    // isFinished covers SUCCEEDED, FAILED and CANCELLED, so the else branch below
                    // handles only failure or cancellation.
                    workInfo.state.isFinished -> {
                        when (workInfo.state) {
                            WorkInfo.State.SUCCEEDED -> {
                                Log.d(TAG, "status SUCCEEDED")
                                EventBus.getDefault().postSticky(OnSyncFinishedEvent(0))
                            }
                            else -> {
                                Log.d(TAG, "status else ...")
                                EventBus.getDefault().postSticky(OnSyncFinishedEvent(-1))
                            }
                        }
                    }
                }
            })
        }
    }
}
