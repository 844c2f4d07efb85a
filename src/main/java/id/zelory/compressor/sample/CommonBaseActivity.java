/*
 * Base activity for the sample's screens: it gives fragments the support action bar and writes
 * each analytics event as an info log line under one tag.
 */
package id.zelory.compressor.sample;

import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class CommonBaseActivity extends AppCompatActivity {

    private static final String TAG = "CommonBaseActivity";

    /**
     * Passes on getSupportActionBar, which is null when the theme gives no action bar.
     */
    public ActionBar getmActionBar() {
        return getSupportActionBar();
    }

    /** Records an analytics event. There is no analytics service here: the event is a log line. */
    public void onEventCapture(String event) {
        Log.i(TAG, "event: " + event);
    }
}
