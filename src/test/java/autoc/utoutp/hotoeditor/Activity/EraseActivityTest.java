/*
 * Robolectric tests of the erase screen on a picture half red and half blue, scaled by 1.6. Each
 * test switches a mode by clicking its button, sends touches through the drag helper and reads
 * pixels of the drawing view's result.
 */
package autoc.utoutp.hotoeditor.Activity;

import static autoc.utoutp.hotoeditor.Touches.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import autoc.utoutp.hotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    private EraseActivity activity;

    /** A 200 x 100 picture, red on the left half and blue on the right, scaled to 320 x 160. */
    @Before
    public void setUp() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        MainActivity.selectedBitmap = picture;
        activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        // Runs whatever the screen posted to the main looper while starting, before any test
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pixel(int x, int y) {
        return activity.drawingView.getFinalBitmap().getPixel(x, y);
    }

    /** Undo and Redo run on a worker thread that posts back to the screen. */
    private void clickAndWait(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Twelve rounds of 60 ms give the worker about 720 ms, and the main looper runs after each
        // round so the posted result lands.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void manualEraseUnderTheBrushWithUndoAndRedo() throws Exception {
        assertEquals(320, activity.drawingView.getFinalBitmap().getWidth());
        assertEquals(160, activity.drawingView.getFinalBitmap().getHeight());
        activity.findViewById(R.id.iv_Manual).performClick();
        // The brush (radius 28) sits 200 pixels above the finger.
        drag(activity.drawingView, 60, 280, 100, 280, 140, 280);
        assertEquals(0, Color.alpha(pixel(100, 80)));
        // (60, 100) is 20 pixels below the start, inside the dot drawn on touch-down.
        assertEquals(0, Color.alpha(pixel(60, 100)));
        assertEquals(Color.RED, pixel(100, 40));
        assertEquals(Color.RED, pixel(100, 130));
        assertEquals(Color.BLUE, pixel(250, 80));

        clickAndWait(R.id.iv_Undo);
        assertEquals(Color.RED, pixel(100, 80));
        clickAndWait(R.id.iv_Redo);
        assertEquals(0, Color.alpha(pixel(100, 80)));
        // Nothing more to redo: it changes nothing.
        clickAndWait(R.id.iv_Redo);
        assertEquals(0, Color.alpha(pixel(100, 80)));
        assertEquals(Color.RED, pixel(100, 40));
    }

    @Test
    public void autoEraseClearsTheTouchedColourOnly() {
        activity.findViewById(R.id.iv_Auto).performClick();
        // A single touch at finger (40, 240) lands at (40, 40) in the red half; the fill clears
        // every red pixel, even the far corners, and stops at the blue.
        drag(activity.drawingView, 40, 240);
        assertEquals(0, Color.alpha(pixel(0, 0)));
        assertEquals(0, Color.alpha(pixel(150, 159)));
        assertEquals(Color.BLUE, pixel(170, 0));
        assertEquals(Color.BLUE, pixel(319, 159));
    }

    @Test
    public void restorePaintsTheOriginalBack() {
        activity.findViewById(R.id.iv_Manual).performClick();
        drag(activity.drawingView, 60, 280, 140, 280);
        activity.findViewById(R.id.iv_Restore).performClick();
        // Restore mode also shows the faint original.
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        drag(activity.drawingView, 60, 280, 140, 280);
        assertEquals(Color.RED, pixel(100, 80));
        // (60, 80) comes back through the restore dot at the start of the second drag.
        assertEquals(Color.RED, pixel(60, 80));
    }

    @Test
    public void zoomMovesThePictureInsteadOfErasing() {
        activity.findViewById(R.id.iv_Zoom).performClick();
        drag(activity.mainLayout, 100, 100, 130, 110, 150, 120);
        // The translation is the finger's total travel, (150 - 100, 120 - 100); the drawing view
        // ignores touches in zoom mode, so the pixel stays red.
        assertEquals(50f, activity.mainLayout.getTranslationX(), 0.01f);
        assertEquals(20f, activity.mainLayout.getTranslationY(), 0.01f);
        assertEquals(Color.RED, pixel(100, 100));
    }

    @Test
    public void saveHandsTheResultToTheEditor() {
        activity.findViewById(R.id.iv_Manual).performClick();
        drag(activity.drawingView, 60, 280, 140, 280);
        activity.findViewById(R.id.iv_save).performClick();
        // The same object, not a copy, is handed on through the static field.
        assertSame(activity.drawingView.getFinalBitmap(), MainActivity.selectedBitmap);
        assertEquals(ImageEdit.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
