// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo:android-image-cropper): not available here; starts the stand-in CropImageActivity.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    // Intent extras shared with CropImageActivity.
    static final String EXTRA_ALLOW_ROTATION = "com.theartofdev.edmodo.cropper.ALLOW_ROTATION";
    static final String EXTRA_FIX_ASPECT_RATIO = "com.theartofdev.edmodo.cropper.FIX_ASPECT_RATIO";
    static final String EXTRA_ALLOW_FLIPPING = "com.theartofdev.edmodo.cropper.ALLOW_FLIPPING";
    static final String EXTRA_TITLE = "com.theartofdev.edmodo.cropper.TITLE";
    static final String EXTRA_GUIDELINES = "com.theartofdev.edmodo.cropper.GUIDELINES";
    static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "com.theartofdev.edmodo.cropper.RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result the crop activity put in its result Intent; null when there is no Intent. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        // Any non-null Intent gives a result in this stub, holding a null Uri and a null error
        // when those extras are missing, unlike the library, which reads a single parcelled result
        // extra and so returns null when that extra is absent.
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private boolean allowRotation = true;
        private boolean fixAspectRatio;
        private boolean allowFlipping = true;
        private CharSequence activityTitle;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        private ActivityBuilder() {
        }

        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            this.allowRotation = allowRotation;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            this.allowFlipping = allowFlipping;
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence activityTitle) {
            this.activityTitle = activityTitle;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Starts CropImageActivity for a result that comes back to the fragment under CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        @SuppressWarnings("deprecation")
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_ALLOW_ROTATION, allowRotation);
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            intent.putExtra(EXTRA_ALLOW_FLIPPING, allowFlipping);
            intent.putExtra(EXTRA_TITLE, activityTitle);
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped JPEG (a file:// Uri in the app's cache dir); null on error or cancel. */
        public Uri getUri() {
            return uri;
        }

        /** Null on success. */
        public Exception getError() {
            return error;
        }
    }
}
