/*
 * Copies whatever a uri points to into a file in the cache folder, so later code can work with a
 * plain file path.
 */
package id.zelory.compressor.sample;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** Copies what the uri holds into a new file in the app's cache folder and returns that file. */
    public static File from(Context context, Uri uri) throws IOException {
        // createTempFile adds a unique part between the prefix and the suffix, so each call makes
        // a new file; the name ends in .jpg whatever the content is.
        File file = File.createTempFile("image", ".jpg", context.getCacheDir());
        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                // Only count bytes are written, so the last partial read adds no stale buffer
                // bytes.
                output.write(buffer, 0, count);
            }
        }
        return file;
    }
}
