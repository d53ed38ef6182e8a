/*
 * Builds the Retrofit implementation of APIService on top of the shared client.
 */
package com.talvofen.toolsrent.network

import android.content.Context

object APIProvider {
    fun instance(context: Context): APIService {
        return NetworkAPIClient.getClient(context).create(
            APIService::class.java)
    }
}
