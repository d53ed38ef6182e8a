/*
 * Network data class holding the company's details, its currency unit and an SMS pattern.
 */
package com.talvofen.toolsrent.network.entities

data class Config(
    var uid: String,
    var companyName: String,
    var address: String,
    var unp: String,
    var phoneNumber: String,
    var currencyUnit: String,
    var smsPattern: String
)
