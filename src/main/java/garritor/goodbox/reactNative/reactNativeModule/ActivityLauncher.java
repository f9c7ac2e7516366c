/*
 * Lets native modules start image, file or place picker activities for a result under a given
 * request code.
 */
package garritor.goodbox.reactNative.reactNativeModule;

import android.content.Intent;

public interface ActivityLauncher {
    public void startImagePickerForResult(Intent intent, int requestCode, CropOptions options);

    public void startFilePickerForResult(Intent intent, int requestCode, String tag);

    public void startPlacePickerForResult(Intent intent, int requestCode);
}
