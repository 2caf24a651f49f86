package com.zenlerel.islamicwallpapers;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's wallpaper service. Robolectric 4.18.1's own shadow of WallpaperManager needs a class
 * that SDK 35 lacks, so the tests use this one: it keeps the suggested size and the wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    /**
     * Static so a test can read the last bitmap set; it carries over between tests unless a test
     * resets it.
     */
    static Bitmap wallpaper;
    private static int desiredWidth, desiredHeight;

    @Implementation
    protected void suggestDesiredDimensions(int width, int height) {
        desiredWidth = width;
        desiredHeight = height;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return desiredWidth;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return desiredHeight;
    }

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage;
        // A non-zero id reports success to callers, since setBitmap returns zero on failure.
        return 1;
    }
}
