/*
 * Stand-in for ByakuGallery's TileBitmapDrawable, which no package registry serves: it decodes
 * the whole picture from the stream, with no tiling, and shows it in the view on the main thread.
 */
package com.diegocarloslima.byakugallery.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;

public class TileBitmapDrawable {

    public interface OnInitializeListener {
        void onStartInitialization();

        void onEndInitialization();
    }

    public static void attachTileBitmapDrawable(final ImageView imageView, InputStream is, Drawable placeHolder,
                                                final OnInitializeListener listener) {
        if (listener != null) {
            listener.onStartInitialization();
        }
        final Bitmap bitmap = BitmapFactory.decodeStream(is);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onEndInitialization();
                }
            }
        });
    }
}
