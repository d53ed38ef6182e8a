package com.talvofen.toolsrent.room.entities

/**
 * Every place that compares against this id shares this one literal.
 */
const val PERMANENT_COMPANY_ID = "permanent_id"
