/*
 * Order record with client, status, rent start, totals, discounts and its goods list; rating and
 * close date may be null, and every field except hash is a var, so it can be changed after
 * creation.
 */
package com.talvofen.toolsrent.network.entities

import com.talvofen.toolsrent.room.entities.OrderStatus

data class Order(
        var uid: String,
        val hash: Int,
        var orderNumber: String,
        var clientId: String,
        var orderStatus: OrderStatus,
        var rentStart: Long,
        var description: String,
        var totalSum: Double,
        var creationDate: Long,
        var deleted: Boolean,
        var rating: Int?,
        var closeDate: Long?,
        var theSameEndRent: Boolean,
        var goods_in_order: List<GoodOrderDistr>,

        var clientDiscount: Int,
        var discountType: Int
)
