/*
 * Small helpers: decode the image that a uri names into a bitmap, and read a file's size.
 */
package id.zelory.compressor.sample.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /** Decodes the image that the uri names, read through the content resolver. */
    public static Bitmap getBitmap(Context context, Uri uri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        try {
            // decodeStream returns null when the data can't be decoded, and that null goes back to
            // the caller.
            return BitmapFactory.decodeStream(input);
        } finally {
            // The finally closes the stream whether decoding returns or throws.
            input.close();
        }
    }

    /** The file's size in bytes. */
    public static long fileSize(File file) {
        // length gives 0 for a file that does not exist.
        return file.length();
    }
}
