/*
 * Single-screen activity: it copies the image from the launching intent into a cache file, keeps
 * that file in the static actualImage and shows a RotateFragment in place of the content view.
 */
package id.zelory.compressor.sample;

import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

public class MainActivity extends CommonBaseActivity {

    public static File actualImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image comes from the intent that opened the app (a file or content uri).
        Uri uri = getIntent().getData();
        // With no uri, or when the copy throws, this fragment is the one shown and it has no image
        // path.
        RotateFragment fragment = new RotateFragment();
        if (uri != null) {
            try {
                actualImage = FileUtil.from(this, uri);
                fragment = new RotateFragment(actualImage.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // android.R.id.content is the window's content root, so the fragment fills the screen
        // without a layout set here.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
