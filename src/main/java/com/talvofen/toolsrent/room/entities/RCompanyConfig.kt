/*
 * Holds one company's settings (name, address, phone, currency, SMS pattern) keyed by a string
 * uid.
 */
package com.talvofen.toolsrent.room.entities

import androidx.room.PrimaryKey

data class RCompanyConfig(
    @PrimaryKey val uid: String,
    var companyName: String,
    var address: String,
    var unp: String,
    var phoneNumber: String,
    var currencyUnit: String,
    var smsPattern: String
) : RBase(true)
