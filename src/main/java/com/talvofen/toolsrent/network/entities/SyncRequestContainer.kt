/*
 * Holds a single map from String keys to Int values, nothing more.
 */
package com.talvofen.toolsrent.network.entities

data class SyncRequestContainer(
        val map: Map<String, Int>
)
