/*
 * Builds el views from the application context, binds an asset through ey.access$3200 after the
 * inherited step, and calls setGifImpl(null) before passing a view on to the inherited a(View).
 */
package com.inmobi.media;

import android.content.Context;
import android.view.View;

final class ey$9 extends ey.d {
    final ey outer;

    ey$9(ey outer) {
        outer.super();
        this.outer = outer;
    }

    @Override
    protected final View a(Context context) {
        return new el(context.getApplicationContext());
    }

    @Override
    protected final void a(View view, bj asset, fd assetStyle) {
        super.a(view, asset, assetStyle);
        ey.access$3200((el) view, asset);
    }

    @Override
    public final boolean a(View view) {
        // Non-el views return false untouched.
        if (!(view instanceof el)) {
            return false;
        }
        ((el) view).setGifImpl(null);
        return super.a(view);
    }
}
