/*
 * Common base for the sample's fragments: each one listens for clicks, turns its options menu on
 * every time it resumes, and can reach its host as a CommonBaseActivity and show short toasts.
 */
package id.zelory.compressor.sample.common;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import id.zelory.compressor.sample.CommonBaseActivity;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public abstract void setTAG(String TAG);

    public abstract void onWindowFocusChanged(boolean isWindowFocus);

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is on screen: it sets up the action bar and its menu now.
        setupActionbar();
    }

    /**
     * Turns the options menu on, so that onPrepareOptionsMenu and onOptionsItemSelected reach the
     * fragment. Subclasses add their title and buttons.
     */
    public void setupActionbar() {
        setHasOptionsMenu(true);
    }

    public CommonBaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host is some other activity, and getActivity
        // is null while the fragment is detached.
        return (CommonBaseActivity) getActivity();
    }

    public void showToast(String message) {
        // The toast uses the activity as its context, so this call needs the fragment to be
        // attached.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
