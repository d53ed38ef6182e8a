// Stand-in for Toasty (com.github.GrenderG:Toasty): not available here; plain android.widget.Toast with the text.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/** Every call returns a real Toast made with Toast.makeText; the caller shows it. Icons and styling are not drawn. */
public final class Toasty {
    private Toasty() {
    }

    @NonNull
    public static Toast success(@NonNull Context context, @StringRes int message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    @NonNull
    public static Toast error(@NonNull Context context, @StringRes int message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    @NonNull
    public static Toast error(@NonNull Context context, @StringRes int message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    @NonNull
    public static Toast error(@NonNull Context context, @NonNull CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    @NonNull
    public static Toast warning(@NonNull Context context, @StringRes int message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    @NonNull
    public static Toast warning(@NonNull Context context, @StringRes int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    @NonNull
    public static Toast info(@NonNull Context context, @StringRes int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    /** Global look settings. Plain system toasts have no icon, typeface or size to set, so they are accepted and ignored. */
    public static final class Config {
        private Config() {
        }

        @NonNull
        public static Config getInstance() {
            return new Config();
        }

        @NonNull
        public Config tintIcon(boolean tintIcon) {
            return this;
        }

        @NonNull
        public Config setToastTypeface(@NonNull Typeface typeface) {
            return this;
        }

        @NonNull
        public Config setTextSize(int sizeInSp) {
            return this;
        }

        @NonNull
        public Config allowQueue(boolean allowQueue) {
            return this;
        }

        public void apply() {
            // Nothing to apply to plain system toasts.
        }
    }
}
