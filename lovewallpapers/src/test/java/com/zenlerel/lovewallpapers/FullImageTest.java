package com.zenlerel.lovewallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The full-screen viewer, its ads, and what its buttons do. */
@Config(shadows = WallpaperShadow.class)
public class FullImageTest extends PhotoHostTest {
    FullImageViewActivity viewer;
    Photo opened;

    /** Opens the second photo of "Romantic Wallpapers" (four photos) from its grid. */
    @Before
    public void openPhoto() throws Exception {
        // The static counter outlives a test, so it is reset here for the ad test to count from
        // zero.
        ReflectionHelpers.setStaticField(FullImageViewActivity.class, "mInterstitial_NumOfImagesLoaded", 0);
        MainActivity main = launch();
        ListView list = (ListView) main.findViewById(R.id.categorylist);
        clickItem(list, positionOf(list, "Romantic Wallpapers"));
        GridView grid = (GridView) main.findViewById(R.id.photogrid);
        opened = (Photo) grid.getAdapter().getItem(1);
        clickItem(grid, 1);
        viewer = follow(main, FullImageViewActivity.class);
    }

    /**
     * The pager's children are not kept in page order, so each page is found by its layout params'
     * "position" field. This throws if the pager has not created that page.
     */
    View page(int position) {
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == position) return page;
        }
        throw new AssertionError("No page " + position);
    }

    /**
     * The set-as button turns visible once the page's image has loaded.
     */
    View loadedPage(int position) throws Exception {
        final View page = page(position);
        waitFor(() -> page.findViewById(R.id.set_as_button).getVisibility() == View.VISIBLE);
        return page;
    }

    Bitmap image(View page) {
        return ((BitmapDrawable) ((TouchImageView) page.findViewById(R.id.imgDisplay)).getDrawable()).getBitmap();
    }

    @Test
    public void opensAtThePhotoWithItsSizedImageAndMovesBetweenPhotos() throws Exception {
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        View page = page(1);
        // The default screen is 320 px wide, so the page asks for the "_z" size, 640 px wide.
        assertEquals(640, image(loadedPage(1)).getWidth());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_image_button).getVisibility());

        // Moving to page 2 makes the pager build its neighbour, page 3, which then loads.
        pager.setCurrentItem(2);
        idle();
        assertEquals(640, image(loadedPage(3)).getWidth());
    }

    @Test
    public void theImageZoomsWithTwoFingers() throws Exception {
        TouchImageView image = (TouchImageView) loadedPage(1).findViewById(R.id.imgDisplay);
        float before = scale(image);
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second finger needs its own pointer id, 1; the first keeps id 0.
        ids[1].id = 1;
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 200, 0));
        // The pointer index, 1, is shifted into the action, as POINTER_DOWN requires.
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 60, 260));
        // Two fingers move apart, from 200 px to 400 px.
        for (int step = 1; step <= 5; step++) {
            // Each step moves each finger 20 px outward. After five steps x0 is -40 and x1 is 360,
            // so the spread grows from 200 px to 400 px. The check asks for more than 1.5 times
            // the scale, not the full 2, to leave room.
            image.dispatchTouchEvent(touch(t + step * 20, MotionEvent.ACTION_MOVE, ids, 60 - step * 20, 260 + step * 20));
        }
        assertTrue(scale(image) > before * 1.5f);
    }

    static MotionEvent touch(long t, int action, MotionEvent.PointerProperties[] ids, float x0, float x1) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        a.x = x0; a.y = 200; b.x = x1; b.y = 200;
        // Two pointers, no meta or button state, and a precision of 1 on both axes.
        return MotionEvent.obtain(t, t, action, 2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void setAsWallpaperSetsTheLoadedImage() throws Exception {
        View page = loadedPage(1);
        page.findViewById(R.id.set_as_button).performClick();
        waitFor(() -> "Wallpaper is set!".equals(ShadowToast.getTextOfLatestToast()));
        // The 640x480 image fills the suggested 640 px (twice the screen's width) as it is.
        assertEquals(640, WallpaperShadow.wallpaper.getWidth());
        assertEquals(480, WallpaperShadow.wallpaper.getHeight());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void setAsWallpaperPadsAnImageSmallerThanTheWallpaper() throws Exception {
        View page = loadedPage(1);
        page.findViewById(R.id.set_as_button).performClick();
        waitFor(() -> "Wallpaper is set!".equals(ShadowToast.getTextOfLatestToast()));
        // The "_c" image, 800x600, is centred in the 960 px wide wallpaper.
        Bitmap wallpaper = WallpaperShadow.wallpaper;
        assertEquals(960, wallpaper.getWidth());
        assertEquals(600, wallpaper.getHeight());
        // The padding is (960 - 800) / 2 = 80 px on each side. Column 79 is still padding, with
        // all pixel bits zero, and column 80 is the image's first column.
        assertEquals(0, wallpaper.getPixel(79, 300));
        assertEquals(image(page).getPixel(0, 300), wallpaper.getPixel(80, 300));
    }

    @Test
    public void shareWritesTheResizedImageAndOpensTheChooser() throws Exception {
        View page = loadedPage(1);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The share writes into this folder, so it has to exist first.
        pictures.mkdirs();
        page.findViewById(R.id.share_image_button).performClick();

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        File shared = new File(pictures, "MWpShared.jpg");
        assertEquals(Uri.parse("file://" + shared.getAbsolutePath()), stream);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shared.getPath(), size);
        // The shared file has the loaded image's size, 640x480.
        assertEquals(640, size.outWidth);
        assertEquals(480, size.outHeight);
    }

    @Test
    public void infoShowsThePhotosFlickrPageAndUpReturns() throws Exception {
        loadedPage(1).findViewById(R.id.info_button).performClick();
        AboutActivity info = follow(viewer, AboutActivity.class);
        assertEquals(opened.FlickrUri(), ((TextView) info.findViewById(R.id.link_text)).getText().toString());
        info.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(info.isFinishing());
    }

    @Test
    public void adsShowABannerAndAnInterstitialOnOpenAndAfterEveryFourLoadedImages() throws Exception {
        waitFor(() -> "Test Ad".equals(((AdView) viewer.findViewById(R.id.adView)).getText().toString()));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        loadedPage(0);
        loadedPage(2);
        // Pages 1, 0 and 2 have loaded; the first load of a new screen is not counted.
        int shown = ShadowDialog.getShownDialogs().size();
        pager.setCurrentItem(2);
        idle();
        // Page 3 is the third counted load.
        loadedPage(3);
        pager.setCurrentItem(3);
        idle();
        pager.setCurrentItem(2);
        idle();
        loadedPage(1);
        // The fourth counted load brings the next interstitial.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 1);
    }
}
