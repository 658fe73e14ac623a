// Ads SDK stand-in: the banner's loadAd shows the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets text; the SDK requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
