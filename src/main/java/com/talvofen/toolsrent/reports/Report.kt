/*
 * Holds one report's figures: overall counts of orders, goods, services and clients, plus counts
 * and revenue for the period bounded by startTime and endTime.
 */
package com.talvofen.toolsrent.reports

/**
 * Every field but startTime and endTime has a default, so a report needs only its period bounds to
 * be built.
 */
data class Report(
    val common_opened_orders : Int = 0,
    val common_closed_orders : Int = 0,
    val common_archived_orders : Int = 0,
    val common_goods_created: Int = 0,
    val common_goods_on_stock: Int = 0,
    val common_goods_on_client: Int = 0,
    val common_goods_on_repair: Int = 0,
    val common_services_created: Int = 0,
    val common_clients_amount: Int = 0,

    val total_created_orders_period : Int = 0,
    val total_closed_orders_period : Int = 0,
    val total_orders_revenue_period : Float = 0f,
    val avg_order_revenue_period : Float = 0f,
    val goods_and_services_added_for_period: Int = 0,
    val goods_added_for_period: Int = 0,
    val services_added_for_period: Int = 0,
    val clients_added_for_period: Int = 0,
    val currency_unit: String = "",
    val startTime: Long,
    val endTime: Long
)
