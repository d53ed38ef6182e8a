package com.talvofen.toolsrent.room.entities

import androidx.room.TypeConverters

/**
 * Stored by ordinal (DateTypeConverter), so reordering the constants changes what stored rows
 * mean.
 */
@TypeConverters
enum class GoodStatus {
    IN_STOCK, IN_WORK, IN_REPAIR
}
