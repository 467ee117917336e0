package com.google.android.gms.ads;

/** Stand-in for the ads SDK, which no registry serves here: a banner's size. */
public final class d_2 {
    public static final d_2 g = new d_2();
}
