package com.zenlerel.islamicwallpapers;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The categories, a category's photo grid, and Back from the grid. */
public class BrowseTest extends PhotoHostTest {

    @Test
    public void startsOnTheCategoriesWithTheirImagesAndTitles() throws Exception {
        final MainActivity activity = launch();
        waitFor(() -> "Test Ad".equals(((com.google.android.gms.ads.AdView) activity.findViewById(R.id.adView)).getText().toString()));
        assertEquals("Islamic Wallpapers", activity.getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.categorylist);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MainListItem item = (MainListItem) list.getAdapter().getItem(i);
            titles.add(item.getTitle());
            // Each item's drawable must be the resource named islamic_ followed by its resName.
            assertEquals(Utilities.getResIdFromName(activity, "islamic_" + item.getResName(), "drawable"), item.getDrawableId());
        }
        // "name" entries get a capitalised title, "name~Title" entries their own title.
        assertEquals(new HashSet<>(Arrays.asList("Mosques Wallpapers", "Islamic Calligraphy", "The Kaaba",
                "Ramadan Wallpapers")), titles);
    }

    @Test
    public void aCategoryOpensItsCompletePhotosWithThumbnailsAndBackReturns() throws Exception {
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.categorylist);
        clickItem(list, positionOf(list, "Islamic Calligraphy"));

        assertEquals("Islamic Calligraphy", activity.getTitle().toString());
        final GridView grid = (GridView) activity.findViewById(R.id.photogrid);
        // Four records, one of them without a secret.
        assertEquals(3, grid.getAdapter().getCount());
        Photo photo = (Photo) grid.getAdapter().getItem(0);
        assertTrue(photo.PhotoUri().matches("https://farm\\d\\.staticflickr\\.com/\\d+/\\d+_[0-9a-f]+"));
        assertTrue(photo.FlickrUri().matches("https://www\\.flickr\\.com/photos/\\d+@N0\\d/\\d+"));

        final ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
        // The thumbnail loads in the background, so its 150-pixel width is awaited rather than
        // read at once.
        waitFor(() -> cell.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() == 150);

        activity.onBackPressed();
        // Back pops the grid fragment; running pending transactions applies the pop before the
        // asserts.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.findViewById(R.id.photogrid));
        assertNotNull(activity.findViewById(R.id.categorylist));
        // Back from the grid must not close the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineACategoryShowsTheConnectionToast() {
        MainActivity activity = launch();
        // Going offline after launch leaves the list shown; only the click meets the missing
        // network.
        setOnline(false);
        ListView list = (ListView) activity.findViewById(R.id.categorylist);
        clickItem(list, 0);
        assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.photogrid));
    }
}
