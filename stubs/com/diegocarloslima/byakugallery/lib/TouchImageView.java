/*
 * Stand-in for ByakuGallery's TouchImageView, which no package registry serves: a plain
 * ImageView, inflated from a layout. It does not zoom, so the maximum zoom it is given is unused.
 */
package com.diegocarloslima.byakugallery.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxScale(float maxScale) {
    }
}
