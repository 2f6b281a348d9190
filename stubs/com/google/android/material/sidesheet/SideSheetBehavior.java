// Stand-in for material SideSheetBehavior: a side sheet's view (viewRef) settles to a state, expanded (3) in place or hidden (5) off its side.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

public class SideSheetBehavior<V extends View> {
    public WeakReference<V> viewRef;

    /** Slides the child to the state's place. */
    public void startSettling(View child, int state, boolean releasing) {
        child.animate().translationX(state == 5 ? child.getWidth() : 0).start();
    }
}
