/*
 * Stand-in for ByakuGallery's TouchGestureDetector, which no package registry serves: only its
 * listener, usable as a GestureDetector's listener.
 */
package com.diegocarloslima.byakugallery.lib;

import android.view.GestureDetector;

public class TouchGestureDetector {

    public static class OnTouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    }
}
