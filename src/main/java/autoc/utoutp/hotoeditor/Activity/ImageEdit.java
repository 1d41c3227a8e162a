/*
 * Runs the photo editing screen, where the bitmap from MainActivity sits over a background that
 * can be cleared, chosen from bundled assets, or picked from the gallery and cropped. Stickers and
 * rendered text are added as full-frame overlay views inside frameMain and tracked in stickerViews
 * and textViews, with one selected overlay of each kind held in selectedSticker and selectedText.
 * Effect taps apply EffectHelper filters to the background and photo views. Saving draws frameMain
 * into a trimmed bitmap, writes it as a JPEG to external storage and hands it to ShareActivity
 * through static fields. Banner and interstitial ads load in onCreate, and back may show the
 * interstitial before the activity finishes.
 */
package autoc.utoutp.hotoeditor.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.gallery.AssetImageAdapter;
import app.gallery.FontAdapter;
import app.gallery.StickerAdapter;

import autoc.utoutp.hotoeditor.R;
import autoc.utoutp.hotoeditor.view.CustomTextView;
import autoc.utoutp.hotoeditor.view.HorizontalListView;
import autoc.utoutp.hotoeditor.view.StickerView;

import lib.photo.editor.touch.ZoomTouchListener;
import shared.app.core.helpers.ActivityDecorator;
import shared.app.core.helpers.ActivityTracker;
import shared.app.core.config.AppData;
import app.photo.editor.util.EffectHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageEdit extends AppCompatActivity implements View.OnClickListener {

    public ImageView backgroundImage;
    public HorizontalListView backgroundList;
    public ImageView effectButton1;
    public ImageView effectButton10;
    public ImageView effectButton11;
    public ImageView effectButton12;
    public ImageView effectButton13;
    public ImageView effectButton14;
    public ImageView effectButton15;
    public ImageView effectButton16;
    public ImageView effectButton17;
    public ImageView effectButton18;
    public ImageView effectButton19;
    public ImageView effectButton2;
    public ImageView effectButton20;
    public ImageView effectButton21;
    public ImageView effectButton22;
    public ImageView effectButton3;
    public ImageView effectButton4;
    public ImageView effectButton5;
    public ImageView effectButton6;
    public ImageView effectButton7;
    public ImageView effectButton8;
    public ImageView effectButton9;
    public ImageView effectOriginal;
    public HorizontalScrollView effectScroll;
    /**
     * The sticker marked as in edit; selectSticker and the sticker listener switch it, while the
     * save tap and frame taps turn its edit mark off.
     */
    public StickerView selectedSticker;
    public ArrayList<View> stickerViews;
    /**
     * Alignment step of the text dialog: 0 at start and after a center step, 1 after right, 2
     * after left. The field outlives each dialog, so a new dialog continues the cycle where the
     * last one stopped.
     */
    public int gravityState;
    public EditText textInput;

    public ImageView backButton;
    public Bitmap sourceBitmap;
    ImageView keyboardButton;
    public Dialog textDialog;
    public Bitmap pickedBitmap;
    public LinearLayout backgroundOptions;
    public Uri imageUri;
    /**
     * Request code sent with the storage permission request from the save tap.
     */
    public int permissionRequestCode = 1;
    ImageView fontStyleButton;
    /**
     * Static, so the selection is shared by every instance of this activity and outlives it;
     * selectText and the text overlay listener replace it.
     */
    public static CustomTextView selectedText;
    public ArrayList<View> textViews;
    ImageView saveButton;
    /**
     * Scratch bitmap and canvas rewritten by each captureView call; the bitmap captureView returns
     * is this same object until the next call.
     */
    public static Bitmap drawnBitmap;
    public static Canvas drawCanvas;
    /**
     * Set by saveAndShare only after saveBitmap reports success.
     */
    public static Bitmap savedBitmap;
    public FrameLayout frameMain;
    public ImageView noneButton;
    public ImageView galleryButton;
    public ImageView stickerImage;
    public ImageView backgroundsButton;
    public ImageView stickerTabButton;
    public ImageView textTabButton;
    public ImageView effectsTabButton;
    public AssetImageAdapter backgroundAdapter;
    /**
     * Asset paths from the last loadAssetList call. BackgroundClickListener indexes this list with
     * the grid position, so it has to be the list the current adapter was built from.
     */
    public ArrayList<String> assetPaths;
    public StickerAdapter stickerAdapter;
    InputMethodManager inputMethodManager;
    ImageView doneButton;
    /**
     * Starts as white; the color grid replaces it and the done step paints the text with it.
     */
    public int textColor = Color.WHITE;
    GridView fontGrid;
    /**
     * Last text bitmap made by the done step, already trimmed, before it is handed to a new
     * CustomTextView.
     */
    public static Bitmap textBitmap;
    /**
     * Drawable ids in the order the sticker grid shows them; filled by loadStickerIds.
     */
    public ArrayList<Integer> stickerIds = new ArrayList<>();
    public ImageView gravityButton;
    ImageView colorButton;
    /**
     * Width and height, in pixels, of each swatch in the text color grid.
     */
    public static int swatchSize = 80;
    public LinearLayout fontListLayout,colorListLayout;
    GridView colorGrid;
    /**
     * Full path of the most recent save attempt, written by saveBitmap.
     */
    public static String savedImagePath;


    /**
     * Font files at the root of the assets folder. A font grid position indexes this array, and
     * FontAdapter gets the same array, which keeps positions and files in step.
     */
    String[] fontFiles = new String[]{"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf",
            "font7.ttf", "font8.ttf", "font9.ttf", "font11.ttf", "font12.ttf", "font13.ttf", "font49.ttf", "font50.ttf"
    };

    /**
     * Null until a font is picked in the text dialog; the done step passes it to setTypeface, and
     * null there gives the default typeface.
     */
    public Typeface currentTypeface;


    /**
     * Builds an opaque color from hue in degrees and saturation and value in 0..1; alpha 0xff
     * makes every palette entry fully opaque.
     */
    public static int hsvToColor(float h, float s, float v) {
        float[] hsv = {h, s, v};
        return Color.HSVToColor(0xff, hsv);
    }

    /**
     * Draws a view into a new ARGB bitmap. A view with no measured height yet, such as an
     * ImageView that was never attached, is measured and laid out at the origin with its measured
     * size. A view that already has a size keeps its current bounds. The bitmap and canvas go into
     * drawnBitmap and drawCanvas, which replaces the previous ones.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            drawnBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawnBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            drawnBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawnBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(drawCanvas);
        return drawnBitmap;
    }

    /**
     * Returns the text colors in grid order. First come 19 full hues from 0 to 360 in steps of 20.
     * Then each of those hues gets tints at saturation 0.25, 0.5 and 0.75, which adds 57, and
     * shades at value 0.5 and 0.75, which adds 38, for 114 colors so far. Grays follow, rising
     * from black in float steps of 0.1.
     */
    public static ArrayList buildColorPalette() {
        ArrayList palette = new ArrayList();
        for (int i = 0; i <= 360; i += 20) {
            palette.add(hsvToColor(i, 1, 1));
        }
        for (int i = 0; i <= 360; i += 20) {
            palette.add(hsvToColor(i, 0.25f, 1));
            palette.add(hsvToColor(i, 0.5f, 1));
            palette.add(hsvToColor(i, 0.75f, 1));
        }
        for (int i = 0; i <= 360; i += 20) {
            palette.add(hsvToColor(i, 1, 0.5f));
            palette.add(hsvToColor(i, 1, 0.75f));
        }
        for (float i = 0; i <= 1; i += 0.1f) {
            palette.add(hsvToColor(0, 0, i));
        }
        return palette;
    }

    /**
     * Crops a bitmap to the smallest rectangle holding every pixel with nonzero alpha, reading
     * pixels one at a time. Example: in a 4x3 bitmap whose only visible pixels are (1,1) and
     * (2,1), the bounds end at minx 1, maxx 2, miny 1 and maxy 1, which gives a 2x1 crop starting
     * at (1,1).
     */
    public Bitmap trimBitmap(Bitmap bitmap) {
        int minx = bitmap.getWidth();
        int miny = bitmap.getHeight();
        int maxx = -1;
        int maxy = -1;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Alpha is the top byte of the ARGB int; masking with 255 drops the sign bits that
                // the shift carries in.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent

                {
                    if (x < minx)
                        minx = x;
                    if (x > maxx)
                        maxx = x;
                    if (y < miny)
                        miny = y;
                    if (y > maxy)
                        maxy = y;
                }
            }
        }

        if ((maxx < minx) || (maxy < miny))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(bitmap, minx, miny, (maxx - minx) + 1, (maxy - miny) + 1);
    }

    /**
     * Draws the view at its current size and trims transparent margins, so the result can be
     * smaller than the view, or null when nothing visible was drawn. The view must already be laid
     * out, because a zero width or height makes Bitmap.createBitmap throw.
     */
    public Bitmap renderViewBitmap(View view) {
        @SuppressLint("WrongThread") Bitmap newBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(newBitmap);
        view.draw(mCanvas);
        return trimBitmap(newBitmap);
    }

    /**
     * Turns off the edit mark on the previous text overlay before marking the new one, so the code
     * keeps a single text selection.
     */
    public void selectText(CustomTextView view) {
        if (selectedText != null)
            selectedText.setInEdit(false);
        selectedText = view;
        view.setInEdit(true);
    }

    /**
     * Sticker counterpart of selectText; here the selection is an instance field rather than
     * static.
     */
    public void selectSticker(StickerView view) {
        if (selectedSticker != null)
            selectedSticker.setInEdit(false);
        selectedSticker = view;
        view.setInEdit(true);
    }

    /**
     * Replaces assetPaths with the entries of an assets folder, each prefixed with the folder so
     * getAssets().open can read it directly; an entry x.png in bgs becomes bgs/x.png. A null
     * listing adds nothing, and on an IOException the list stays empty.
     */
    public void loadAssetList(String assetPath) {
        assetPaths = new ArrayList<>();
        AssetManager assetManager = getResources().getAssets();
        try {
            String[] assets = assetManager.list(assetPath);

            if (assets != null) {
                for (String asset : assets) {
                    assetPaths.add(assetPath + "/" + asset);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a JPEG at quality 100 into AppData.folderName under external storage and stores the
     * full path in savedImagePath. Returns whether the picture was written.
     */
    public boolean saveBitmap(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");


        // The folder sits under the external storage root. The result of mkdirs is not checked, so
        // a folder that cannot be made shows up later as a failed write.
        File myDir = Environment.getExternalStorageDirectory();
        String root = myDir.getAbsolutePath();
        myDir = new File(root + "/" + AppData.folderName);
        myDir.mkdirs();


        // Names use the pattern yyyyMMdd_HHmmss plus .jpeg. Two saves within the same second get
        // the same name, and the later one replaces the earlier file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        fileName = fileName + ".jpeg";
        File file = new File(myDir, fileName);

        // This file URI string is only logged.
        String uri = "file://" + root + "/" + AppData.folderName + "/" + fileName;

        savedImagePath = root + "/" + AppData.folderName + "/" + fileName;

        Log.d("cache uri=", uri);


        // try-with-resources closes the stream on both paths. A false result from compress is
        // turned into an exception so that the one catch block handles it.
        try (FileOutputStream out = new FileOutputStream(file)) {

            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                throw new IOException("the picture could not be written");
            out.flush();
            // The media scanner broadcast lets the device's gallery index the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;

        } catch (Exception e) {
            // Any failure, including a null bitmap, leaves no file behind. savedImagePath has
            // already been set by then.
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    /**
     * Creates a StickerView for a drawable id, adds it to frameMain sized to the whole frame,
     * appends it to stickerViews and selects it. Each sticker gets its own listener that closes
     * over that view.
     */
    public void addSticker(int id) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(id);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClicked() {
                // Deleting takes the sticker out of both the list and the frame; selectedSticker
                // is not changed here.
                stickerViews.remove(stickerView);
                frameMain.removeView(stickerView);
            }

            @Override
            public void onTopIconClicked(StickerView view) {
                // selectedSticker is not null here, because each sticker is selected when it is
                // added.
                selectedSticker.setInEdit(false);
                selectedSticker = view;
                view.setInEdit(true);
            }

            @Override
            public void onTouched(StickerView view) {
                // Moves the touched sticker to the end of the list unless it is already last. The
                // delete tap also ends here, after onDeleteClicked took the sticker out (p is -1).
                int p = stickerViews.indexOf(view);
                // Example: with [A, B, C], touching A removes index 0 and appends it, giving [B,
                // C, A]. Only the list order changes here, not the child order in frameMain.
                if (p >= 0 && p != stickerViews.size() - 1)
                    stickerViews.add(stickerViews.remove(p));
            }
        });
        frameMain.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(stickerView);
        selectSticker(stickerView);
    }

    LinearLayout bottomBannerContainer;
    /**
     * Adds a 50dp-high banner to bottomBannerContainer and starts loading it. The container must
     * already be bound, which onCreate does just before this call. The listener only logs.
     */
    public void loadBannerAd()
    {
        AdView adView = new AdView(getApplicationContext(), getResources().getString(R.string.fbBanner),AdSize.BANNER_HEIGHT_50);
        bottomBannerContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                Log.d("TAG", "onError: "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("TAG", "onAdLoaded: "+ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("TAG", "onAdClicked: "+ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }
    InterstitialAd interstitialAd;
    /**
     * Creates a fresh interstitial for the back button. A new object reports not loaded, so loadAd
     * runs. onBackPressed reads interstitialAd, so this has to run in onCreate before back can be
     * pressed.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(),getResources().getString(R.string.fbFull));
        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Binds the toolbar and canvas views and sends their taps to onClick. setContentView must have
     * run, and sourceBitmap must be set, because the photo view is filled here.
     */
    public void bindViews() {
        backButton = findViewById(R.id.Back);
        backButton.setOnClickListener(this);
        noneButton = findViewById(R.id.img_non);
        noneButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.img_gallary);
        galleryButton.setOnClickListener(this);
        backgroundOptions = findViewById(R.id.llbg);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        effectScroll = findViewById(R.id.HL_Effact);
        frameMain = findViewById(R.id.frame_main);
        // Taps on frame area not taken by a child go to FrameClickListener, which clears the edit
        // marks.
        frameMain.setOnClickListener(new FrameClickListener());
        backgroundImage = findViewById(R.id.imgbg);
        stickerImage = findViewById(R.id.imagestic);
        stickerImage.setImageBitmap(sourceBitmap);
        // ZoomTouchListener handles the touches on the photo view.
        stickerImage.setOnTouchListener(new ZoomTouchListener());
        backgroundList = findViewById(R.id.HLbgs);
        backgroundsButton = findViewById(R.id.backgrounds);
        backgroundsButton.setOnClickListener(this);
        stickerTabButton = findViewById(R.id.llsticker);
        stickerTabButton.setOnClickListener(this);
        textTabButton = findViewById(R.id.lltext);
        textTabButton.setOnClickListener(this);
        effectsTabButton = findViewById(R.id.lleffect);
        effectsTabButton.setOnClickListener(this);
    }

    /**
     * Binds the effect buttons, sends their taps to onClick, and runs the listed effects on the
     * buttons themselves, so those buttons show their filter. The strip starts hidden until the
     * effects tab opens it.
     */
    public void bindEffectButtons() {
        effectOriginal = findViewById(R.id.ef_original);
        effectOriginal.setOnClickListener(this);
        effectButton1 = findViewById(R.id.ef1);
        effectButton1.setOnClickListener(this);
        effectButton2 = findViewById(R.id.ef2);
        effectButton2.setOnClickListener(this);
        effectButton3 = findViewById(R.id.ef3);
        effectButton3.setOnClickListener(this);
        effectButton4 = findViewById(R.id.ef4);
        effectButton4.setOnClickListener(this);
        effectButton5 = findViewById(R.id.ef5);
        effectButton5.setOnClickListener(this);
        effectButton6 = findViewById(R.id.ef6);
        effectButton6.setOnClickListener(this);
        effectButton7 = findViewById(R.id.ef7);
        effectButton7.setOnClickListener(this);
        effectButton8 = findViewById(R.id.ef8);
        effectButton8.setOnClickListener(this);
        effectButton9 = findViewById(R.id.ef9);
        effectButton9.setOnClickListener(this);
        effectButton10 = findViewById(R.id.ef10);
        effectButton10.setOnClickListener(this);
        effectButton11 = findViewById(R.id.ef11);
        effectButton11.setOnClickListener(this);
        effectButton12 = findViewById(R.id.ef12);
        effectButton12.setOnClickListener(this);
        effectButton13 = findViewById(R.id.ef13);
        effectButton13.setOnClickListener(this);
        effectButton14 = findViewById(R.id.ef14);
        effectButton14.setOnClickListener(this);
        effectButton15 = findViewById(R.id.ef15);
        effectButton15.setOnClickListener(this);
        effectButton16 = findViewById(R.id.ef16);
        effectButton16.setOnClickListener(this);
        effectButton17 = findViewById(R.id.ef17);
        effectButton17.setOnClickListener(this);
        effectButton18 = findViewById(R.id.ef18);
        effectButton18.setOnClickListener(this);
        effectButton19 = findViewById(R.id.ef19);
        effectButton19.setOnClickListener(this);
        effectButton20 = findViewById(R.id.ef20);
        effectButton20.setOnClickListener(this);
        effectButton21 = findViewById(R.id.ef21);
        effectButton21.setOnClickListener(this);
        effectButton22 = findViewById(R.id.ef22);
        effectButton22.setOnClickListener(this);

        EffectHelper.applyOriginal(effectOriginal);
        EffectHelper.applyEffect1(effectButton1);
        EffectHelper.applyEffect2(effectButton2);
        EffectHelper.applyEffect4(effectButton4);
        EffectHelper.applyEffect5(effectButton5);
        EffectHelper.applyEffect6(effectButton6);
        EffectHelper.applyEffect7(effectButton7);
        EffectHelper.applyEffect9(effectButton9);
        EffectHelper.applyEffect11(effectButton11);
        EffectHelper.applyEffect12(effectButton12);
        EffectHelper.applyEffect14(effectButton14);
        EffectHelper.applyEffect15(effectButton15);
        EffectHelper.applyEffect16(effectButton16);
        EffectHelper.applyEffect17(effectButton17);
        EffectHelper.applyEffect18(effectButton18);
        EffectHelper.applyEffect19(effectButton19);
        EffectHelper.applyEffect20(effectButton20);
        EffectHelper.applyEffect21(effectButton21);
        EffectHelper.applyEffect22(effectButton22);

        effectScroll.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 is the gallery pick started by pickImage. The crop request code marks the
        // cropper's result. A cropped image that fails to decode with an IOException leaves the
        // background unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                // The cropper runs as its own activity, and its result comes back to this method
                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(data.getData())
                        .start(this);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropped image becomes the background and is also kept in pickedBitmap.
                imageUri = CropImage.getActivityResult(data).getUri();
                try {
                    pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    backgroundImage.setImageBitmap(pickedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown; otherwise the activity finishes at once. The listener
        // set below finishes it when the ad is dismissed, and its error and load callbacks only
        // log.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            finish();
            super.onBackPressed();
        }

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
                ImageEdit.super.onBackPressed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("TAG", "onErrorM: "+adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("TAG", "onAdLoadedM: "+ad);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id for every view that registered this activity as its listener:
        // toolbar actions, tab switches and effect buttons.
        switch (v.getId()) {
            case R.id.Back:
                onBackPressed();
                break;
            case R.id.img_non:
                backgroundImage.setImageBitmap(null);
                break;
            case R.id.img_gallary:
                pickImage();
                break;
            case R.id.save:
                // Panels are hidden and both edit marks turned off before saveAndShare draws
                // frameMain, so the overlays are drawn in their non-edit state.
                backgroundOptions.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                if (selectedSticker != null)
                    selectedSticker.setInEdit(false);
                if (selectedText != null)
                    selectedText.setInEdit(false);

                // Below API 23 the storage permission is granted at install. From 23 on it has to
                // be held at run time.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    saveAndShare();
                } else {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveAndShare();
                    } else {
                        // Without the permission it is requested, and this tap ends without
                        // saving.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                }
                break;
            case R.id.backgrounds:

                // The tapped tab gets the rectan background and the other tabs get back their
                // normal icons; each tab case below does the same.
                backgroundsButton.setBackground(getResources().getDrawable(R.drawable.rectan));
                textTabButton.setBackground(getResources().getDrawable(R.drawable.text));
                stickerTabButton.setBackground(getResources().getDrawable(R.drawable.ic_sticker));
                effectsTabButton.setBackground(getResources().getDrawable(R.drawable.ic_effect));

                // The backgrounds tab toggles its panel. Each opening lists the bgs asset folder
                // again and builds a new adapter, which keeps assetPaths and the grid in step for
                // BackgroundClickListener.
                if (backgroundOptions.getVisibility() == View.GONE) {
                    effectScroll.setVisibility(View.GONE);
                    loadAssetList("bgs");
                    backgroundAdapter = new AssetImageAdapter(assetPaths, this);
                    backgroundList.setAdapter(backgroundAdapter);
                    backgroundList.setVisibility(View.VISIBLE);
                    backgroundList.setOnItemClickListener(new BackgroundClickListener());
                    backgroundOptions.setVisibility(View.VISIBLE);
                } else {
                    effectScroll.setVisibility(View.GONE);
                    backgroundOptions.setVisibility(View.GONE);
                }
                break;
            case R.id.llsticker:

                backgroundsButton.setBackground(getResources().getDrawable(R.drawable.background));
                textTabButton.setBackground(getResources().getDrawable(R.drawable.text));
                stickerTabButton.setBackground(getResources().getDrawable(R.drawable.rectan));
                effectsTabButton.setBackground(getResources().getDrawable(R.drawable.ic_effect));
                backgroundOptions.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);
                // The sticker and text tabs close the other panels and open a dialog instead of
                // toggling a panel.
                showStickerDialog();

                break;
            case R.id.lltext:

                backgroundsButton.setBackground(getResources().getDrawable(R.drawable.background));
                textTabButton.setBackground(getResources().getDrawable(R.drawable.rectan));
                stickerTabButton.setBackground(getResources().getDrawable(R.drawable.ic_sticker));
                effectsTabButton.setBackground(getResources().getDrawable(R.drawable.ic_effect));
                backgroundOptions.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);
                showTextDialog();

                break;
            case R.id.lleffect:

                backgroundsButton.setBackground(getResources().getDrawable(R.drawable.background));
                textTabButton.setBackground(getResources().getDrawable(R.drawable.text));
                stickerTabButton.setBackground(getResources().getDrawable(R.drawable.ic_sticker));
                effectsTabButton.setBackground(getResources().getDrawable(R.drawable.rectan));
                backgroundList.setVisibility(View.GONE);

                // The effects tab toggles the effect strip and hides the background panel in both
                // branches.
                if (effectScroll.getVisibility() == View.GONE) {
                    effectScroll.setVisibility(View.VISIBLE);
                    backgroundOptions.setVisibility(View.GONE);
                } else {
                    effectScroll.setVisibility(View.GONE);
                    backgroundOptions.setVisibility(View.GONE);

                }
                break;
            case R.id.ef_original:
                // Each effect is applied to the background view and the photo view alike, except
                // ef11 and ef12, which change only the background.
                EffectHelper.applyOriginal(backgroundImage);
                EffectHelper.applyOriginal(stickerImage);
                break;
            case R.id.ef1:
                EffectHelper.applyEffect1(backgroundImage);
                EffectHelper.applyEffect1(stickerImage);
                break;
            case R.id.ef2:
                EffectHelper.applyEffect2(backgroundImage);
                EffectHelper.applyEffect2(stickerImage);
                break;
            case R.id.ef4:
                EffectHelper.applyEffect4(backgroundImage);
                EffectHelper.applyEffect4(stickerImage);
                break;
            case R.id.ef5:
                EffectHelper.applyEffect5(backgroundImage);
                EffectHelper.applyEffect5(stickerImage);
                break;
            case R.id.ef6:
                EffectHelper.applyEffect6(backgroundImage);
                EffectHelper.applyEffect6(stickerImage);
                break;
            case R.id.ef7:
                EffectHelper.applyEffect7(backgroundImage);
                EffectHelper.applyEffect7(stickerImage);
                break;
            case R.id.ef9:
                EffectHelper.applyEffect9(backgroundImage);
                EffectHelper.applyEffect9(stickerImage);
                break;
            case R.id.ef11:
                EffectHelper.applyEffect11(backgroundImage);
                break;
            case R.id.ef12:
                EffectHelper.applyEffect12(backgroundImage);
                break;
            case R.id.ef14:
                EffectHelper.applyEffect14(backgroundImage);
                EffectHelper.applyEffect14(stickerImage);
                break;
            case R.id.ef15:
                EffectHelper.applyEffect15(backgroundImage);
                EffectHelper.applyEffect15(stickerImage);
                break;
            case R.id.ef16:
                EffectHelper.applyEffect16(backgroundImage);
                EffectHelper.applyEffect16(stickerImage);
                break;
            case R.id.ef17:
                EffectHelper.applyEffect17(backgroundImage);
                EffectHelper.applyEffect17(stickerImage);
                break;
            case R.id.ef18:
                EffectHelper.applyEffect18(backgroundImage);
                EffectHelper.applyEffect18(stickerImage);
                break;
            case R.id.ef19:
                EffectHelper.applyEffect19(backgroundImage);
                EffectHelper.applyEffect19(stickerImage);
                break;
            case R.id.ef20:
                EffectHelper.applyEffect20(backgroundImage);
                EffectHelper.applyEffect20(stickerImage);
                break;
            case R.id.ef21:
                EffectHelper.applyEffect21(backgroundImage);
                EffectHelper.applyEffect21(stickerImage);
                break;
            case R.id.ef22:
                EffectHelper.applyEffect22(backgroundImage);
                EffectHelper.applyEffect22(stickerImage);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);


        // sourceBitmap is read from MainActivity's static field before bindViews, which puts it
        // into the photo view.
        sourceBitmap = MainActivity.selectedBitmap;
        bindViews();
        // The overlay lists exist before any sticker or text can be added.
        stickerViews = new ArrayList<>();
        textViews = new ArrayList<>();
        bindEffectButtons();
        loadStickerIds();
         // The banner container is bound before loadBannerAd adds the banner to it.
         bottomBannerContainer = findViewById(R.id.bottom_banner_container);


        new ActivityDecorator(ImageEdit.this);
        new ActivityTracker(ImageEdit.this);
        loadBannerAd();
        loadInterstitialAd();

    }

    /**
     * Builds a new full-screen text dialog on each call, with keyboard, font, color, alignment and
     * done tools. previewText is never added to a layout and only receives the same font, color
     * and alignment as the input. The done tool renders the entered text into a bitmap and adds it
     * to frameMain as a CustomTextView overlay.
     */
    public void showTextDialog() {

        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.activity_text);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so typing can start at once. inputMethodManager is kept
        // for the dialog's buttons.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        final TextView previewText = new TextView(this);
        textInput = textDialog.findViewById(R.id.edittext);
        textInput.requestFocus();


        fontListLayout = textDialog.findViewById(R.id.lyfontlist);
        fontListLayout.setVisibility(View.GONE);
        fontGrid = textDialog.findViewById(R.id.gvfontlist);
        fontGrid.setAdapter(new FontAdapter(this, fontFiles));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The font is loaded from the assets root by position and kept in currentTypeface
                // for the done step.
                currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                textInput.setTypeface(currentTypeface);
                previewText.setTypeface(currentTypeface);
            }
        });

         colorListLayout = textDialog.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);
        colorGrid = textDialog.findViewById(R.id.gvcolorlist);
        final ArrayList<Integer> colors = buildColorPalette();
        // simple_list_item_1 is used only for its TextView. Each cell's text is blanked, its
        // background set to the palette color, and its size set to swatchSize by swatchSize
        // pixels.
        ArrayAdapter<Integer> colorAdapter = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setBackgroundColor(colors.get(position));
                view.setText("");
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
                params.width = swatchSize;
                params.height = swatchSize;
                view.setLayoutParams(params);
                view.requestLayout();
                return view;
            }
        };
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid item is the Integer color from the palette; it is kept in textColor for
                // the done step.
                textColor = (Integer) parent.getItemAtPosition(position);
                textInput.setTextColor(textColor);
                previewText.setTextColor(textColor);
            }
        });

        keyboardButton = textDialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tool button highlights itself with rectan and resets the others. The
                // keyboard tool shows the soft keyboard and hides both panels.
                keyboardButton.setBackground(getResources().getDrawable(R.drawable.rectan));
                fontStyleButton.setBackground(getResources().getDrawable(R.drawable.teststyle_btn));
                colorButton.setBackground(getResources().getDrawable(R.drawable.color_btn));
                gravityButton.setBackgroundColor(getColor(R.color.gray));
                doneButton.setBackground(getResources().getDrawable(R.drawable.done_btn_black));
                inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);
            }
        });
        fontStyleButton = textDialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyboardButton.setBackground(getResources().getDrawable(R.drawable.ic_keyboard_black));
                fontStyleButton.setBackground(getResources().getDrawable(R.drawable.rectan));
                colorButton.setBackground(getResources().getDrawable(R.drawable.color_btn));
                gravityButton.setBackgroundColor(getColor(R.color.gray));
                doneButton.setBackground(getResources().getDrawable(R.drawable.done_btn_black));
                // The font and color tools open their panel, close the other one and hide the
                // keyboard.
                fontListLayout.setVisibility(View.VISIBLE);
                colorListLayout.setVisibility(View.GONE);

                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            }
        });
        colorButton = textDialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keyboardButton.setBackground(getResources().getDrawable(R.drawable.ic_keyboard_black));
                fontStyleButton.setBackground(getResources().getDrawable(R.drawable.teststyle_btn));
                colorButton.setBackground(getResources().getDrawable(R.drawable.rectan));
                gravityButton.setBackgroundColor(getColor(R.color.gray));
                doneButton.setBackground(getResources().getDrawable(R.drawable.done_btn_black));
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                colorListLayout.setVisibility(View.VISIBLE);
                fontListLayout.setVisibility(View.GONE);


            }
        });
        gravityButton = textDialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                keyboardButton.setBackground(getResources().getDrawable(R.drawable.ic_keyboard_black));
                fontStyleButton.setBackground(getResources().getDrawable(R.drawable.teststyle_btn));
                colorButton.setBackground(getResources().getDrawable(R.drawable.color_btn));
                gravityButton.setBackground(getResources().getDrawable(R.drawable.rectan));
                doneButton.setBackground(getResources().getDrawable(R.drawable.done_btn_black));


                // Cycles the alignment: center -> right -> left -> center
                if (gravityState == 0) {

                    gravityState = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_format_align_right_black_24dp));
                    textInput.setGravity(Gravity.RIGHT);
                    previewText.setGravity(Gravity.RIGHT);
                } else if (gravityState == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));
                    textInput.setGravity(Gravity.LEFT);
                    previewText.setGravity(Gravity.LEFT);
                    gravityState = 2;
                } else if (gravityState == 2) {
                    gravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                    textInput.setGravity(Gravity.CENTER);
                    previewText.setGravity(Gravity.CENTER);
                }
            }


        });
        doneButton = textDialog.findViewById(R.id.iv_done);


        final TextView enteredText = textDialog.findViewById(R.id.txtEnteredText);
        // The drawing cache is enabled on this label so the done step can read its pixels.
        enteredText.setDrawingCacheEnabled(true);

        doneButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {


                keyboardButton.setBackground(getResources().getDrawable(R.drawable.ic_keyboard_black));
                fontStyleButton.setBackground(getResources().getDrawable(R.drawable.teststyle_btn));
                colorButton.setBackground(getResources().getDrawable(R.drawable.color_btn));
                gravityButton.setBackgroundColor(getColor(R.color.gray));
                doneButton.setBackground(getResources().getDrawable(R.drawable.rectan));
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String theText = textInput.getText().toString();

                // Empty input, or spaces alone, which draw nothing, keeps the dialog open and
                // shows a toast.
                if (!theText.trim().isEmpty()) {
                    // The label takes the text, font and color but is always centered; the
                    // alignment chosen in the dialog goes only to the input and previewText.
                    enteredText.setText(theText);
                    enteredText.setTypeface(currentTypeface);
                    enteredText.setTextColor(textColor);
                    enteredText.setGravity(Gravity.CENTER);

                    // Render the styled text into a trimmed bitmap for the overlay view
                    ImageView textImage = new ImageView(ImageEdit.this);
                    // The label's drawing cache goes into a new, unattached ImageView. captureView
                    // then measures that view itself because it has no measured height, draws it,
                    // and trimBitmap cuts the transparent margins.
                    enteredText.buildDrawingCache();
                    textImage.setImageBitmap(enteredText.getDrawingCache());
                    textBitmap = trimBitmap(captureView(textImage));
                    // The cache is disabled after the capture; each showTextDialog builds a new
                    // dialog and enables it again.
                    enteredText.setDrawingCacheEnabled(false);


                    inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                    final CustomTextView customTextView = new CustomTextView(ImageEdit.this);

                    customTextView.setBitmap(textBitmap);

                    // Text overlays fill the frame, centered, and are tracked in textViews as
                    // stickers are in stickerViews.
                    frameMain.addView(customTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    textViews.add(customTextView);
                    // The overlay is marked first; selectText then turns off the previous
                    // overlay's mark and marks this one again.
                    customTextView.setInEdit(true);
                    selectText(customTextView);
                    customTextView.setOperationListener(new CustomTextView.OperationListener() {
                        @Override
                        public void onDeleteClicked() {
                            // Deleting takes the overlay out of both the list and the frame;
                            // selectedText is not changed here.
                            textViews.remove(customTextView);
                            frameMain.removeView(customTextView);
                        }

                        @Override
                        public void onTopIconClicked(CustomTextView view) {
                            // Moves the tapped overlay to the end of textViews, so [A, B, C] with
                            // A tapped gives [B, C, A].
                            int p = textViews.indexOf(view);
                            if (p != textViews.size() - 1)
                                textViews.add(textViews.remove(p));
                        }

                        @Override
                        public void onTouched(CustomTextView view) {
                            // selectedText is not null here, because each text overlay is selected
                            // when it is added.
                            selectedText.setInEdit(false);
                            selectedText = view;
                            view.setInEdit(true);
                        }
                    });
                    // The dialog closes only after an overlay was added.
                    textDialog.dismiss();
                } else {
                    Toast.makeText(ImageEdit.this, "text empty", Toast.LENGTH_SHORT).show();
                }


            }
        });

        textDialog.show();
        // The window attributes are copied, widened to MATCH_PARENT in both directions and applied
        // after show, so the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = textDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    /**
     * Sets the background to the asset at the tapped position in assetPaths. A stream that does
     * not decode gives a null bitmap, which clears the background, and a failed open leaves the
     * background as it was.
     */
    class BackgroundClickListener implements AdapterView.OnItemClickListener {

        BackgroundClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try (InputStream in = getAssets().open(assetPaths.get(position))) {
                backgroundImage.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException ex) {
                ex.printStackTrace();

            }
        }
    }

    /**
     * Taps on the frame turn off the edit mark of the selected sticker and text overlay, where
     * either exists.
     */
    class FrameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (selectedSticker != null)
                selectedSticker.setInEdit(false);
            if (selectedText != null)
                selectedText.setInEdit(false);
        }
    }

    /**
     * Renders the frame, saves it, and keeps it in savedBitmap before opening ShareActivity. A
     * picture that could not be saved opens nothing.
     */
    public void saveAndShare() {

        Log.v("TAG", "saveImageInCache is called");
        // frameMain is drawn after the save tap turned off the edit marks. A fully transparent
        // render gives null, which saveBitmap reports as a failure.
        Bitmap b = renderViewBitmap(frameMain);
        if (!saveBitmap(b)) {
            Toast.makeText(ImageEdit.this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        savedBitmap = b;
        startActivity(new Intent(ImageEdit.this, ShareActivity.class));
    }

    /**
     * Opens a chooser for an image pick. Request code 4 is what onActivityResult matches to start
     * cropping.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select an Image"), 4);
    }

    /**
     * Fills stickerIds in grid order, with s29 and s30 placed after s11. onCreate calls it once;
     * another call would append duplicates, because the list is never cleared.
     */
    public void loadStickerIds() {
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s29);
        stickerIds.add(R.drawable.s30);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s18);
        stickerIds.add(R.drawable.s19);
        stickerIds.add(R.drawable.s20);
        stickerIds.add(R.drawable.s21);
        stickerIds.add(R.drawable.s22);
        stickerIds.add(R.drawable.s23);
        stickerIds.add(R.drawable.s24);
        stickerIds.add(R.drawable.s25);
        stickerIds.add(R.drawable.s26);
        stickerIds.add(R.drawable.s27);
        stickerIds.add(R.drawable.s28);
    }

    /**
     * Opens a translucent sticker picker that is built anew on each call. A tap outside or on the
     * back icon closes it. Picking a sticker adds it through addSticker and closes the dialog.
     */
    public void showStickerDialog() {
        final Dialog stickerDialog = new Dialog(ImageEdit.this, android.R.style.Theme_Translucent);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.sticker_dialog);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setCanceledOnTouchOutside(true);
        ImageView backFromDialog = stickerDialog.findViewById(R.id.back_dialog);
        backFromDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });
        // The adapter and the tap handler share stickerIds, so grid positions map straight to
        // drawable ids.
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
        GridView stickerGrid = stickerDialog.findViewById(R.id.gridStickerList);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSticker(stickerIds.get(position));
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
    }


}
