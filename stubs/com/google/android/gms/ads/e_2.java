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
public class e_2 extends TextView {
    public e_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void setAdSize(d_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads the ad. */
    public void a(c_2 request) {
        setText("1".equals(request.extras.getString("npa")) ? "Ad: non-personalized" : "Ad: personalized");
    }

    /** Resumes. */
    public void a() {
    }

    /** Pauses. */
    public void b() {
    }

    /** Destroys. */
    public void c() {
    }
}
