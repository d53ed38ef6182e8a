/*
 * Request body for signIn carrying uid and token, serialized by Gson.
 */
package com.talvofen.toolsrent.network.entities

data class AuthReguestBean(
    val uid:String,
    val token:String)
