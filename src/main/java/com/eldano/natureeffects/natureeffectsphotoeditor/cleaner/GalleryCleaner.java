package com.eldano.natureeffects.natureeffectsphotoeditor.cleaner;

import com.eldano.natureeffects.natureeffectsphotoeditor.AdsServiceUtils.AppController;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Deletes the app's temporary pictures: the cropper's results ("cropped" files in the cache
 * folder) and the camera's captures (the app's "Camera" folder). The clean methods answer whether
 * every file went.
 */
public class GalleryCleaner {

    public static boolean hasGalleryFiles() {
        return cropFiles().length > 0;
    }

    public static boolean cleanGallery() {
        return delete(cropFiles());
    }

    public static boolean hasCameraFiles() {
        return cameraFiles().length > 0;
    }

    public static boolean cleanCamera() {
        return delete(cameraFiles());
    }

    private static File[] cropFiles() {
        return list(AppController.getInstance().getCacheDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("cropped");
            }
        }));
    }

    private static File[] cameraFiles() {
        return list(AppController.getInstance().getExternalFilesDir("Camera").listFiles());
    }

    private static File[] list(File[] files) {
        return files == null ? new File[0] : files;
    }

    private static boolean delete(File[] files) {
        boolean all = true;
        for (File file : files) {
            all &= file.delete();
        }
        return all;
    }
}
