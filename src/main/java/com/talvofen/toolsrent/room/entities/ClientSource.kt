package com.talvofen.toolsrent.room.entities

import androidx.room.TypeConverters

/**
 * Room stores the constant name, so renaming one orphans existing rows.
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
