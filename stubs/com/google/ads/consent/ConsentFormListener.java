package com.google.ads.consent;

/** Stand-in for the ad consent SDK, which no registry serves here: hears the consent form. */
public interface ConsentFormListener {
    /**
     * An interface here, so implementers must define all four; the SDK's listener is an abstract
     * class whose methods default to empty.
     */
    void onConsentFormLoaded();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String errorDescription);

    void onConsentFormOpened();
}
