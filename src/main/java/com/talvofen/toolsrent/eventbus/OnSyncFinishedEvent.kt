/*
 * Event signalling that a sync finished, carrying an integer value.
 */
package com.talvofen.toolsrent.eventbus

data class OnSyncFinishedEvent(val data: Int)
