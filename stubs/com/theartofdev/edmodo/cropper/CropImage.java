// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper), which no registry serves for this
// app. Picking hands on to Android's own picker (ACTION_GET_CONTENT for images, in a chooser); cropping hands on to
// the system's crop action (com.android.camera.action.CROP) with the builder's aspect ratio and size limits, and its
// result carries the cropped image's uri. toOvalBitmap draws as the real one does.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static Intent getPickImageChooserIntent(Context context, CharSequence title, boolean includeDocuments) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (!includeDocuments) {
            pick.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        return Intent.createChooser(pick, title);
    }

    /** The picked image's uri, or null when the result holds none. */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data != null ? data.getData() : null;
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            uri = data.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        }
        return new ActivityResult(uri);
    }

    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff424242);
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), paint);
        bitmap.recycle();
        return output;
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private boolean fixAspectRatio;
        private int aspectRatioX = 1;
        private int aspectRatioY = 1;
        private int maxWidth = 99999;
        private int maxHeight = 99999;
        private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        // the system crop action has no minimum size, initial padding, rotation or flipping option: these change nothing
        public ActivityBuilder setMinCropResultSize(int width, int height) {
            return this;
        }

        public ActivityBuilder setMaxCropResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fix) {
            fixAspectRatio = fix;
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectRatioX = x;
            aspectRatioY = y;
            fixAspectRatio = true;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            outputFormat = format;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            cropShape = shape;
            return this;
        }

        public ActivityBuilder setAllowRotation(boolean allow) {
            return this;
        }

        public ActivityBuilder setAllowFlipping(boolean allow) {
            return this;
        }

        public Intent getIntent(Context context) {
            Intent crop = new Intent("com.android.camera.action.CROP")
                    .setDataAndType(source, "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra("crop", "true")
                    .putExtra("scale", true)
                    .putExtra("return-data", false)
                    .putExtra("outputFormat", outputFormat.name())
                    .putExtra("circleCrop", cropShape == CropImageView.CropShape.OVAL ? "true" : null);
            if (fixAspectRatio) {
                crop.putExtra("aspectX", aspectRatioX).putExtra("aspectY", aspectRatioY);
            }
            if (maxWidth < 99999 && maxHeight < 99999) {
                crop.putExtra("outputX", maxWidth).putExtra("outputY", maxHeight);
            }
            return crop;
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
