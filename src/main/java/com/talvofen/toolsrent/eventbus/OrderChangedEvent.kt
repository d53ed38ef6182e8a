/*
 * Event carrying an order entity that has changed.
 */
package com.talvofen.toolsrent.eventbus

import com.talvofen.toolsrent.room.entities.ROrder

data class OrderChangedEvent(val order: ROrder)
