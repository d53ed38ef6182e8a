/*
 * Helpers for rental discounts, file copying and plural labels for term units.
 */
package com.talvofen.toolsrent.utils

import android.content.Context
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.room.entities.TermUnit
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object AppUtils {

    /**
     * Minimum rent days mapped to discount percent, with keys in ascending order.
     */
    val discountMap = mapOf(
        2 to 10,
        3 to 15,
        5 to 20,
        7 to 25
    )

    /**
     * mapOf keeps insertion order, so the last key not above the day count wins. For example, 4
     * days passes keys 2 and 3 but fails 5, giving 15. Fewer than 2 days gives 0.
     */
    fun getAmountDiscountPercents(rentDaysCount: Int) : Int {
        var maxPercent = 0
        discountMap.map { i ->
            if (rentDaysCount >= i.key) {
                maxPercent = i.value
            }
        }
        return maxPercent
    }

    @Throws(IOException::class)
    fun copyFile(src: File, dst: File): Boolean {
        // Comparing paths avoids opening the same file for reading and writing at once.
        if (src.absolutePath == dst.absolutePath) {
            return true // same file, nothing to copy
        }
        val inF = FileInputStream(src)
        val out = FileOutputStream(dst)
        val buf = ByteArray(1024)
        var len: Int
        // Copies in 1024-byte chunks until read returns -1 at end of file.
        while (inF.read(buf).also { len = it } > 0) {
            out.write(buf, 0, len)
        }
        inF.close()
        out.close()
        // Returns true whenever no exception is thrown.
        return true
    }
}

/**
 * The digit picks the plural form, such as one or many.
 */
fun TermUnit.getQuantifiedString(ctx: Context, digit: Int): String {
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
