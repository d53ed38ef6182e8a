package com.talvofen.toolsrent.room.converters

import android.util.Log

import androidx.room.TypeConverter

import com.talvofen.toolsrent.room.entities.ClientSource
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.OrderStatus
import com.talvofen.toolsrent.room.entities.TermUnit

/**
 * Lets Room store GoodStatus, OrderStatus, ClientSource and TermUnit as INTEGER ordinals and
 * rebuild them on read. The meaning of stored rows depends on the declaration order of the enum
 * constants, so reordering or inserting constants changes what existing data means.
 */
class DateTypeConverter {
    companion object {
        val TAG = DateTypeConverter::class.qualifiedName!!;
    }

    @TypeConverter
    fun goodStatusToInt(status: GoodStatus) = run {
        Log.d(TAG, "goodStatusToInt status $status")
        status.ordinal
    }

    @TypeConverter
    fun goodStatusFromOrdinal(ordinal: Int) = run {
        Log.d(TAG, "goodStatusFromOrdinal ordinal $ordinal")
        // If the stored ordinal is outside the enum's range, values()[ordinal] throws
        // ArrayIndexOutOfBoundsException. The same holds for every FromOrdinal converter.
        GoodStatus.values()[ordinal]
    }

    @TypeConverter
    fun orderStatusToInt(status: OrderStatus) = status.ordinal

    @TypeConverter
    fun orderStatusFromOrdinal(ordinal: Int) = OrderStatus.values()[ordinal]

    @TypeConverter
    fun clientSourceToInt(status: ClientSource) = status.ordinal

    @TypeConverter
    fun clientSourceFromOrdinal(ordinal: Int) = ClientSource.values()[ordinal]

    @TypeConverter
    fun termUnitToInt(unit: TermUnit) = unit.ordinal

    @TypeConverter
    fun termUnitFromOrdinal(ordinal: Int) = TermUnit.values()[ordinal]


}
