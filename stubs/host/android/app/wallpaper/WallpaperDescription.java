// Stands in for an API 36 platform class that Robolectric 4.18.1's wallpaper shadow names in a
// method signature; the sdk 35 jar lacks it, and without it WallpaperManager cannot load.
package android.app.wallpaper;

public final class WallpaperDescription {
}
