// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), which no registry serves for
// this app; only its crop shape is used here.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    private CropImageView() {
    }
}
