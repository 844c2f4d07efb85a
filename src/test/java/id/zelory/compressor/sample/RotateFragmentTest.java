/*
 * Runs the whole app through MainActivity under Robolectric: each test starts it with a generated
 * two-colour JPEG or with no image, presses rotate, undo, up or back, and checks the bitmap in
 * R.id.rotateView, the file in MainActivity.actualImage, the dialog and the toasts. Native
 * graphics mode makes drawing and JPEG coding real, so pixel colours can be tested.
 */
package id.zelory.compressor.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.brirodor.imagecompress.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateFragmentTest {

    @Before
    public void runTasksAtOnce() {
        // Each AsyncTask's background work runs on the calling thread as soon as the task is
        // executed, but anything it posts back waits for the main looper, so a test can see the
        // dialog before it idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // actualImage is static, so without this reset one test's file would carry into the next.
        MainActivity.actualImage = null;
    }

    /** MainActivity as the app starts it; a 40×20 JPEG, red on its left half, blue on its right. */
    static MainActivity start(boolean withImage) throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (withImage) {
            Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.BLUE);
            Paint red = new Paint();
            red.setColor(Color.RED);
            // Red fills x 0 to 20 over the full height, so where the red ends up after a turn
            // shows which way the image turned.
            canvas.drawRect(0, 0, 20, 20, red);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 keeps the colours close enough to pure that isRed's thresholds still
                // hold after JPEG loss.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            intent.setData(Uri.fromFile(file));
        }
        // setup takes the activity through create, start and resume, so the fragment has already
        // set up its action bar.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Bitmap shown(MainActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.rotateView)).getDrawable()).getBitmap();
    }

    static void press(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling delivers the background task's result, so the turned bitmap is on screen when
        // press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean isRed(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // The loose bounds allow for JPEG colour drift, and blue pixels fail both checks.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void opensTheImageOnTheRotateScreen() throws IOException {
        MainActivity activity = start(true);
        assertEquals(40, shown(activity).getWidth());
        assertEquals(20, shown(activity).getHeight());
        assertEquals("Rotate", activity.getmActionBar().getTitle());
        assertTrue((activity.getmActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void withNoImageTheUpArrowToastsImageNotFound() throws IOException {
        MainActivity activity = start(false);
        assertNull(((ImageView) activity.findViewById(R.id.rotateView)).getDrawable());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("image not found", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rotateLeftTurnsAnticlockwiseAndChains() throws IOException {
        MainActivity activity = start(true);
        activity.findViewById(R.id.navigation_left).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second tap before the first turn shows leaves no recycled bitmap on screen.
        activity.findViewById(R.id.navigation_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the pending turn finish and dismiss the dialog; the sizes below show that
        // the two taps gave only one turn.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Bitmap turned = shown(activity);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // An anticlockwise turn moves point (x, y) of the 40×20 image to (y, 39 − x), so the red
        // left half becomes the bottom half: (10, 35) is red and (10, 5) is blue.
        assertTrue(isRed(turned, 10, 35));
        assertFalse(isRed(turned, 10, 5));

        // A second left turn makes 180° from the start: 40 wide again, with the red now on the
        // right half, at (35, 10) but not at (5, 10).
        press(activity, R.id.navigation_left);
        Bitmap twice = shown(activity);
        assertEquals(40, twice.getWidth());
        assertTrue(isRed(twice, 35, 10));
        assertFalse(isRed(twice, 5, 10));
    }

    @Test
    public void rotateRightTurnsClockwise() throws IOException {
        MainActivity activity = start(true);
        activity.findViewById(R.id.navigation_right).performClick();
        // Again two taps give one turn; a clockwise turn sends (x, y) to (19 − y, x), so the red
        // left half becomes the top half of the 20×40 result.
        press(activity, R.id.navigation_right);
        Bitmap turned = shown(activity);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertTrue(isRed(turned, 10, 5));
        assertFalse(isRed(turned, 10, 35));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void undoShowsAndSavesTheOriginalAndFinishes() throws IOException {
        MainActivity activity = start(true);
        Bitmap original = shown(activity);
        press(activity, R.id.navigation_right);
        press(activity, R.id.navigation_right);
        press(activity, R.id.navigation_undo);
        // assertSame: after two turns, undo puts back the very bitmap shown at the start, not a
        // newly decoded copy.
        assertSame(original, shown(activity));
        assertTrue(activity.isFinishing());
        Bitmap saved;
        // The file in actualImage holds the unturned image: 40 wide, with red on the left.
        try (FileInputStream in = new FileInputStream(MainActivity.actualImage)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(40, saved.getWidth());
        assertTrue(isRed(saved, 5, 10));
    }

    /** After a left turn and a save, actualImage is a new copy that holds the turned JPEG. */
    static void assertSavedTurned(MainActivity activity, File before) throws IOException {
        // File.equals compares paths, so the save must have written to a path other than the one
        // held before.
        assertNotEquals(before, MainActivity.actualImage);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(MainActivity.actualImage)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertTrue(isRed(saved, 10, 35));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeySavesTheTurnedImageAndFinishes() throws IOException {
        MainActivity activity = start(true);
        press(activity, R.id.navigation_left);
        File before = MainActivity.actualImage;
        // Back is sent as a down and then an up, because Activity acts on the back key when it is
        // released after a tracked press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSavedTurned(activity, before);
    }

    @Test
    public void upArrowSavesTheTurnedImageAndFinishes() throws IOException {
        MainActivity activity = start(true);
        press(activity, R.id.navigation_left);
        File before = MainActivity.actualImage;
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertSavedTurned(activity, before);
    }

    @Test
    public void optionsMenuHidesSendAndReset() throws IOException {
        MainActivity activity = start(true);
        // The menu is built by hand with only the send and reset items; onPreparePanel passes it
        // through the activity to the fragment's onPrepareOptionsMenu, which the test expects to
        // hide both.
        RoboMenu menu = new RoboMenu(activity);
        menu.add(0, R.id.send, 0, "Send");
        menu.add(0, R.id.reset, 0, "Reset");
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertFalse(menu.findItem(R.id.send).isVisible());
        assertFalse(menu.findItem(R.id.reset).isVisible());
    }
}
