// Stand-in for barcodescanner's ZBarScannerView (me.dm7.barcodescanner:zbar): not available here, and there is no camera; the "camera" reads the code from the system property toolsrent.scanner.code.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * startCamera() "scans" the code given by the person running the app as
 * -Dtoolsrent.scanner.code=... (format in -Dtoolsrent.scanner.format, default CODE128) and delivers
 * it once to the ResultHandler on the main looper. Without the property it shows a note and
 * delivers nothing.
 */
public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    static final String PROPERTY_CODE = "toolsrent.scanner.code";
    static final String PROPERTY_FORMAT = "toolsrent.scanner.format";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView message;
    private ResultHandler resultHandler;
    private Runnable pendingDelivery;

    public ZBarScannerView(Context context) {
        super(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad, pad, pad);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        stopCamera();
        String code = System.getProperty(PROPERTY_CODE);
        if (TextUtils.isEmpty(code)) {
            message.setText("No camera here: set -D" + PROPERTY_CODE + "=...");
            return;
        }
        String formatName = System.getProperty(PROPERTY_FORMAT);
        final Result result = new Result(code,
                TextUtils.isEmpty(formatName) ? BarcodeFormat.CODE128 : BarcodeFormat.forName(formatName));
        message.setText("Scanning (stand-in camera)");
        pendingDelivery = new Runnable() {
            @Override
            public void run() {
                pendingDelivery = null;
                if (resultHandler != null) {
                    resultHandler.handleResult(result);
                }
            }
        };
        mainHandler.post(pendingDelivery);
    }

    public void stopCamera() {
        if (pendingDelivery != null) {
            mainHandler.removeCallbacks(pendingDelivery);
            pendingDelivery = null;
        }
    }
}
