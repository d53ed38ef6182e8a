// Stand-in for KAlertDialog (com.github.TutorialsAndroid:KAlertDialog): not available here; built on a plain android.app.AlertDialog.
package com.developer.kalert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/** Title plus confirm (positive) and cancel (negative) buttons; a button with a listener leaves dismissing to it. */
public class KAlertDialog {

    public interface KAlertClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    private final Context context;
    private String titleText;
    private String confirmText = "OK";
    private String cancelText;
    private int confirmButtonDrawable;
    private int cancelButtonDrawable;
    private KAlertClickListener confirmListener;
    private KAlertClickListener cancelListener;
    private AlertDialog dialog;

    /** alertType (0 = normal) only chose an icon in the library; there is none here. */
    public KAlertDialog(Context context, int alertType) {
        this.context = context;
    }

    public KAlertDialog setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    public KAlertDialog setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public KAlertDialog setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public KAlertDialog confirmButtonColor(int drawableRes) {
        this.confirmButtonDrawable = drawableRes;
        return this;
    }

    public KAlertDialog cancelButtonColor(int drawableRes) {
        this.cancelButtonDrawable = drawableRes;
        return this;
    }

    public KAlertDialog setConfirmClickListener(KAlertClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public KAlertDialog setCancelClickListener(KAlertClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(titleText);
        // Click handling is set on the buttons after show(), so the dialog does not dismiss itself.
        builder.setPositiveButton(confirmText, (DialogInterface.OnClickListener) null);
        if (cancelText != null || cancelListener != null) {
            builder.setNegativeButton(cancelText != null ? cancelText : "Cancel", (DialogInterface.OnClickListener) null);
        }
        dialog = builder.create();
        dialog.show();
        wire(dialog.getButton(DialogInterface.BUTTON_POSITIVE), confirmButtonDrawable, true);
        wire(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), cancelButtonDrawable, false);
    }

    private void wire(Button button, int drawableRes, final boolean confirm) {
        if (button == null) {
            return;
        }
        if (drawableRes != 0) {
            button.setBackgroundResource(drawableRes);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KAlertClickListener listener = confirm ? confirmListener : cancelListener;
                if (listener != null) {
                    listener.onClick(KAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
    }

    public void dismissWithAnimation() {
        if (dialog != null && dialog.isShowing()) {
            // Dismisses at once with no exit animation, unlike the library, which plays one before
            // dismissing.
            dialog.dismiss();
        }
    }
}
