package com.google.ads.mediation.admob;

/** Stand-in for the ads SDK, which no registry serves here: names the ad network of extras. */
public class AdMobAdapter {
}
