package com.google.ads.consent;

/** Stand-in for the ad consent SDK, which no registry serves here: hears a consent update. */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
