// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader): only initDebug, which
// loads the OpenCV Java native library when the platform has it.
package org.opencv.android;

public class OpenCVLoader {

    /**
     * True when the native library could be loaded.
     */
    public static boolean initDebug() {
        try {
            System.loadLibrary("opencv_java3");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
