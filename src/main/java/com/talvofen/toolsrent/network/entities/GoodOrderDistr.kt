/*
 * Pairs a good id with an order id, adding a service flag, a daily sum, a changeable rent end and
 * a day count.
 */
package com.talvofen.toolsrent.network.entities

data class GoodOrderDistr(val good_id: String, val order_id: String, val asService: Boolean,
                          val sum_per_day_for_good: Double, var rentEnd: Long, var rentDaysCount: Int)
