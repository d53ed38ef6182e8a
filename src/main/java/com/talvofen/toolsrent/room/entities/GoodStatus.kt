package com.talvofen.toolsrent.room.entities

import androidx.room.TypeConverters

/**
 * Stored by ordinal; GoodsDao compares good_status with IN_STOCK's ordinal 0, so reordering the
 * constants breaks that query.
 */
@TypeConverters
enum class GoodStatus {
    IN_STOCK, IN_WORK, IN_REPAIR
}
