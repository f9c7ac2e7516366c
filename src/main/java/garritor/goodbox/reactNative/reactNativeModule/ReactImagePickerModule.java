/*
 * Lets JS pick an image through a chooser, optionally pass it through the crop screen, and then
 * receive its uri and size as a device event. It can also turn an image uri into a base64 PNG
 * string. launchImagePicker gathers the options into cropOptions and has the launcher start the
 * chooser with request code 200. The static onActivityResult gets the options as a parameter, not
 * from a field. For a crop it builds the crop intent off the main thread and relaunches with
 * CROP_IMAGE_REQUEST_CODE, which comes back into onActivityResult. Otherwise it reads the image on
 * an io thread and emits onImagePicked. A non-OK result for either code emits onImagePickCancelled
 * with the id.
 */
package garritor.goodbox.reactNative.reactNativeModule;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.utility.Logger;

public class ReactImagePickerModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    private ActivityLauncher launcher;
    /**
     * Each launchImagePicker call replaces this field, and the same object goes to the launcher,
     * so it carries the id of the latest request.
     */
    CropOptions cropOptions;

    /**
     * Must differ from 200, the chooser's code, because onActivityResult tells the pick stage from
     * the crop stage only by request code.
     */
    public static final int CROP_IMAGE_REQUEST_CODE = 201;

    public ReactImagePickerModule(ReactApplicationContext reactContext, ActivityLauncher launcher) {
        super(reactContext);
        this.reactContext = reactContext;
        this.launcher = launcher;
    }

    @Override
    public String getName() {
        return "ImagePickerModule";
    }

    @ReactMethod
    public void getBase64String(String url, Callback callback) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(reactContext.getContentResolver(), Uri.parse(url));
            if (bitmap == null)
                callback.invoke("Failed to decode Bitmap, uri: " + url);
            else
                callback.invoke(null, bitmapToBase64(bitmap));
        } catch (IOException e) {
            callback.invoke("Failed to read image, uri: " + url);
        }
    }

    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT wraps lines with newlines, so JS gets a multi-line string.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    @ReactMethod
    public void launchImagePicker(ReadableMap readableMap) {
        // Only keys that are present overwrite the defaults below, and unknown keys are ignored.
        // Zero means unset for the sizes, the aspect ratio and the quality.
        ReadableMapKeySetIterator it = readableMap.keySetIterator();

        boolean crop = false;
        String id = null;
        int aspectRatioX = 0;
        int aspectRatioY = 0;
        boolean fixedWidth = false;
        boolean round = false;
        int minWidth = 0;
        int minHeight = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        int quality = 0;
        while(it.hasNextKey()) {
            switch (it.nextKey()) {
                case "crop": crop = readableMap.getBoolean("crop"); break;
                case "fixedWidth": fixedWidth = readableMap.getBoolean("fixedWidth"); break;
                case "aspectRatioX": aspectRatioX = readableMap.getInt("aspectRatioX"); break;
                case "aspectRatioY": aspectRatioY = readableMap.getInt("aspectRatioY"); break;
                case "round": round = readableMap.getBoolean("round"); break;
                case "minWidth": minWidth =  readableMap.getInt("minWidth"); break;
                case "minHeight": minHeight = readableMap.getInt("minHeight"); break;
                case "maxWidth": maxWidth = readableMap.getInt("maxWidth"); break;
                case "maxHeight": maxHeight = readableMap.getInt("maxHeight"); break;
                case "id": id = readableMap.getString("id"); break;
                case "quality": quality = readableMap.getInt("quality"); break;

            }
        }

        // With no launcher nothing is started, cropOptions keeps its previous value, and JS gets
        // no event at all.
        if(launcher != null) {
            final Intent chooserIntent = CropImage.getPickImageChooserIntent(reactContext, "Pick an image", false);
            cropOptions = new CropOptions(id, crop,  aspectRatioX,  aspectRatioY, fixedWidth, round, minWidth,  minHeight, maxWidth,  maxHeight, quality);
            // 200 is the chooser request code that onActivityResult tests for the first stage.
            launcher.startImagePickerForResult(chooserIntent, 200, cropOptions);
        }
    }

    /**
     * Every piece of state arrives through the parameters, so this works without a module
     * instance. A null reactContext makes the whole call a no-op.
     */
    public static void onActivityResult(final ReactContext reactContext, final ActivityLauncher launcher,
                                 final CropOptions options, final int requestCode, int resultCode, Intent data) {
        if(reactContext != null) {
            if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
                final Uri imageUri = CropImage.getPickImageResultUri(reactContext, data);
                if(imageUri != null) {
                    // Null options are treated as no crop.
                    if(options != null ? options.isCrop() : false) {
                        // Building the crop intent may decode the whole bitmap, so it runs on a
                        // new thread. The intent is delivered back on the main thread before the
                        // activity starts.
                        getIntentForCropOptions(reactContext, imageUri, options)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Intent>() {
                                    @Override
                                    public void call(final Intent chooserIntent) {
                                        // A null launcher drops the crop step silently, with no
                                        // event to JS.
                                        if(chooserIntent != null && launcher != null)
                                            launcher.startImagePickerForResult(chooserIntent, CROP_IMAGE_REQUEST_CODE, options);
                                    }
                                });
                    } else {
                        // No error handler is attached; extractAndEmitImage catches IOException
                        // itself.
                        extractAndEmitImageObservable(imageUri, reactContext, options).subscribe();
                    }
                }
            } else if (requestCode == CROP_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                if(launcher != null) {
                    // If the launcher is null here, nothing is emitted even though the crop
                    // finished.
                    final Uri croppedImageUri = CropImage.getActivityResult(data).getUri();
                    if(croppedImageUri != null)
                        extractAndEmitImageObservable(croppedImageUri, reactContext, options).subscribe();
                }
            } else if((requestCode == 200 || requestCode == CROP_IMAGE_REQUEST_CODE)
                    && resultCode != Activity.RESULT_OK) {
                WritableMap params = Arguments.createMap();
                params.putString("id", options != null ? options.getId() : null);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onImagePickCancelled", params);
            }
        }
    }

    /**
     * Emits exactly one intent and then completes. The work runs on a new thread when subscribed.
     */
    private static Observable<Intent> getIntentForCropOptions(final ReactContext reactContext, final Uri imageUri, final CropOptions options) {
        return Observable.create(new Observable.OnSubscribe<Intent>() {
            @Override
            public void call(Subscriber<? super Intent> subscriber) {
                final CropImage.ActivityBuilder cropImageBuilder = CropImage.activity(imageUri);
                try{
                if (options != null) {
                    // Fixed-width mode ignores the min, max and aspect options. For example, a
                    // width of 1100 gives minH 500 and maxH 733, since 1100 / 1.5 = 733.33 is
                    // truncated.
                    if (options.isFixedWidth()) {
                        // Keep the full image width and bound the height between width / 2.2 and width / 1.5
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(reactContext.getContentResolver(), imageUri);
                        int width = bitmap.getWidth();
                        bitmap.getHeight();
                        // Only the width is needed, so the pixels are freed at once.
                        bitmap.recycle();
                        int minH = (int) (width / 2.2);
                        int maxH = (int) (width / 1.5);
                        cropImageBuilder.setMinCropResultSize(width, minH);
                        cropImageBuilder.setMaxCropResultSize(width, maxH);
                        cropImageBuilder.setInitialCropWindowPaddingRatio(0.4f);

                    } else {
                        // Each limit pair is applied only when both values are positive. A 0 from
                        // the defaults leaves the library's own limits in place.
                        if (options.getMinWidth() > 0 && options.getMinHeight() > 0)
                            cropImageBuilder.setMinCropResultSize(options.getMinWidth(), options.getMinHeight());
                        if (options.getMaxWidth() > 0 && options.getMaxHeight() > 0)
                            cropImageBuilder.setMaxCropResultSize(options.getMaxWidth(), options.getMaxHeight());

                        // Both parts must be positive. For example, 16 and 9 lock the crop window
                        // to 16:9.
                        if(options.getAspectRatioX() > 0 && options.getAspectRatioY() > 0)
                            cropImageBuilder.setFixAspectRatio(true).setAspectRatio(options.getAspectRatioX(), options.getAspectRatioY());
                    }

                    // The output is always PNG, whatever quality was requested.
                    cropImageBuilder.setOutputCompressFormat(Bitmap.CompressFormat.PNG);
                    if (options.isRound())
                        cropImageBuilder.setCropShape(CropImageView.CropShape.OVAL);

                }} catch (IOException e) {
                    // If decoding fails, the throw comes before any setting in this block. The
                    // crop screen still opens, but without size limits, PNG format or oval shape.
                    e.printStackTrace();
                }

                // Rotation and flipping are always turned off, after the options are applied.
                final Intent cropIntent = cropImageBuilder.setAllowRotation(false).setAllowFlipping(false).getIntent(reactContext);
                subscriber.onNext(cropIntent);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Runs extractAndEmitImage on an io thread and then emits true, whether or not an event
     * reached JS.
     */
    private static Observable<Boolean> extractAndEmitImageObservable(final Uri imageUri, final ReactContext reactContext, final CropOptions options) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                extractAndEmitImage(imageUri, reactContext, options);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reports the image size with onImagePicked. For round options the file at the uri is
     * overwritten with the oval bitmap first, so the reported size is the oval's; a content uri (a
     * picture another app holds) is left as it is and the oval goes to a new cache file, whose uri
     * is reported. An IOException is only logged, and JS gets neither a picked nor a cancelled
     * event.
     */
    private static void extractAndEmitImage(Uri imageUri, final ReactContext reactContext, final CropOptions options) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(reactContext.getContentResolver(), imageUri);
            if(options != null ? options.isRound() : false) {
                bitmap = CropImage.toOvalBitmap(bitmap);
                if ("content".equals(imageUri.getScheme()))
                    imageUri = Uri.fromFile(File.createTempFile("oval", ".png", reactContext.getCacheDir()));
                // A quality of 0 becomes 80 inside saveBitmapToUri.
                saveBitmapToUri(bitmap, imageUri, options.getQuality());
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Width and height are read first because the bitmap is not usable after recycle.
            bitmap.recycle();
            WritableMap params = Arguments.createMap();
            params.putString("imageUri", imageUri.toString());
            params.putInt("width", width);
            params.putInt("height", height);
            params.putString("id", options != null ? options.getId() : null);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onImagePicked", params);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to uri.getPath(), so it expects a file uri; extractAndEmitImage switches content uris
     * to a cache file first. Failures are only logged, and a partly written file may remain.
     */
    private static void saveBitmapToUri(final Bitmap bitmap, final Uri uri, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(uri.getPath());
            bitmap.compress(Bitmap.CompressFormat.PNG, (quality >  0) ? quality : 80 , out);
            // Logs the bitmap's in-memory byte count, not the size of the written file.
            Logger.logDebug("vavavava","jpeg size: " + sizeOf(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected static int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }
}
