/*
 * Minimal AbsDelayLoadFragment that shows its title in the sample_frag layout and updates the
 * TextView when the title changes; the shown, hidden and bundle hooks are empty.
 */
package com.valleren.core.widget.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valleren.R;

public class SampleFragment extends AbsDelayLoadFragment {

    private TextView titleView;

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // titleView is null before setUpView; an earlier title is only passed to super and applied
        // later from getTitle.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onShown(boolean isFirstTime) {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void setUpView(View view) {
        titleView = $(R.id.title);
        // Applies the title held by the superclass when the view is built.
        titleView.setText(getTitle());
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.sample_frag;
    }

    @Override
    protected void getBundle(Bundle bundle) {
    }
}
