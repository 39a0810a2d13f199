// Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which SDK 35 lacks; without
// it WallpaperManager can't load in tests.
package android.app.wallpaper;

/**
 * Needs no members; WallpaperManager only needs the class to exist.
 */
public class WallpaperDescription {
}
