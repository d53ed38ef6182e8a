package com.talvofen.toolsrent.room.entities

import androidx.room.Embedded
import androidx.room.Relation

class GoodInRGoodInOrder() {
    @Embedded
    var gio: RGoodInOrder? = null

    /**
     * Joins the link row's good_id to goods.uid; empty if no goods row has that uid.
     */
    @Relation(
        parentColumn = "good_id",
        entityColumn = "uid"
    )
    var goods: List<RGood>? = null  // Won't keep more than one good every time ...
}
