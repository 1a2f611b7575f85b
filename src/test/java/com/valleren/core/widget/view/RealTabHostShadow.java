package com.valleren.core.widget.view;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ShadowTabHost fakes TabHost (tabs kept in a list, no TabWidget, getTabWidget() looked up in
 * the Activity), which breaks the bottom tabs' FragmentTabHost. This shadow replaces it and lets the real
 * android.widget.TabHost and TabSpec run, as on a device. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
