/*
 * Generic result that pairs updated items of type T with a list of deleted ids; both default to
 * null.
 */
package com.talvofen.toolsrent.network.entities

data class SyncResponseContainer<T> (
        var updatedList: List<T>? = null,
        var deletedIds: List<String>? = null
)
