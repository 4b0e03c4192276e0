package android.app.wallpaper;

/**
 * Empty class for Robolectric 4.18.1's WallpaperManager shadow, which names this class though the
 * SDK 35 jar lacks it; without it WallpaperManager fails to load in tests.
 */
public class WallpaperDescription {
}
