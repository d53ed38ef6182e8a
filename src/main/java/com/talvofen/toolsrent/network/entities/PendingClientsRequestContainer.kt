/*
 * Wraps a list of Client records in a single container object.
 */
package com.talvofen.toolsrent.network.entities

data class PendingClientsRequestContainer(
        val clients: List<Client>
)
