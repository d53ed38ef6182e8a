package com.talvofen.toolsrent.room.entities

import androidx.room.TypeConverters

/**
 * Stored by ordinal (DateTypeConverter), so reordering the constants changes what stored rows
 * mean.
 */
@TypeConverters
enum class ClientSource {
    UNKNOWN,
    INTERNET,
    ADS_INTERNET,
    ADS_NEWSPAPER,
    TV,
    ADS_STREET,
    BUSINES_CARD,
    FRIENDS,
    OTHER,
}
