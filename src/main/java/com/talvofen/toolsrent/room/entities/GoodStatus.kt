package com.talvofen.toolsrent.room.entities

import androidx.room.TypeConverters

/**
 * OrdersDao and GoodsDao compare stored names such as 'IN_STOCK', so renaming a constant breaks
 * those queries.
 */
@TypeConverters
enum class GoodStatus {
    IN_STOCK, IN_WORK, IN_REPAIR
}
