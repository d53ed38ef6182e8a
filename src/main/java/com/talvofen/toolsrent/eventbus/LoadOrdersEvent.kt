/*
 * Event asking subscribers to load orders with the given status.
 */
package com.talvofen.toolsrent.eventbus

import com.talvofen.toolsrent.room.entities.OrderStatus

data class LoadOrdersEvent(val data: OrderStatus)
