package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad consent SDK, which no registry serves here. With no consent server, the
 * user's location is unknown. An update answers later on the main thread, as a lookup over the
 * network would, with the status last chosen in the consent form (UNKNOWN until one is chosen).
 */
public class ConsentInformation {
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // publisherIds is ignored and onFailedToUpdateConsentInfo is never called; the SDK sends
        // the ids to its server and reports failures there.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
    }

    /** The status last chosen, kept on this device. */
    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    void save(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).apply();
    }
}
