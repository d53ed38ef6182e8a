/*
 * Maps one goods_in_order row, linking a good to an order with its daily sum, rent end and day
 * count. Because good_id alone is the primary key, a good can appear in at most one row. The good
 * field is ignored by Room and not stored.
 */
package com.talvofen.toolsrent.room.entities

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(
    tableName = "goods_in_order"
)
data class GoodInOrder @JvmOverloads constructor(

    @PrimaryKey @NonNull
    @ColumnInfo(name = "good_id")
    val good_id: String,

    @ColumnInfo(name = "order_id")
    val order_id: String,

    @ColumnInfo(name = "sumPerDay")
    val sumPerDayForGood: Double,

    @ColumnInfo(name = "rentEnd")
    var rentEnd: Long = 0,

    @ColumnInfo(name = "rentDaysCount")
    var rentDaysCount: Int = DEFAULT_TERM_AMOUNT,

    @Ignore
    val good: RGood? = null
)
