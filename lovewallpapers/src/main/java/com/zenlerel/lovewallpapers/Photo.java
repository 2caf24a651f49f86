/*
 * Holds two URI strings for one photo, each empty rather than null until set.
 */
package com.zenlerel.lovewallpapers;

public class Photo {
    private String _photoUri = "";
    private String _flickrUri = "";

    public String PhotoUri() {
        return _photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this._photoUri = photoUri;
    }

    public String FlickrUri() {
        return _flickrUri;
    }

    public void setFlickrUri(String flickrUri) {
        this._flickrUri = flickrUri;
    }
}
