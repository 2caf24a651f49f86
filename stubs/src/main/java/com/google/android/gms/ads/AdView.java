/*
 * Stand-in for the Google Mobile Ads SDK (AdMob) banner: once a request is loaded it shows a plain
 * "Test Ad" banner, as the SDK does on a test device.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Loads asynchronously, like the SDK: the banner text appears on a later turn of the UI loop. */
    public void loadAd(AdRequest request) {
        // The request is ignored here, unlike the SDK.
        post(new Runnable() {
            @Override
            public void run() {
                setText("Test Ad");
            }
        });
    }
}
