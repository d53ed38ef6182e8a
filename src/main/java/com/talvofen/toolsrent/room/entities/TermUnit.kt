/*
 * Time units for rental terms, each mapped to plural string resources.
 */
package com.talvofen.toolsrent.room.entities

enum class TermUnit {
    MINUTE_UNIT,
    HOUR_UNIT,
    DAY_UNIT,
    WEEK_UNIT,
    MONTH_UNIT
}
