package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK, which no registry serves here: the banner is a plain placeholder that
 * shows which ads were asked for, non-personalized where the request carries npa=1. Nothing is
 * fetched.
 */
public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    /**
     * Ignored, as is the unit id; the SDK throws IllegalStateException from loadAd when either is
     * unset.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        setText("1".equals(request.extras.getString("npa")) ? "Ad: non-personalized" : "Ad: personalized");
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
