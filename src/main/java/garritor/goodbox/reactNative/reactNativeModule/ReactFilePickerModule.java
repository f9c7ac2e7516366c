package garritor.goodbox.reactNative.reactNativeModule;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import garritor.goodbox.utility.Logger;

/**
 * JS bridge named FilePickerModule. launchFilePicker opens the system file chooser through the
 * launcher; the host passes the result and the tag it kept back to onActivityResult, which emits
 * onFilePicked or onFilePickCancelled with that tag as "id".
 */
public class ReactFilePickerModule extends ReactContextBaseJavaModule {

    /**
     * Apart from the image picker's 200 and 201 and the place picker's 1011.
     */
    public static final int FILE_PICKER_REQUEST_CODE = 202;

    private ActivityLauncher launcher;

    public ReactFilePickerModule(ReactApplicationContext reactContext, ActivityLauncher launcher) {
        super(reactContext);
        this.launcher = launcher;
    }

    @Override
    public String getName() {
        return "FilePickerModule";
    }

    /**
     * Options: id (given back with the result) and mimeType (any file when absent).
     */
    @ReactMethod
    public void launchFilePicker(ReadableMap options) {
        String id = options != null && options.hasKey("id") ? options.getString("id") : null;
        String mimeType = options != null && options.hasKey("mimeType") ? options.getString("mimeType") : null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType != null ? mimeType : "*/*");
        if (launcher != null) {
            launcher.startFilePickerForResult(Intent.createChooser(intent, "Pick a file"), FILE_PICKER_REQUEST_CODE, id);
        }
    }

    /**
     * Static so the host that received the result can call it with the tag it kept. Other request
     * codes are ignored, and nothing happens without a context.
     */
    public static void onActivityResult(ReactContext reactContext, ActivityLauncher launcher, int requestCode,
                                        int resultCode, Intent data, String tag) {
        if (reactContext == null || requestCode != FILE_PICKER_REQUEST_CODE) {
            return;
        }
        WritableMap params = Arguments.createMap();
        params.putString("id", tag);
        Uri fileUri = data != null ? data.getData() : null;
        if (resultCode == Activity.RESULT_OK && fileUri != null) {
            ContentResolver resolver = reactContext.getContentResolver();
            params.putString("fileUri", fileUri.toString());
            params.putString("mimeType", resolver.getType(fileUri));
            String fileName = fileUri.getLastPathSegment();
            double size = -1;
            Cursor cursor = null;
            try {
                cursor = resolver.query(fileUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                        fileName = cursor.getString(nameIndex);
                    }
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                        size = cursor.getLong(sizeIndex);
                    }
                }
            } catch (Exception e) {
                Logger.logError("ReactFilePickerModule", "Exception " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            params.putString("fileName", fileName);
            params.putDouble("size", size);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onFilePicked", params);
        } else {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onFilePickCancelled", params);
        }
    }
}
