package com.google.ads.consent;

/** Stand-in for the ad consent SDK, which no registry serves here: hears the consent form. */
public interface ConsentFormListener {
    /** Loaded. */
    void a();

    /** Closed with the user's choice. */
    void a(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    /** Failed. */
    void a(String errorDescription);

    /** Opened. */
    void b();
}
