package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the ads SDK, which no registry serves here: an ad request with its extras. */
public final class AdRequest {
    final Bundle extras;

    private AdRequest(Bundle extras) {
        this.extras = extras;
    }

    public static final class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
            // The adapter class is ignored and all extras merge into one bundle.
            extras.putAll(networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
