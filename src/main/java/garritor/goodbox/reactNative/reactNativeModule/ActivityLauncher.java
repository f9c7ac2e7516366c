package garritor.goodbox.reactNative.reactNativeModule;

import android.content.Intent;

/**
 * Handed to the bridge modules so they can start an activity for a result; the variants differ
 * only in their extra argument.
 */
public interface ActivityLauncher {
    public void startActivityForResult2(Intent intent, int otherResultCode, CropOptions options);

    public void startActivityForResult3(Intent intent, int otherResultCode, String action);

    public void startActivityForResult4(Intent intent, int otherResultCode);
}
