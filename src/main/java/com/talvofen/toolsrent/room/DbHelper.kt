/*
 * Lazily creates one shared MainDatabase and hands out its DAOs. Every get*Dao call passes through
 * getDB, so the first call from any caller builds the database.
 */
package com.talvofen.toolsrent.room

import android.content.Context
import android.util.Log

import androidx.room.Room

import com.talvofen.toolsrent.room.dao.ClientDao
import com.talvofen.toolsrent.room.dao.CompanySettingsDao
import com.talvofen.toolsrent.room.dao.GoodsDao
import com.talvofen.toolsrent.room.dao.OrdersDao

class DbHelper {
    companion object {
        private var db: MainDatabase? = null
        private val TAG = DbHelper::class.qualifiedName!!
        // name of the local database in SQLite
        private const val LOCAL_DB_NAME = "rt_db"

        fun getOrdersDao(ctx: Context) : OrdersDao {
            Log.d(TAG, "getOrdersDao")
            return getDB(ctx).ordersDao()
        }

        fun getGoodsDao(ctx: Context) : GoodsDao {
            Log.d(TAG, "getGoodsDao")
            return getDB(ctx).goodsDao()
        }

        fun getClientDao(ctx: Context) : ClientDao {
            Log.d(TAG, "getClientDao")
            return getDB(ctx).clientDao()
        }

        fun getCompanySettingsDao(ctx: Context) : CompanySettingsDao {
            Log.d(TAG, "getCompanySettingsDao")
            return getDB(ctx).companySettingsDao()
        }

        /**
         * The companion's lock stops two threads that arrive together from each building a
         * database instance.
         */
        @Synchronized
        private fun getDB(ctx: Context) = run {
            Log.d(TAG, "getDB")
            if (db == null) {
                Log.d(TAG, "getDB initialization...")
                // The first caller's context is handed to Room. A version 1 file goes through
                // MIGRATION_1_2, and any other version gap drops and recreates the tables.
                db = Room.databaseBuilder(ctx, MainDatabase::class.java, LOCAL_DB_NAME)
                    //TODO implement validation of the DB to avoid usage of destructive DB leading to loss of data
                    .addMigrations(MainDatabase.MIGRATION_1_2)
                    .fallbackToDestructiveMigration()
                    .build()
            }
            db!!
        }

        /**
         * Wraps text for a SQL LIKE substring match, so "drill" becomes "%drill%". Any % or _
         * inside str still act as wildcards.
         */
        fun wrapByLike(str: String) = "%"+str+"%"
    }
}
