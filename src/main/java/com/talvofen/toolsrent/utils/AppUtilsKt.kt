package com.talvofen.toolsrent.utils

import android.content.Context
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.room.entities.TermUnit

fun TermUnit.getQuantifiedString(ctx: Context, digit: Int): String {
    // digit only selects the plural form. No format arguments are passed.
    return ctx.resources.getQuantityString(
        when (this) {
            TermUnit.MINUTE_UNIT -> R.plurals.quant_term_min
            TermUnit.HOUR_UNIT -> R.plurals.quant_term_hour
            TermUnit.DAY_UNIT -> R.plurals.quant_term_day
            TermUnit.WEEK_UNIT -> R.plurals.quant_term_week
            TermUnit.MONTH_UNIT -> R.plurals.quant_term_month
        },
        digit
    )
}
