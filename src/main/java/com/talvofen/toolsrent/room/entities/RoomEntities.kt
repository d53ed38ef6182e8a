package com.talvofen.toolsrent.room.entities

/**
 * The id of the single company config row.
 */
const val PERMANENT_COMPANY_ID = "permanent_id"
