/*
 * Subclasses implement only onStateChanged, and onOffsetChanged is final so the offset-to-state
 * mapping stays fixed. Tracking starts at IDLE, so a bar first seen part-way scrolled reports
 * nothing until it reaches either end.
 */
package com.dorronor.waimai.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns an AppBarLayout's offsets into states: EXPANDED at offset 0, COLLAPSED when scrolled the
 * whole range, IDLE in between. onStateChanged is called only when the state changes.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
