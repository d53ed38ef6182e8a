package com.talvofen.toolsrent.room.entities

import androidx.room.TypeConverters

/**
 * Stored by ordinal; the CLOSED ordinal (1) in OrdersDao depends on it.
 */
@TypeConverters()
enum class OrderStatus {
    OPENED, CLOSED, ARCHIVED
}
