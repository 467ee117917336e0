package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

/**
 * Stand-in for the ad consent SDK, which no registry serves here: the consent form is a plain
 * dialog offering personalized and non-personalized ads; the choice is kept for the next update.
 */
public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /** Loads the form: there is nothing to fetch. */
    public void a() {
        builder.listener.a();
    }

    /** Shows the form. */
    public void b() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads")
                .setMessage("Which ads may be shown to you? Privacy policy: " + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalized)
            dialog.setPositiveButton("Personalized ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
        if (builder.nonPersonalized)
            dialog.setNegativeButton("Non-personalized ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
        builder.listener.b();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.a(builder.context).save(status);
        builder.listener.a(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalized ads. */
        public Builder a() {
            personalized = true;
            return this;
        }

        /** Offers non-personalized ads. */
        public Builder b() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm c() {
            return new ConsentForm(this);
        }
    }
}
