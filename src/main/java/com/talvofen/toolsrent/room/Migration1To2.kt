package com.talvofen.toolsrent.room

import android.util.Log

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.talvofen.toolsrent.room.entities.TermUnit

/**
 * Upgrades version 1 tables by adding two NOT NULL integer columns. Their defaults fill existing
 * rows, and term_unit_type uses the ordinal storage of DateTypeConverter, so older goods read back
 * as DAY_UNIT.
 */
class Migration1To2() : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        Log.d(MainDatabase.TAG, "Migration1To2 migrate")
        database.execSQL("ALTER TABLE rorder  ADD COLUMN discount_type INTEGER DEFAULT 0 NOT NULL")
        database.execSQL("ALTER TABLE rgood  ADD COLUMN term_unit_type INTEGER DEFAULT "+TermUnit.DAY_UNIT.ordinal+" NOT NULL")
    }

}
