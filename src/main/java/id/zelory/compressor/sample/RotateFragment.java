/*
 * Shows an image file in a view and lets the user turn it by quarter turns left or right, undo
 * back to the first decoded copy, and leave with the result written to disk. onCreateView decodes
 * the file into two bitmaps, original and finalImage, and wires a back-key listener and the bottom
 * navigation. Each turn runs an AsyncTask that writes the current bitmap as JPEG over the working
 * file, reads that file's EXIF orientation into the shared rotation field, rotates, and hands the
 * new bitmap to finalImage on the UI thread. Back, home and undo all write through
 * bitmapToUriConverter, which picks MainActivity.actualImage or the selected path, then finish the
 * activity.
 */
package id.zelory.compressor.sample;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.zelory.compressor.sample.common.BaseFragment;
import id.zelory.compressor.sample.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.brirodor.imagecompress.R;

public class RotateFragment extends BaseFragment {

    /**
     * Path of the image to edit; only the one-argument constructor sets it, and onCreateView
     * builds uri from it, so it must be non-null before the view is created.
     */
    String selectedImagePath;
    Uri uri;
    ExifInterface exifInterface;
    /**
     * Shared by both rotation tasks; each run overwrites it from the EXIF orientation before using
     * it, so a value left from an earlier run never feeds the next one.
     */
    int rotation = 0;
    ImageView rotateView;
    /**
     * Kept apart from finalImage so undo can restore the first decoded state; it is recycled in
     * onDestroyView.
     */
    Bitmap original;
    /**
     * Current edited bitmap; replaced by each finished rotation task and by undo, and written to
     * disk on back, home and undo.
     */
    Bitmap finalImage;
    ProgressDialog mProgressDialog;

    /**
     * A fragment recreated by the framework goes through this constructor, which leaves
     * selectedImagePath null.
     */
    public RotateFragment() {
    }

    public RotateFragment(String address) {
        selectedImagePath = address;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rotate_fragment, container, false);
        // Any failure here, such as a null path, is only printed; the inflated view is still
        // returned, possibly without an image or listeners.
        try {

            uri = Uri.fromFile(new File(selectedImagePath));
            getOrignalBitmap();
            rotateView = view.findViewById(R.id.rotateView);
            rotateView.setImageBitmap(original);
            // The root view has to be focusable and hold focus to receive the back key through the
            // OnKeyListener below.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-up of back is handled and consumed; every other key event
                    // returns false and passes on.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Saves the current edit to disk and points MainActivity.actualImage
                            // at the result before closing the activity; if FileUtil.from throws,
                            // the activity is not finished but the key is still consumed.
                            Uri uri = bitmapToUriConverter(getActivity(), "temp", finalImage, false, selectedImagePath);
                            try {
                                MainActivity.actualImage = FileUtil.from(getActivity(), uri);
                                getActivity().finish();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
            BottomNavigationView navigation = view.findViewById(R.id.navigation);
            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            getFragmentManager();
            // Both turn buttons show the loader before starting a task, and the task's
            // onPostExecute hides it. When finalImage is null, for example because its decode
            // failed, the task starts from a fresh decode of uri instead.
            if (item.getItemId() == R.id.navigation_left) {
                ((CommonBaseActivity) getActivity()).onEventCapture("navigation_left RotFrag");
                showLoader(getActivity().getResources().getString(R.string.processing), getActivity());
                if(finalImage != null)
                    new RotateLeftUpdateTask(finalImage).execute();
                else
                    new RotateLeftUpdateTask(getBitmap()).execute();
                return true;
            } else if (item.getItemId() == R.id.navigation_right) {
                ((CommonBaseActivity) getActivity()).onEventCapture("navigation_right RotFrag");
                showLoader(getActivity().getResources().getString(R.string.processing), getActivity());
                if(finalImage != null)
                    new RotateRightUpdateTask(finalImage).execute();
                else
                    new RotateRightUpdateTask(getBitmap()).execute();
                return true;
            } else if (item.getItemId() == R.id.navigation_undo) {
                ((CommonBaseActivity) getActivity()).onEventCapture("navigation_undo RotFrag");
                // Undo writes the original back over the file that the turns overwrote.
                finalImage = original;
                rotateView.setImageBitmap(finalImage);
                bitmapToUriConverter(getActivity(), "temp", finalImage, false, selectedImagePath);
                // Unlike back and home, the written file is not passed through FileUtil.from;
                // MainActivity.actualImage is left as the converter set it.
                getActivity().finish();
                return true;
            }
            return false;
        }
    };

    @Override
    public void setTAG(String TAG) {

    }

    @Override
    public void onWindowFocusChanged(boolean isWindowFocus) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Calls Utils.getBitmap twice, one result for original and one for finalImage; turns and undo
     * only ever replace finalImage, so original stays the undo source. If the second decode
     * throws, original is set while finalImage stays null.
     */
    private void getOrignalBitmap() {
        try {
            original = Utils.getBitmap(getBaseActivity(), uri);
            finalImage = Utils.getBitmap(getBaseActivity(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Only original is recycled here; finalImage is not.
            if (original != null)
                original.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-decodes the file at the selected path and returns null on any failure; a null from here
     * makes onPostExecute keep the previous image.
     */
    private Bitmap getBitmap() {
        try {
            return Utils.getBitmap(getActivity(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setupActionbar() {
        super.setupActionbar();
        getBaseActivity().getmActionBar().show();
        getBaseActivity().getmActionBar().setTitle(getActivity().getResources().getString(R.string.rotate));
        // Enabling home-as-up makes the up arrow deliver android.R.id.home to
        // onOptionsItemSelected, where the edit is saved.
        getBaseActivity().getmActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Send and reset are hidden on this screen; each is checked for null because the menu may
        // not contain them.
        if (menu.findItem(R.id.send) != null)
            menu.findItem(R.id.send).setVisible(false);
        if (menu.findItem(R.id.reset) != null)
            menu.findItem(R.id.reset).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // On up navigation with a known path, the current edit is written over the working file,
        // MainActivity.actualImage is rebuilt from the returned uri and the activity finishes; the
        // super handler still runs because its result is always returned.
        if (menuItem.getItemId() == android.R.id.home) {
            try {
                if (selectedImagePath != null) {
                    bitmapToUriConverter(getActivity(), "temp", finalImage, false, selectedImagePath);
                    Uri uri = bitmapToUriConverter(getActivity(), "temp", finalImage, false, selectedImagePath);
                    try {
                        MainActivity.actualImage = FileUtil.from(getActivity(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    getActivity().finish();
                } else {
                    showToast(getActivity().getResources().getString(R.string.image_not_found));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Derives a new rotation from the EXIF orientation of the freshly written file by a step of
     * minus 90 degrees modulo 360: 0 becomes 270, 90 becomes 0, 180 becomes 90 and 270 becomes
     * 180.
     */
    class RotateLeftUpdateTask extends AsyncTask<Integer, Integer, Bitmap> {
        Bitmap bitmap;

        public RotateLeftUpdateTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            try {
                // Writes the input bitmap over the working file first, so the EXIF orientation
                // read next comes from the file as it now stands.
                Uri uri = bitmapToUriConverter(getActivity(), "temp", bitmap, false, selectedImagePath);
                InputStream input = null;
                try {
                    input = getActivity().getContentResolver().openInputStream(uri);
                    exifInterface = new ExifInterface(input);
                } catch (Exception e) {
                    e.printStackTrace();
                    return bitmap;
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }
                // Orientation values other than the three rotate tags, including a missing tag
                // that falls back to ORIENTATION_NORMAL, map to 0.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                        break;
                }
                Bitmap source = null;
                Bitmap result = null;
                Matrix matrix = new Matrix();
                // Example: a 400x300 bitmap with normal orientation gets rotation 270, and
                // createBitmap applies the matrix and returns a 300x400 bitmap. The matrix angle
                // is the new absolute rotation, not a step from the old one.
                if (rotation == 0) {
                    rotation = 270;
                    matrix.postRotate(rotation);
                    source = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                    result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                } else if (rotation == 90) {
                    rotation = 0;
                    matrix.postRotate(rotation);
                    // Reaching 0 reloads the file at uri through getBitmap instead of rotating; a
                    // null from that keeps the previous image in onPostExecute.
                    result = getBitmap();
                } else if (rotation == 180) {
                    rotation = 90;
                    matrix.postRotate(rotation);
                    source = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                    result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                } else if (rotation == 270) {
                    rotation = 180;
                    matrix.postRotate(rotation);
                    source = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                    result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                }
                // The intermediate scaled copy is recycled once the rotated result exists. For an
                // immutable bitmap of the same size it is the input itself, which stays.
                if (source != null && source != bitmap)
                    source.recycle();
                return result;
            } catch (Exception e) {
                // Any other failure, including one inside createBitmap, yields the unrotated
                // input.
                return bitmap;
            }
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (bitmap != null) {
                    finalImage = bitmap;
                    rotateView.setImageBitmap(finalImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideLoader();
        }
    }


    /**
     * Mirrors the left task with a step of plus 90 degrees: 0 becomes 90, 90 becomes 180, 180
     * becomes 270, and 270 becomes 0, which reloads the file through getBitmap.
     */
    class RotateRightUpdateTask extends AsyncTask<Integer, Integer, Bitmap> {
        Bitmap bitmap;

        public RotateRightUpdateTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            try {
                    // Same write-then-read order as the left task; the name argument differs, but
                    // the file written is chosen the same way.
                    Uri uri = bitmapToUriConverter(getActivity(), "original", bitmap, false, selectedImagePath);
                    InputStream input = null;
                    try {
                        input = getActivity().getContentResolver().openInputStream(uri);
                        exifInterface = new ExifInterface(input);
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                            }
                        }
                    } catch (IOException e) {
                        // An IOException only closes the stream; the orientation is then read from
                        // whatever the exifInterface field holds, and a failure there falls to the
                        // outer catch, which returns the input unrotated.
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException err) {
                            }
                        }
                    } catch (Throwable e) {
                        // Other throwables are rethrown after closing; exceptions among them end
                        // in the outer catch, while errors leave doInBackground.
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException err) {
                            }
                        }
                        throw e;
                    }

                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                        default:
                            rotation = 0;
                            break;
                    }
                    Bitmap source = null;
                    Bitmap result = null;
                    Matrix matrix = new Matrix();

                    // Example: orientation ROTATE_90 sets rotation to 90, which becomes 180, so
                    // the bitmap is turned half way round and keeps its width and height.
                    if (rotation == 0) {
                        rotation = 90;
                        matrix.postRotate(rotation);
                        source = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    } else if (rotation == 90) {
                        rotation = 180;
                        matrix.postRotate(rotation);
                        source = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    } else if (rotation == 180) {
                        rotation = 270;
                        matrix.postRotate(rotation);
                        source = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    } else if (rotation == 270) {
                        rotation = 0;
                        matrix.postRotate(rotation);
                        result = getBitmap();
                    }

                    if (source != null && source != bitmap)
                        source.recycle();
                    return result;
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            }
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (bitmap != null) {
                    finalImage = bitmap;
                    rotateView.setImageBitmap(finalImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideLoader();
        }
    }



    /**
     * Dismisses a dialog still showing from an earlier call before making a new one, so only the
     * latest loader is on screen; it is cancelable, so the user can close it while a task still
     * runs.
     */
    public void showLoader(String message, Context context) {
        try {
            if (mProgressDialog != null)
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setTitle(message);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects showLoader to have run first; both turn paths call it before starting a task.
     */
    public void hideLoader() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    // Writes the bitmap as JPEG over the current image file and returns that file's uri
    public Uri bitmapToUriConverter(Context mContext, String imageName, Bitmap mBitmap, boolean is_external, String selectedImagePath) {
        Uri uri = null;
        try {
            // The target is MainActivity.actualImage while that file exists; otherwise it is reset
            // to the selected path, so every caller writes to the same file.
            if (MainActivity.actualImage == null || !MainActivity.actualImage.exists()) {
                MainActivity.actualImage = new File(selectedImagePath);
            }
            // Opening with append false truncates the file, so the JPEG replaces the old contents
            // instead of being added after them.
            FileOutputStream fout = new FileOutputStream(MainActivity.actualImage, false);
            try {
                Utils.fileSize(MainActivity.actualImage);
                // Quality 100 is the highest JPEG setting; the stream is flushed here and closed
                // in finally even if compress throws.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } finally {
                fout.close();
            }
            uri = Uri.fromFile(MainActivity.actualImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }
}
