package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its signatures, so
 * WallpaperManager can't load on SDK 35 without it. Only the shadow's reflection sees it.
 */
public final class WallpaperDescription {
}
