// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.OnTabSelectListener (not served by any
// registry here): written from the app's callers, called members only.
package com.flyco.tablayout.listener;

/** Told when the user taps a tab: a new one (onTabSelect) or the one already selected (onTabReselect). */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
