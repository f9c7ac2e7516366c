/*
 * Keeps the current photo file path and captured image URI across activity re-creation by writing
 * them to the instance-state Bundle and reading them back. A value is saved only when it is
 * non-null, and restored only when its key is present, so an absent value stays null.
 */
package garritor.goodbox.activity;

import android.net.Uri;
import android.os.Bundle;

public class CapturedPhotoActivity extends BaseActivity {




    private String currentPhotoPath = null;
    private Uri capturedImageUri = null;
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (currentPhotoPath != null) {
            savedInstanceState.putString("mCurrentPhotoPath", currentPhotoPath);
        }
        if (capturedImageUri != null) {
            savedInstanceState.putString("mCapturedImageURI", capturedImageUri.toString());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState.containsKey("mCurrentPhotoPath")) {
            currentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        if(savedInstanceState.containsKey("mCapturedImageURI")) {
            // The URI is stored as a string under the same key written in onSaveInstanceState, and
            // parsed back here.
            capturedImageUri = Uri.parse(savedInstanceState.getString("mCapturedImageURI"));
        }
        super.onRestoreInstanceState(savedInstanceState);

    }

}
