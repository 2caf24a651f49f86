package com.zenlerel.islamicwallpapers;

import com.zenlerel.stubs.PhotoHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** The tests whose screens load photos: the photo host stand-in is up for each class. */
public abstract class PhotoHostTest extends AppTest {
    /**
     * Started before a class's first test and closed after its last, so the tests of a class share
     * it.
     */
    static PhotoHost photoHost;

    @BeforeClass
    public static void startPhotoHost() throws Exception {
        photoHost = servePhotos();
    }

    @AfterClass
    public static void stopPhotoHost() {
        photoHost.close();
    }
}
