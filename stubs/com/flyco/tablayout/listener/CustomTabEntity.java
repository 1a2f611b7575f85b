// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.CustomTabEntity (not served by any
// registry here): written from the app's callers, called members only.
package com.flyco.tablayout.listener;

/** One tab of a CommonTabLayout: its title and, when not 0, the drawables shown above it. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
