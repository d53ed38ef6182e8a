/*
 * Event signalling that a sync started, with an untyped payload.
 */
package com.talvofen.toolsrent.eventbus

data class OnSyncStartedEvent(val data: Any)
