// Stand-in for the native-ad SDK's view factory (the ad SDK is not rebuilt here): just the members
// that the view types ey$8 and ey$9 call.
package com.inmobi.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class ey {

    /** A view type: makes its view, binds an asset into it and takes it back on recycle. */
    abstract class d {

        protected abstract View a(Context context);

        protected void a(View view, bj asset, fd assetStyle) {
        }

        public boolean a(View view) {
            return true;
        }
    }

    static void access$3100(ImageView view, bj asset) {
        view.setImageBitmap((Bitmap) asset.content);
    }

    static void access$3200(el view, bj asset) {
        view.setGifImpl(asset.content);
    }
}
