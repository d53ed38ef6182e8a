/*
 * Wraps a Config, which stays null until it is assigned.
 */
package com.talvofen.toolsrent.network.entities

data class ConfigResponseContainer (
    var config: Config? = null
)
