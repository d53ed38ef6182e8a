/*
 * Declares the Retrofit endpoints the app calls, all as POST requests relative to the base URL set
 * in NetworkAPIClient, with bodies and responses converted by Gson. Each method returns a Call
 * that the caller must execute or enqueue. The sync endpoints send a container and get back a
 * response container typed by the entity.
 */
package com.talvofen.toolsrent.network

import com.talvofen.toolsrent.network.entities.AuthReguestBean
import com.talvofen.toolsrent.network.entities.Client
import com.talvofen.toolsrent.network.entities.Config
import com.talvofen.toolsrent.network.entities.ConfigResponseContainer
import com.talvofen.toolsrent.network.entities.GetRequest
import com.talvofen.toolsrent.network.entities.Good
import com.talvofen.toolsrent.network.entities.Order
import com.talvofen.toolsrent.network.entities.Owner
import com.talvofen.toolsrent.network.entities.PendingClientsRequestContainer
import com.talvofen.toolsrent.network.entities.PendingOrdersRequestContainer
import com.talvofen.toolsrent.network.entities.SyncRequestContainer
import com.talvofen.toolsrent.network.entities.SyncResponseContainer

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface APIService {

    @POST("signIn")
    fun signIn(@Body auth: AuthReguestBean): Call<Owner>

    /**
     * Multipart upload: Retrofit leaves out the good_photo part when photo is null, so a good can
     * be updated without a picture, while the good itself travels as the json part.
     */
    @Multipart
    @POST("good/update")
    fun updateGood(
            @Part("good_photo") photo: RequestBody?,
            @Part("json") json: RequestBody): Call<Good>


    /**
     * The goods, clients and orders sync calls share the SyncRequestContainer body and differ only
     * in path and in the element type of the response.
     */
    @POST("good/sync")
    fun syncGoods(
            @Body existedGoods: SyncRequestContainer
    ): Call<SyncResponseContainer<Good>>


    @POST("clients/sync")
    fun syncClients(
            @Body container: SyncRequestContainer
    ): Call<SyncResponseContainer<Client>>


    @POST("orders/sync")
    fun syncOrders(
            @Body container: SyncRequestContainer
    ): Call<SyncResponseContainer<Order>>


    /**
     * Pending orders and clients are pushed in bulk, and the reply is a map from string keys to
     * Boolean flags.
     */
    @POST("orders/update")
    fun updateOrders(
            @Body ordersContainer: PendingOrdersRequestContainer
    ): Call<Map<String, Boolean>>

    @POST("clients/update")
    fun updateClients(
            @Body pendingClientContainer: PendingClientsRequestContainer
    ): Call<Map<String, Boolean>>

    /**
     * Config is fetched with a GetRequest body and written back as a Config, with a Config
     * returned in the reply.
     */
    @POST("config/sync")
    fun syncCompanyConfig(
            @Body r: GetRequest
    ): Call<ConfigResponseContainer>


    @POST("config/update")
    fun updateCompanyConfig(
            @Body config: Config
    ): Call<Config>


}
