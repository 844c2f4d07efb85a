/*
 * Creates ImageView instances from the application context, binds an asset after the inherited
 * styling step, and clears the drawable before passing a view on to the inherited a(View).
 */
package com.inmobi.media;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

final class ey$8 extends ey.d {
    final ey outer;

    ey$8(ey outer) {
        outer.super();
        this.outer = outer;
    }

    @Override
    protected final View a(Context context) {
        return new ImageView(context.getApplicationContext());
    }

    @Override
    protected final void a(View view, bj asset, fd assetStyle) {
        super.a(view, asset, assetStyle);
        ey.access$3100((ImageView) view, asset);
    }

    @Override
    public final boolean a(View view) {
        // Any other view type yields false without reaching the inherited a(View).
        if (!(view instanceof ImageView)) {
            return false;
        }
        ((ImageView) view).setImageDrawable(null);
        return super.a(view);
    }
}
