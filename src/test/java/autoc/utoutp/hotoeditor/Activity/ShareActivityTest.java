/*
 * Robolectric tests for the screen shown after a save, which reads the picture and path that
 * ImageEdit leaves in static fields; setUp fills both before building it. The tests cover showing
 * the picture and path, sending it to a given app's package, a toast when that app is missing,
 * sharing the app's store link through a chooser, the home and back buttons, and the rating dialog
 * that opens with the screen and logs low-rating feedback under activity.logTag.
 */
package autoc.utoutp.hotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import autoc.utoutp.hotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private ShareActivity activity;
    private Bitmap saved;

    /** ImageEdit's save leaves the picture and its path behind for this screen. */
    @Before
    public void setUp() {
        saved = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // Set before the activity is built, since the screen shows this picture and path from the
        // start.
        ImageEdit.savedBitmap = saved;
        ImageEdit.savedImagePath = new File("/sdcard/PhotoCutEditor/20260101_120000.jpeg").getPath();
        activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    @Test
    public void showsThePictureAndItsPathAndSharesItToWhatsApp() {
        ImageView picture = activity.findViewById(R.id.finalimg);
        assertEquals(saved, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals(ImageEdit.savedImagePath, ((TextView) activity.findViewById(R.id.ic_path)).getText().toString());

        activity.findViewById(R.id.iv_whatsapp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The send intent is limited to one app's package and carries the file uri as its stream.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(new File(ImageEdit.savedImagePath)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aMissingAppShowsAToast() {
        // With activity checks on, startActivity throws when no activity handles the intent; each
        // share button must catch that and show its toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_instagram).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareMoreSharesTheAppLink() {
        activity.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the store query for this app's package name.
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
    }

    @Test
    public void homeStartsAFreshStartScreenAndBackLeaves() {
        activity.findViewById(R.id.home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // These two flags alone clear the task, so the start screen opens on a fresh back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLowRatingAsksForFeedbackWhichIsLogged() {
        // The rating dialog is already showing once the screen is set up.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ((RatingBar) rating.findViewById(R.id.dialog_rating_rating_bar)).setRating(2);
        ((EditText) rating.findViewById(R.id.dialog_rating_feedback)).setText("more stickers");
        rating.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        // The first log entry under the activity's tag holds the feedback text after its prefix.
        assertEquals("Feedback:more stickers", ShadowLog.getLogsForTag(activity.logTag).get(0).msg);
    }
}
