package com.google.ads.consent;

/** Stand-in for the ad consent SDK, which no registry serves here: the user's ad consent. */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
