/*
 * Event carrying whether the barcode setting is now enabled.
 */
package com.talvofen.toolsrent.eventbus

data class SettingsBarcodeChanged(val enabled: Boolean)
