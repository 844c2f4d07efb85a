// Stand-in for the native-ad SDK's GIF view (the ad SDK is not rebuilt here): it holds the GIF
// that it is handed.
package com.inmobi.media;

import android.content.Context;
import android.view.View;

class el extends View {
    Object gif;

    el(Context context) {
        super(context);
    }

    public void setGifImpl(Object gif) {
        this.gif = gif;
        invalidate();
    }
}
