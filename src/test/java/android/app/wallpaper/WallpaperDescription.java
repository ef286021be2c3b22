package android.app.wallpaper;

/**
 * Test-only stand-in for Android 16's WallpaperDescription (API 36), absent from the SDK 35
 * android-all jar: Robolectric 4.18.1's ShadowWallpaperManager names it in its method signatures,
 * so without it WallpaperManager can't even load under test.
 */
public final class WallpaperDescription {
}
