// Stand-in for zxing-android-embedded's IntentIntegrator (com.google.zxing.integration.android), which no registry
// serves for this app. It asks for a scan with the ZXing scan intent (com.google.zxing.client.android.SCAN, the
// extras the embedded scanner reads), so any scanner app that answers that action does the scanning, and reads its
// answer back in parseActivityResult.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;

    private final Fragment fragment;
    private final Intent intent = new Intent("com.google.zxing.client.android.SCAN");

    private IntentIntegrator(Fragment fragment) {
        this.fragment = fragment;
    }

    public static IntentIntegrator forSupportFragment(Fragment fragment) {
        return new IntentIntegrator(fragment);
    }

    public IntentIntegrator setPrompt(String prompt) {
        if (prompt != null) {
            intent.putExtra("PROMPT_MESSAGE", prompt);
        }
        return this;
    }

    public IntentIntegrator setScanningRectangle(int desiredWidth, int desiredHeight) {
        intent.putExtra("SCAN_WIDTH", desiredWidth);
        intent.putExtra("SCAN_HEIGHT", desiredHeight);
        return this;
    }

    public void initiateScan() {
        fragment.startActivityForResult(new Intent(intent), REQUEST_CODE);
    }

    /** The scan's result, or null when the activity result is not a scan's. A cancelled scan has null contents. */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        return new IntentResult(null, null);
    }
}
