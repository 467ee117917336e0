/*
 * Shadows TabHost and TabSpec without replacing any method, so Robolectric runs their real code.
 */
package com.bririzo.alljazzradio;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost run its own code, so that its tabs get indicators as on a device. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
