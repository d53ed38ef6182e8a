/*
 * Declares the Room schema: four entity tables at version 2, with enum columns mapped through
 * DateTypeConverter. Room implements the abstract DAO getters. Version 2 must match the end
 * version of Migration1To2 that DbHelper registers.
 */
package com.talvofen.toolsrent.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.talvofen.toolsrent.room.converters.DateTypeConverter
import com.talvofen.toolsrent.room.dao.ClientDao
import com.talvofen.toolsrent.room.dao.CompanySettingsDao
import com.talvofen.toolsrent.room.dao.GoodsDao
import com.talvofen.toolsrent.room.dao.OrdersDao
import com.talvofen.toolsrent.room.entities.RClient
import com.talvofen.toolsrent.room.entities.RCompanyConfig
import com.talvofen.toolsrent.room.entities.RGood
import com.talvofen.toolsrent.room.entities.ROrder

@Database(entities = [RClient::class, RCompanyConfig::class, RGood::class, ROrder::class], version = 2)
@TypeConverters(DateTypeConverter::class)
abstract class MainDatabase : RoomDatabase() {
    abstract fun clientDao(): ClientDao
    abstract fun companySettingsDao(): CompanySettingsDao
    abstract fun goodsDao(): GoodsDao
    abstract fun ordersDao(): OrdersDao

    companion object {
        /**
         * Also used as the log tag inside Migration1To2.
         */
        val TAG: String = MainDatabase::class.java.simpleName

        val MIGRATION_1_2 = Migration1To2()
    }
}
