/*
 * Wraps a list of Order records in a single container object.
 */
package com.talvofen.toolsrent.network.entities

data class PendingOrdersRequestContainer(
        val orders: List<Order>
)
