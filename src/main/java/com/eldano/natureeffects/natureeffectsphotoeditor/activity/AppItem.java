/*
 * Mutable holder for one entry of the other-apps grid, filled through its setters and read by
 * AppsAdapter: the icon URL it loads, the title it shows and the package name that completes the
 * store link.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

/**
 * One app of the "other apps" grid: icon url, title and package name.
 */
public class AppItem {

    private String imageUrl;
    private String title;
    private String packageName;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
