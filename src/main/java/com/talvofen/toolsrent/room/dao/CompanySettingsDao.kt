/*
 * Reads and writes company_settings, and only the row with id 1 is ever read; getCompanyConfig
 * returns null when that row is missing, while the Flowable variant emits nothing until it exists.
 */
package com.talvofen.toolsrent.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.talvofen.toolsrent.room.entities.RCompanyConfig

import io.reactivex.Flowable

@Dao
interface CompanySettingsDao {

    @Insert
    fun insert(user: RCompanyConfig) : Long

    @Update
    fun update(client: RCompanyConfig) : Int

    @Query("SELECT * from company_settings where id = 1 ORDER BY id ASC")
    fun getCompanyConfig(): RCompanyConfig?

    @Query("SELECT * from company_settings where id = 1 ORDER BY id ASC")
    fun getCompanyConfigFlowable(): Flowable<RCompanyConfig>

    @Query("DELETE FROM company_settings")
    fun nukeTable()
}
