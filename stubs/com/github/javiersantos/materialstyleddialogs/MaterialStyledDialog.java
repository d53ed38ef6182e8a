// Stand-in for MaterialStyledDialogs' MaterialStyledDialog (com.github.javiersantos:MaterialStyledDialogs): not available here; a plain android.app.AlertDialog.
package com.github.javiersantos.materialstyleddialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.github.javiersantos.materialstyleddialogs.enums.Style;

/** Title, description and an OK button; the icon is shown with Style.HEADER_WITH_ICON. */
public final class MaterialStyledDialog {
    private final AlertDialog dialog;

    private MaterialStyledDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static final class Builder {
        private final Context context;
        private int titleRes;
        private int iconRes;
        private CharSequence description;
        private Style style = Style.HEADER_WITH_ICON;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            // Copied, as the caller may pass a StringBuilder it keeps changing.
            this.description = description == null ? null : description.toString();
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public MaterialStyledDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(description)
                    .setPositiveButton(android.R.string.ok, null);
            if (titleRes != 0) {
                builder.setTitle(titleRes);
            }
            if (style == Style.HEADER_WITH_ICON && iconRes != 0) {
                builder.setIcon(iconRes);
            }
            AlertDialog dialog = builder.create();
            dialog.show();
            return new MaterialStyledDialog(dialog);
        }
    }
}
