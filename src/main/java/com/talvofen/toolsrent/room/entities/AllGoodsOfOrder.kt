package com.talvofen.toolsrent.room.entities

import androidx.room.Embedded
import androidx.room.Relation

class AllGoodsOfOrder() {
    @Embedded
    var order: ROrder? = null

    /**
     * Links orders.uid to the link row's order_id; each link row then loads its own good.
     */
    @Relation(
        entity = RGoodInOrder::class,
        parentColumn = "uid",
        entityColumn = "order_id"
    )
    var goodsInRGoodInOrder: List<GoodInRGoodInOrder>? = null // Still can hold empty list - if order without goods
}
