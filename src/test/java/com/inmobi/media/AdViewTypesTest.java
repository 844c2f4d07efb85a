/*
 * Checks two of the SDK's view types, ey$8 and ey$9, through the three ey.d calls in the order
 * that the class comment gives. Each test also passes recycle a view of the other kind and expects
 * false with the content left in place. The test lives in the SDK's package so that it can reach
 * the package-private bj, el and fd.
 */
package com.inmobi.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad SDK's part, as the SDK uses its view types: make the view, bind an asset, recycle. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTypesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    @Test
    public void imageTypeBindsAndClearsAnImageView() {
        ey.d type = new ey$8(new ey());
        // The view is made from a ContextWrapper, yet the check below expects it to hold the
        // application itself.
        ImageView view = (ImageView) type.a(new ContextWrapper(app));
        assertSame(app, view.getContext());
        type.a(view, new bj(image), new fd());
        assertSame(image, ((BitmapDrawable) view.getDrawable()).getBitmap());
        // Recycling a view of its own kind returns true and empties it.
        assertTrue(type.a(view));
        assertNull(view.getDrawable());

        el gifView = new el(app);
        gifView.setGifImpl(image);
        assertFalse(type.a(gifView));
        assertSame(image, gifView.gif);
    }

    @Test
    public void gifTypeBindsAndClearsAnEl() {
        ey.d type = new ey$9(new ey());
        el view = (el) type.a(new ContextWrapper(app));
        assertSame(app, view.getContext());
        type.a(view, new bj(image), new fd());
        assertSame(image, view.gif);
        assertTrue(type.a(view));
        assertNull(view.gif);

        ImageView imageView = new ImageView(app);
        imageView.setImageBitmap(image);
        assertFalse(type.a((View) imageView));
        assertSame(image, ((BitmapDrawable) imageView.getDrawable()).getBitmap());
    }
}
