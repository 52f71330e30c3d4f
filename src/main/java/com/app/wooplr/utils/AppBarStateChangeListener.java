/*
 * Turns the raw vertical offsets an AppBarLayout reports into three states and calls
 * onStateChanged only when the state actually changes. The last state is kept in currentState, so
 * repeated offsets within the same band stay silent.
 */
package com.app.wooplr.utils;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State{
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so the first partially scrolled offset fires no callback, while a first
     * offset of 0 reports EXPANDED.
     */
    private State currentState = State.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if ( i == 0 ){
            if( currentState != State.EXPANDED ){
                onStateChanged( appBarLayout, State.EXPANDED );
            }
            currentState = State.EXPANDED;
        }else if( Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if(currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        }else{
            if(currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
