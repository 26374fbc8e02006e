/*
 * Stand-in for ByakuGallery's TouchImageView, which no package registry serves: a plain
 * ImageView that keeps the maximum zoom it is given. It does not zoom.
 */
package com.diegocarloslima.byakugallery.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    private float maxScale = 1.0f;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }
}
