package com.talvofen.toolsrent.room.entities

import androidx.room.TypeConverters

/**
 * Stored by name; the 'CLOSED' literal in OrdersDao depends on it.
 */
@TypeConverters()
enum class OrderStatus {
    OPENED, CLOSED, ARCHIVED
}
