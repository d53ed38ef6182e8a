/*
 * Owner account data: every field defaults to null except active, which must always be given.
 */
package com.talvofen.toolsrent.network.entities

data class Owner (
        val uid: String? = null,
        val userName: String? = null,
        val email: String? = null,
        val token: String? = null,
        val role: Role? = null,
        val avatar: String? = null,
        val active: Boolean
)
