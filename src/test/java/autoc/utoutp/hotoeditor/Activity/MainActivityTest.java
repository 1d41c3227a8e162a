/*
 * Robolectric tests for the start screen: picking a photo, which leads to FreeCropActivity with
 * the decoded picture in MainActivity.selectedBitmap; the grid of saved pictures with its share,
 * set-as-wallpaper and delete buttons; the more-apps row whose thumbnails Glide loads from assets;
 * and the privacy-policy page. picture makes small encoded blank images that serve both as
 * content-resolver streams and as saved files. twoSavedPictures writes into the AppData.folderName
 * folder before the activity is built, and a pause and resume later shows the grid picking up a
 * file written after that.
 */
package autoc.utoutp.hotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import autoc.utoutp.hotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shared.app.core.config.AppData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static byte[] picture(int width, int height, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All pixels are transparent; only size and format matter, so picture(40, 30, PNG) decodes
        // back to 40 x 30.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        return out.toByteArray();
    }

    @Test
    public void startPicksAPhotoAndOpensTheCropScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_start).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The start button asks for any image type.
        assertEquals("image/*", pick.getType());

        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing.
        assertNull(shadow.getNextStartedActivity());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The resolver returns these PNG bytes when the screen opens this uri.
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(picture(40, 30, Bitmap.CompressFormat.PNG)));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(FreeCropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, MainActivity.selectedBitmap.getWidth());
        // The decoded size reaches the static field that the crop screen reads.
        assertEquals(30, MainActivity.selectedBitmap.getHeight());
    }

    /** Two pictures as ImageEdit's save leaves them, the older first. */
    private static File[] twoSavedPictures() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), AppData.folderName);
        // The folder may not exist yet in fresh test storage.
        folder.mkdirs();
        // The names follow the pattern a save uses and sort with the older file first.
        File older = new File(folder, "20260101_100000.jpeg");
        File newer = new File(folder, "20260102_100000.jpeg");
        for (File file : new File[]{older, newer}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(picture(20, 20, Bitmap.CompressFormat.JPEG));
            }
        }
        return new File[]{older, newer};
    }

    @Test
    public void savedPicturesShowNewestFirstAndCanBeSharedSetAndDeleted() throws Exception {
        File[] saved = twoSavedPictures();
        File older = saved[0];
        File newer = saved[1];
        // The controller is kept so the screen can be paused and resumed at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // savedPictures puts the newer file first.
        assertEquals(newer.getAbsolutePath(), activity.savedPictures().get(0));
        GridView grid = activity.findViewById(R.id.grid_gallery);
        grid.measure(0, 0);
        // The grid creates its rows only after measure and layout, here in 320 x 400.
        grid.layout(0, 0, 320, 400);
        assertEquals(2, grid.getChildCount());

        grid.getChildAt(0).findViewById(R.id.imgShare).performClick();
        // Share starts a chooser; the wrapped send intent is in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        grid.getChildAt(0).findViewById(R.id.imgSetAs).performClick();
        // The set-as confirmation uses the same yes button id as the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());

        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete_yes).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // Bounds one pixel taller make the grid lay out again, so its rows follow the shortened
        // list.
        grid.layout(0, 0, 320, 401);
        assertEquals(1, grid.getChildCount());

        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        // Deleting the last picture leaves none, which the screen reports with a toast.
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());

        // A picture saved meanwhile shows when the screen comes back.
        try (FileOutputStream out = new FileOutputStream(older)) {
            out.write(picture(20, 20, Bitmap.CompressFormat.JPEG));
        }
        // Pause and resume make the screen read the folder again, which finds the rewritten file.
        controller.pause().resume();
        assertEquals(1, ((GridView) activity.findViewById(R.id.grid_gallery)).getAdapter().getCount());
    }

    @Test
    public void aRecycledRowActsOnThePictureItNowShows() throws Exception {
        File[] saved = twoSavedPictures();
        File older = saved[0];
        File newer = saved[1];
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_gallery);
        // The grid hands the row of the newer picture back for the older one, as on a scroll.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals(row, grid.getAdapter().getView(1, row, grid));

        row.findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(older), share.getParcelableExtra(Intent.EXTRA_STREAM));
        row.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        assertFalse(older.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void moreAppsRowShowsEachListedThumbnail() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] images = activity.getResources().getStringArray(R.array.more_app_images);
        RecyclerView row = activity.findViewById(R.id.rv_more_apps);
        row.measure(0, 0);
        row.layout(0, 0, 480, 160);
        // One row child per entry in the more_app_images array.
        assertEquals(images.length, row.getChildCount());
        for (int i = 0; i < images.length; i++) {
            ImageView thumbnail = row.getChildAt(i).findViewById(R.id.moreappimg);
            // Glide loads the thumbnails in the background.
            for (int wait = 0; wait < 40 && thumbnail.getDrawable() == null; wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap drawn = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
            thumbnail.draw(new Canvas(drawn));
            // Dropping the asset-url prefix leaves the path that AssetManager opens.
            try (InputStream in = activity.getAssets().open(images[i].substring("file:///android_asset/".length()))) {
                // The source pixel at (60,60) must match the middle of the drawn thumbnail.
                assertEquals(BitmapFactory.decodeStream(in).getPixel(60, 60),
                        drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
            }
        }
    }

    @Test
    public void privacyPolicyOpensTheShippedPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_privacy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        android.webkit.WebView webView = web.findViewById(R.id.wvPrivacyPolicy);
        // The page loads the address from AppData.privacyPolicyUrl.
        assertEquals(AppData.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());
        // A web link returns false, so the WebView loads it itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
        // A mail link is handed to another app through ACTION_VIEW and returns true.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:someone@example.org"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
        // A link that no installed app opens is left alone.
        shadowOf(web.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "nosuchscheme:page"));
        web.onBackPressed();
        // Back finishes the screen.
        assertTrue(web.isFinishing());
    }
}
