// Stand-in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo:android-image-cropper): not available here; pick an image and crop it (centred square when the aspect ratio is fixed).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The image comes from the Intent's data or from "Pick image" (ACTION_GET_CONTENT, image/*).
 * "Crop" writes getCacheDir()/cropped_&lt;time&gt;.jpg and returns RESULT_OK; a decode or write
 * failure returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error; Cancel or Back returns
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final String STATE_IMAGE = "image";
    /** Longest side decoded, so large photos do not run out of memory. */
    private static final int MAX_SIDE = 2048;

    private Uri imageUri;
    private ImageView preview;
    private TextView status;
    private Button cropButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        CharSequence title = getIntent().getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(this);
        titleView.setText(title != null ? title : "Crop image");
        titleView.setTextSize(20);
        root.addView(titleView);

        status = new TextView(this);
        root.addView(status);

        preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button pick = new Button(this);
        pick.setText("Pick image");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        buttons.addView(pick);
        buttons.addView(cropButton);
        buttons.addView(cancel);
        root.addView(buttons);

        setContentView(root);

        Uri given = savedInstanceState != null
                ? (Uri) savedInstanceState.getParcelable(STATE_IMAGE)
                : getIntent().getData();
        showImage(given);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_IMAGE, imageUri);
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app to pick an image with", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            showImage(data.getData());
        }
    }

    private void showImage(Uri uri) {
        imageUri = uri;
        cropButton.setEnabled(uri != null);
        if (uri == null) {
            status.setText("No image yet: pick one.");
            preview.setImageDrawable(null);
            return;
        }
        status.setText(uri.toString());
        try {
            preview.setImageBitmap(decode(uri, 1024));
        } catch (IOException e) {
            // The preview is only a help; Crop reports the error.
            preview.setImageDrawable(null);
        }
    }

    private void crop() {
        if (imageUri == null) {
            return;
        }
        try {
            Bitmap source = decode(imageUri, MAX_SIDE);
            // Unlike the library's activity, which lets the user drag and resize a crop window,
            // this stub never takes a user-chosen area: without the fixed-ratio extra, the whole
            // decoded image is saved as it is.
            Bitmap cropped = source;
            if (getIntent().getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                // With the extra, the stub cuts the largest centred square instead. For example,
                // an image decoded to 2000x1500 gives a side of 1500 at offset ((2000-1500)/2, 0)
                // = (250, 0).
                int side = Math.min(source.getWidth(), source.getHeight());
                cropped = Bitmap.createBitmap(source,
                        (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Could not write " + file);
                }
            } finally {
                out.close();
            }
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    /** Decodes the image, halving its size until its longest side is at most maxSide. */
    private Bitmap decode(Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode an image from " + uri);
        }
        return bitmap;
    }
}
