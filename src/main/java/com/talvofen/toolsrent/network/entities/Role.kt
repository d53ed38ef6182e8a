/*
 * Two account roles; Owner.role holds one of them, or null.
 */
package com.talvofen.toolsrent.network.entities

enum class Role {
    ADMIN, USER
}
