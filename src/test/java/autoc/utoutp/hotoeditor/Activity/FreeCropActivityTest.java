/*
 * Robolectric tests of the crop screen on a plain red 200 x 100 picture. They trace an outline on
 * the crop view through the drag helper, press Done and check the cut picture handed on in
 * MainActivity.selectedBitmap. They also check the message shown when there is no outline, and the
 * rotate, reset, close and back buttons.
 */
package autoc.utoutp.hotoeditor.Activity;

import static autoc.utoutp.hotoeditor.Touches.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import autoc.utoutp.hotoeditor.R;
import autoc.utoutp.hotoeditor.view.FreeCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FreeCropActivityTest {
    private FreeCropActivity activity;

    @Before
    public void setUp() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        MainActivity.selectedBitmap = picture;
        activity = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
    }

    /**
     * Traces a square from (60, 20) to (280, 140) on the 321 x 160 picture, optionally taps at
     * (x, y), then Done. The cut edge is soft, fading over some 40 pixels.
     */
    private Bitmap cropSquare(float... tap) {
        // One drag goes around the square and back to its start point; the view closes the outline
        // when the finger lifts.
        drag(activity.cropView, 60, 20, 170, 20, 280, 20, 280, 80, 280, 140, 170, 140, 60, 140, 60, 80, 60, 20);
        if (tap.length > 0) {
            // A drag with one point is a tap, which picks the side that is kept.
            drag(activity.cropView, tap[0], tap[1]);
        }
        activity.findViewById(R.id.done).performClick();
        // Advances the main looper 150 ms so work that Done posted runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(EraseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The screen is ready for a new outline on the way back, in one crop view.
        assertTrue(FreeCropView.points.isEmpty());
        assertEquals(1, activity.cropLayout.getChildCount());
        return MainActivity.selectedBitmap;
    }

    @Test
    public void doneKeepsTheInsideOfTheOutline() {
        Bitmap cut = cropSquare();
        // (170, 80) is the square's middle, far from the soft edge, so it is nearly opaque and
        // fully red.
        assertTrue(Color.alpha(cut.getPixel(170, 80)) > 245);
        assertEquals(255, Color.red(cut.getPixel(170, 80)));
        // (100, 30) is 10 pixels inside the top edge at y 20, within the fade.
        assertTrue(Color.alpha(cut.getPixel(100, 30)) < 255);
        // (2, 80) lies left of the square, outside the kept inside.
        assertEquals(0, Color.alpha(cut.getPixel(2, 80)));
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 1, cut.getHeight() - 1)));
    }

    @Test
    public void aTapOutsideTheOutlineKeepsTheOutside() {
        Bitmap cut = cropSquare(10, 80);
        // The tap at (10, 80) lies outside the square, so the inside is cleared and its middle is
        // almost transparent.
        assertTrue(Color.alpha(cut.getPixel(170, 80)) < 10);
        // The picture's own edge is soft too.
        assertTrue(Color.alpha(cut.getPixel(25, 80)) > 180);
        // Beside the picture there is nothing to keep.
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 1, cut.getHeight() - 1)));
    }

    @Test
    public void doneWithNoOutlineAsksForOne() {
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        TextView message = activity.findViewById(R.id.snackbar_text);
        // The text view is found by the snackbar_text id.
        assertEquals("Please Crop it", message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rotateResetHintAndBack() {
        int width = activity.image.getWidth();
        int height = activity.image.getHeight();
        activity.findViewById(R.id.rotate).performClick();
        // Rotating swaps the picture's width and height.
        assertEquals(height, activity.image.getWidth());
        assertEquals(width, activity.image.getHeight());

        // This drag leaves points behind, so Reset has something to clear.
        drag(activity.cropView, 10, 10, 60, 10, 60, 60);
        assertEquals(false, FreeCropView.points.isEmpty());
        activity.findViewById(R.id.reset).performClick();
        assertTrue(FreeCropView.points.isEmpty());
        // Each rebuild replaces the crop view.
        assertEquals(1, activity.cropLayout.getChildCount());
        assertEquals(activity.cropView, activity.cropLayout.getChildAt(0));

        activity.findViewById(R.id.closeView).performClick();
        // The close button hides itself when clicked.
        assertEquals(View.GONE, activity.findViewById(R.id.closeView).getVisibility());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
