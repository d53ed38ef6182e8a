/*
 * Client record in the form the clients/sync endpoint returns it, mapped by Gson field names; hash
 * is fixed after construction while the other fields stay mutable.
 */
package com.talvofen.toolsrent.network.entities

import com.talvofen.toolsrent.room.entities.ClientSource

data class Client(
        var uid:String,
        val hash: Int,
        var documentNumber:String,
        var fio:String,
        var address:String,
        var phoneNumber:String,
        var description:String,
        var discount:Int,
        var deleted:Boolean,
        var rating:Int,
        var numberOrders:Int,
        var clientSource:ClientSource,
        var creationDate:Long)
