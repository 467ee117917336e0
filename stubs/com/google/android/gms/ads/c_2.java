package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the ads SDK, which no registry serves here: an ad request with its extras. */
public final class c_2 {
    final Bundle extras;

    private c_2(Bundle extras) {
        this.extras = extras;
    }

    public static final class a_2 {
        private final Bundle extras = new Bundle();

        public a_2 a(Class<?> adapter, Bundle networkExtras) {
            extras.putAll(networkExtras);
            return this;
        }

        public c_2 a() {
            return new c_2(extras);
        }
    }
}
