/*
 * Robolectric tests drive the ImageEdit screen with clicks, dialog item clicks and touch gestures,
 * then check the outcome through the activity's fields and by drawing views into bitmaps and
 * looking for pixels of known colours. setUp puts a cut-out picture into
 * MainActivity.selectedBitmap before building the activity, so every test starts from the same
 * green square on transparency. The sticker tests use addSticker to open the sticker dialog and
 * take the newest view, then use find to locate a handle by its colour and feed that point to
 * drag. The save tests look in the external-storage folder named by AppData.folderName and check
 * the intents and broadcast that follow a save.
 */
package autoc.utoutp.hotoeditor.Activity;

import static autoc.utoutp.hotoeditor.Touches.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import autoc.utoutp.hotoeditor.R;
import autoc.utoutp.hotoeditor.view.CustomTextView;
import autoc.utoutp.hotoeditor.view.HorizontalListView;
import autoc.utoutp.hotoeditor.view.StickerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shared.app.core.config.AppData;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {
    /**
     * Rebuilt by setUp before each test; the empty-frame test replaces it with one built from its
     * own picture.
     */
    private ImageEdit activity;

    /** The cut-out: a green square in the middle of a transparent 100 x 100 picture. */
    @Before
    public void setUp() {
        // Pixels 20 to 79 on both axes are set, a 60 x 60 square of 3600 opaque pixels; everything
        // else keeps the transparent zero that createBitmap starts with.
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 20; x < 80; x++) {
            for (int y = 20; y < 80; y++) {
                cutOut.setPixel(x, y, Color.GREEN);
            }
        }
        // Assigned before the activity is built, so the screen starts from this picture.
        MainActivity.selectedBitmap = cutOut;
        // setup() runs the activity through create, start, resume and visible, so its views have
        // sizes when render draws them.
        activity = Robolectric.buildActivity(ImageEdit.class).setup().get();
    }

    private void idle() {
        // Runs every task queued on the main looper, so adapters, dialogs and posted layout work
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap render(View view) {
        // The bitmap takes the view's current laid-out size; a view not yet laid out has zero
        // width, and createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colours of the sticker handles (mipmap icon_delete, icon_resize, icon_flip, icon_top_enable). */
    private static final int DELETE = Color.parseColor("#D50000");
    /**
     * find compares whole ARGB values, so only handle pixels that keep exactly this opaque colour
     * are counted; pixels blended at the edges are not.
     */
    private static final int RESIZE = Color.parseColor("#00C853");
    private static final int FLIP = Color.parseColor("#2962FF");
    private static final int TOP = Color.parseColor("#AA00FF");

    /** The middle of the pixels of the given colour in the view as drawn now, and their count. */
    private static float[] find(View view, int color) {
        // The view is drawn again on each call, so the result reflects the state after the latest
        // touch.
        Bitmap drawn = render(view);
        // Float sums give a sub-pixel middle, and the count comes back in the same array.
        float sumX = 0, sumY = 0, count = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Three matches at (10,4), (12,4) and (14,6) give the middle (12, 4.67) and a
                // count of 3.
                if (drawn.getPixel(x, y) == color) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        // An absent colour, such as a hidden handle, fails here instead of returning NaN from
        // dividing by zero.
        assertTrue(count > 0);
        // The count doubles as a measure of area, which the move, resize and smallest-size checks
        // compare.
        return new float[]{sumX / count, sumY / count, count};
    }

    private StickerView addSticker(int position) {
        // The sticker button opens a dialog holding a grid of stickers; position is the grid
        // index.
        activity.findViewById(R.id.llsticker).performClick();
        // The dialog just opened is the latest one the shadow has seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(R.id.gridStickerList)).performItemClick(null, position, position);
        // Picking an item must close the dialog.
        assertTrue(!dialog.isShowing());
        // Lets the new sticker attach and lay out before the caller draws it.
        idle();
        // The newest sticker is the last entry of stickerViews.
        return (StickerView) activity.stickerViews.get(activity.stickerViews.size() - 1);
    }

    private int backgroundPixel() {
        // Reads the background bitmap itself, not the drawn view, so a colour filter does not
        // change this pixel.
        return ((BitmapDrawable) activity.backgroundImage.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void pickedBackgroundGoesBehindTheCutOutAndNoneClearsIt() {
        // Opens the strip of background choices.
        activity.findViewById(R.id.backgrounds).performClick();
        idle();
        HorizontalListView strip = activity.findViewById(R.id.HLbgs);
        assertEquals(3, strip.getAdapter().getCount());
        // getChildAt takes an index among the visible children, so adapter position 1 becomes 1
        // minus the first visible position.
        View second = strip.getChildAt(1 - strip.getFirstVisiblePosition());
        // A touch 5 pixels inside the second entry's left edge, 10 pixels down, picks that entry
        // as the background.
        drag(strip, second.getLeft() + 5, 10);
        assertEquals(Color.parseColor("#81C784"), backgroundPixel());

        activity.findViewById(R.id.img_non).performClick();
        // After None the drawable is still a BitmapDrawable, but its bitmap is null.
        assertNull(((BitmapDrawable) activity.backgroundImage.getDrawable()).getBitmap());
    }

    @Test
    public void stickerIsAddedAndItsDeleteHandleRemovesItWhileTheOtherStays() {
        // A second sticker shows that deleting one leaves the other in both the list and the
        // frame.
        StickerView other = addSticker(5);
        StickerView sticker = addSticker(2);
        assertEquals(2, activity.stickerViews.size());
        assertEquals(activity.frameMain, sticker.getParent());

        float[] delete = find(sticker, DELETE);
        // On a sticker not yet flipped, the delete handle lies to the right of the top handle; the
        // flip test expects the reverse.
        assertTrue(delete[0] > find(sticker, TOP)[0]);
        drag(sticker, delete[0], delete[1]);
        assertEquals(1, activity.stickerViews.size());
        assertEquals(other, activity.stickerViews.get(0));
        // indexOfChild gives -1 once the view has left the frame.
        assertEquals(-1, activity.frameMain.indexOfChild(sticker));
        assertEquals(activity.frameMain, other.getParent());
    }

    @Test
    public void stickerIsDraggedResizedFlippedAndBroughtToTheTop() {
        // s11, a red triangle.
        StickerView sticker = addSticker(10);
        int red = Color.parseColor("#E53935");
        float[] before = find(sticker, red);
        // How many top-handle pixels show before the move.
        float topShown = find(sticker, TOP)[2];
        // Clears the invalidation flag so wasInvalidated reports only the redraw caused by this
        // drag.
        shadowOf(sticker).clearWasInvalidated();
        // The gesture starts on the middle of the red shape and its path ends 30 pixels right and
        // 20 pixels down.
        drag(sticker, before[0], before[1], before[0] + 15, before[1] + 10, before[0] + 30, before[1] + 20);
        assertTrue(shadowOf(sticker).wasInvalidated());
        float[] moved = find(sticker, red);
        // The shape follows the finger to within a pixel: a middle at (120, 90) must end near
        // (150, 110).
        assertEquals(before[0] + 30, moved[0], 1f);
        assertEquals(before[1] + 20, moved[1], 1f);
        // The new sticker lay wholly on the screen: moving it in shows no more of its handles.
        assertEquals(topShown, find(sticker, TOP)[2], 0f);

        // The resize handle is pulled 40 pixels down and right; the red area must then exceed 1.2
        // times its earlier count.
        float[] resize = find(sticker, RESIZE);
        drag(sticker, resize[0], resize[1], resize[0] + 20, resize[1] + 20, resize[0] + 40, resize[1] + 40);
        assertTrue(find(sticker, red)[2] > moved[2] * 1.2f);

        float[] flip = find(sticker, FLIP);
        drag(sticker, flip[0], flip[1]);
        // After the flip, the delete handle sits left of the top handle, the mirror of the order
        // the delete test checks.
        assertTrue(find(sticker, DELETE)[0] < find(sticker, TOP)[0]);

        // Taken before the second sticker is added, since that sticker is then drawn above this
        // one.
        float[] top = find(sticker, TOP);
        StickerView second = addSticker(0);
        // The newest sticker is the frame's last child, the one drawn on top.
        assertEquals(activity.frameMain.getChildCount() - 1, activity.frameMain.indexOfChild(second));
        drag(sticker, top[0], top[1]);
        // Touching the top handle moves the first sticker back to the last child position.
        assertEquals(activity.frameMain.getChildCount() - 1, activity.frameMain.indexOfChild(sticker));
    }

    @Test
    public void resizingStopsAtTheSmallestSize() {
        // s10, a blue square.
        StickerView sticker = addSticker(9);
        int blue = Color.parseColor("#3949AB");
        float whole = find(sticker, blue)[2];
        float[] resize = find(sticker, RESIZE);
        float[] delete = find(sticker, DELETE);
        float[] flip = find(sticker, FLIP);
        // The midpoint between the delete and flip handles stands for the sticker's middle.
        float middleX = (delete[0] + flip[0]) / 2;
        float middleY = (delete[1] + flip[1]) / 2;
        // The handle goes most of the way to the middle, the sticker drawn after each move as on a screen.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 20; i++) {
            // Step 0 is the down, step 20 the up, and steps 1 to 19 are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The step stops at 19/20, so the last move and the up both land 95% of the way: from
            // a handle at (200,200) toward (100,100), step 10 reaches (150,150) and the finger
            // stops at (105,105).
            float step = Math.min(i, 19) / 20f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    resize[0] + (middleX - resize[0]) * step, resize[1] + (middleY - resize[1]) * step, 0);
            sticker.dispatchTouchEvent(event);
            // The event is returned to the pool once the sticker has handled it.
            event.recycle();
            render(sticker);
        }
        // The smallest sticker is an eighth of the screen's width across; it was put down at 1.5 times 96 pixels.
        float least = activity.getResources().getDisplayMetrics().widthPixels / 8f / 96 / 1.5f;
        // A tap beside it hides the handles, which would cover so small a sticker.
        activity.frameMain.performClick();
        // The area scales with the square of the ratio; with that 0.278, a whole of 3600 pixels
        // must keep at least 3600 × 0.077 × 0.8, about 222, and the 0.8 leaves room for edge
        // pixels lost to blending.
        assertTrue(find(sticker, blue)[2] >= whole * least * least * 0.8f);
    }

    @Test
    public void textWithFontColourAndAlignmentIsAddedAndEmptyTextIsRefused() {
        // Opens the text dialog; the idle below lets its font and colour grids fill.
        activity.findViewById(R.id.lltext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        EditText input = dialog.findViewById(R.id.edittext);
        input.setText("Hello");
        ((GridView) dialog.findViewById(R.id.gvfontlist)).performItemClick(null, 1, 1);
        // Font position 1 sets a typeface on the activity.
        assertNotNull(activity.currentTypeface);
        ((GridView) dialog.findViewById(R.id.gvcolorlist)).performItemClick(null, 0, 0);
        // Colour position 0 gives Color.RED.
        assertEquals(Color.RED, activity.textColor);
        dialog.findViewById(R.id.iv_gravity).performClick();
        // One press of the gravity button right-aligns the input; the mask drops the vertical
        // gravity bits.
        assertEquals(Gravity.RIGHT, input.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Done closes the dialog and adds one CustomTextView to the frame.
        dialog.findViewById(R.id.iv_done).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(1, activity.textViews.size());
        assertEquals(activity.frameMain, activity.textViews.get(0).getParent());
        assertTrue(activity.textViews.get(0) instanceof CustomTextView);
        // The text is drawn in the picked colour.
        Bitmap text = ImageEdit.textBitmap;
        boolean red = false;
        // Both loops stop at the first red pixel found.
        for (int x = 0; x < text.getWidth() && !red; x++) {
            for (int y = 0; y < text.getHeight() && !red; y++) {
                red = text.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);

        activity.findViewById(R.id.lltext).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        idle();
        empty.findViewById(R.id.iv_done).performClick();
        // Empty text gets a toast, the dialog stays open and no view is added.
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isShowing());
        assertEquals(1, activity.textViews.size());
        // Spaces alone draw nothing either.
        ShadowToast.reset();
        ((EditText) empty.findViewById(R.id.edittext)).setText("   ");
        empty.findViewById(R.id.iv_done).performClick();
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.textViews.size());
    }

    @Test
    public void effectsColourTheBackgroundAndThePhotoAndOriginalClearsThem() {
        activity.findViewById(R.id.backgrounds).performClick();
        idle();
        HorizontalListView strip = activity.findViewById(R.id.HLbgs);
        // Picks the first background so the effects have something to colour.
        drag(strip, strip.getChildAt(0).getLeft() + 5, 10);
        activity.findViewById(R.id.lleffect).performClick();
        // The effect button shows the effects strip; the idle below lets its thumbnails fill.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.HL_Effact).getVisibility());
        idle();

        activity.findViewById(R.id.ef1).performClick();
        // render draws with the colour filter applied, unlike backgroundPixel, so equal red, green
        // and blue means the effect greyed the background.
        int gray = render(activity.backgroundImage).getPixel(5, 5);
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.green(gray), Color.blue(gray));
        // The same effect also puts a filter on the cut-out.
        assertNotNull(activity.stickerImage.getColorFilter());
        int[] thumbnails = {R.id.ef1, R.id.ef2, R.id.ef4, R.id.ef5, R.id.ef9};
        int[] seen = new int[thumbnails.length];
        for (int i = 0; i < thumbnails.length; i++) {
            // Pixel (28,10) of each thumbnail is compared with every earlier one, 10 pairs for
            // five thumbnails, so no two of these effects look the same there.
            seen[i] = render(activity.findViewById(thumbnails[i])).getPixel(28, 10);
            for (int j = 0; j < i; j++) {
                assertTrue(seen[i] != seen[j]);
            }
        }

        activity.findViewById(R.id.ef_original).performClick();
        assertNull(activity.backgroundImage.getColorFilter());
        assertNull(activity.stickerImage.getColorFilter());
        // With both filters cleared, the background draws its picked colour again.
        assertEquals(Color.parseColor("#4FC3F7"), render(activity.backgroundImage).getPixel(5, 5));

        activity.findViewById(R.id.ef11).performClick();
        assertNotNull(activity.backgroundImage.getColorFilter());
        // This effect filters only the background and leaves the cut-out alone.
        assertNull(activity.stickerImage.getColorFilter());
    }

    @Test
    public void galleryPickPassesThroughTheCropperToTheBackground() {
        ShadowActivity shadow = shadowOf(activity);
        // The gallery button starts a chooser; receiveResult hands the picked uri back as if the
        // user had chosen it.
        activity.findViewById(R.id.img_gallary).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/3");
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // With the uri, the activity next starts the cropper.
        Intent cropIntent = shadow.getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The cropper is built from the very intent it was started with; it finishes with
        // RESULT_OK at once.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The cropper's result is passed back to ImageEdit, which sets the uri, decodes the
        // picture and shows it as the background.
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(picked, activity.imageUri);
        assertNotNull(activity.pickedBitmap);
        assertEquals(activity.pickedBitmap, ((BitmapDrawable) activity.backgroundImage.getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesTheFrameAsAJpegAndOpensShare() {
        File folder = new File(Environment.getExternalStorageDirectory(), AppData.folderName);
        // With the write permission granted, save goes ahead instead of asking for it.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The frame is drawn before saving, so the file's size can be checked against it.
        Bitmap expected = activity.renderViewBitmap(activity.frameMain);
        activity.findViewById(R.id.save).performClick();

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved path is kept in a static field, where ShareActivity later finds it.
        assertEquals(saved[0].getAbsolutePath(), ImageEdit.savedImagePath);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(expected.getWidth(), jpeg.getWidth());
        assertEquals(expected.getHeight(), jpeg.getHeight());
        int middle = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        // JPEG is lossy, so the green middle of the cut-out is checked against limits, not for
        // equality.
        assertTrue(Color.green(middle) > 240 && Color.red(middle) < 20);
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The media scanner is given the saved file.
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast names the saved file for the media scanner.
        assertEquals(Uri.fromFile(saved[0]), broadcasts.get(broadcasts.size() - 1).getData());
    }

    @Test
    public void aFrameWithNothingDrawnIsNotSavedAndShareDoesNotOpen() {
        // The whole cut-out erased, and no background.
        MainActivity.selectedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Replaces the activity from setUp with one built from a fully transparent picture.
        activity = Robolectric.buildActivity(ImageEdit.class).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), AppData.folderName);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        activity.findViewById(R.id.save).performClick();
        assertEquals(0, folder.listFiles().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing drawn means no file, no share screen and a toast.
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutThePermissionAsksForItAndWritesNothing() {
        File folder = new File(Environment.getExternalStorageDirectory(), AppData.folderName);
        // No permission is granted here, so save must ask for it.
        activity.findViewById(R.id.save).performClick();
        // The folder may not exist at all, or may exist with no files.
        assertTrue(!folder.exists() || folder.listFiles().length == 0);
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
