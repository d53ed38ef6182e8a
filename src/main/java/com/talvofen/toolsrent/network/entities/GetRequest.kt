/*
 * Holds one optional string value, which is null unless set.
 */
package com.talvofen.toolsrent.network.entities

data class GetRequest(
    var anyValue: String? = null
)
