/*
 * Maps an integer rating to one of three color values resolved through the given context: 0 to 30
 * gives the bad color and 31 to 60 the medium color.
 */
package com.talvofen.toolsrent.utils

import android.content.Context

import androidx.core.content.ContextCompat

import com.talvofen.toolsrent.R

class RatingUtils {

    companion object {
        /**
         * Any other rating, such as 75, fails both range checks and gets the good color.
         */
        fun defineRatingColor(context: Context, rating: Int): Int
                = if (rating >= 0 && rating <= 30) {
            ContextCompat.getColor(context, R.color.rating_color_bad)
        } else if (rating >= 31 && rating <= 60) {
            ContextCompat.getColor(context, R.color.rating_color_medium)
        } else {
            ContextCompat.getColor(context, R.color.rating_color_good)
        }
    }
}
