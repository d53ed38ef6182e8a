/*
 * Opens the barcode scanner from a fragment once camera permission is granted.
 */
package com.talvofen.toolsrent.utils

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.talvofen.barcode.sample.SimpleScannerActivity

object BarcodeLauncher {

    /**
     * The request code the fragment gets back in its permission result.
     */
    const val ZBAR_CAMERA_PERMISSION = 1
    /**
     * The request code the fragment gets back with the scanner result.
     */
    const val BARCODE_REQUEST_CODE = 8990

    fun launchActivity(fragment: Fragment, forSearch: Boolean) {
        if (ContextCompat.checkSelfPermission(
                fragment.requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Only asks for permission here and does not start the scanner. A later call after the
            // grant must launch it.
            fragment.requestPermissions(
                arrayOf(Manifest.permission.CAMERA), ZBAR_CAMERA_PERMISSION
            )
        } else {
            val intent = Intent(fragment.requireContext(), SimpleScannerActivity::class.java)
            // Tells the scanner whether the scan is for searching.
            intent.putExtra("extra_for_search", forSearch)
            fragment.startActivityForResult(intent, BARCODE_REQUEST_CODE)
        }
    }
}
