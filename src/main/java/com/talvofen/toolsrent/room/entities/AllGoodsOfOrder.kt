package com.talvofen.toolsrent.room.entities

import androidx.room.Embedded
import androidx.room.Relation

class AllGoodsOfOrder() {
    @Embedded
    var order: ROrder? = null

    /**
     * Links orders.uid to goods_in_order.order_uid; each link row then loads its own good.
     */
    @Relation(
        entity = RGoodInOrder::class,
        parentColumn = "uid",
        entityColumn = "order_uid"
    )
    var goodsInRGoodInOrder: List<GoodInRGoodInOrder>? = null // Still can hold empty list - if order without goods
}
