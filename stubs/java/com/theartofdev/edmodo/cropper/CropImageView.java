// Stands in for Android-Image-Cropper's CropImageView (not served): only its Guidelines option.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
