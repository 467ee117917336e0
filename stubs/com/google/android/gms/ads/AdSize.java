package com.google.android.gms.ads;

/** Stand-in for the ads SDK, which no registry serves here: a banner's size. */
public final class AdSize {
    /**
     * Carries no width or height here, unlike the SDK's constant.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
