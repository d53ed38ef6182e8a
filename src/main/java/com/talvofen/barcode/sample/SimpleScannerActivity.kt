package com.talvofen.barcode.sample

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

/**
 * Scanner screen started by BarcodeLauncher for a result: the camera view decodes a code and the
 * screen returns it under EXTRA_RESULT_DATA with its format under EXTRA_RESULT_BARCODE_FORMAT.
 */
class SimpleScannerActivity : Activity(), ZBarScannerView.ResultHandler {

    private lateinit var scannerView: ZBarScannerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scannerView = ZBarScannerView(this)
        setContentView(scannerView)
    }

    override fun onResume() {
        super.onResume()
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        scannerView.stopCamera()
    }

    override fun handleResult(rawResult: Result) {
        val data = Intent()
            .putExtra("EXTRA_RESULT_DATA", rawResult.contents)
            .putExtra("EXTRA_RESULT_BARCODE_FORMAT", rawResult.barcodeFormat.name)
        setResult(RESULT_OK, data)
        finish()
    }
}
