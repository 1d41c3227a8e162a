/*
 * Runs the background eraser screen. It takes the bitmap in MainActivity.selectedBitmap, scales it
 * into mainLayout as a DrawingView, and lets the user switch between zoom, manual, auto and
 * restore tools, tuned by the offset, radius and threshold seek bars. bindViews wires the buttons
 * and seek bars, then posts LoadImageRunnable so that loadBitmap runs only once the layout has a
 * size. Each tool button sets the DrawingView's mode, its editing flag and who receives touches.
 * Save writes the DrawingView's final bitmap back to MainActivity.selectedBitmap before opening
 * ImageEdit, and Back either shows a loaded interstitial ad or finishes at once.
 */
package autoc.utoutp.hotoeditor.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import autoc.utoutp.hotoeditor.R;
import autoc.utoutp.hotoeditor.view.DrawingView;

import lib.photo.editor.touch.ZoomTouchListener;
import shared.app.core.helpers.ActivityTracker;
import shared.app.core.helpers.ActivityDecorator;
import lib.photo.editor.image.BitmapScaler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {


    public ImageView manualIcon, autoIcon, restoreIcon, zoomIcon;
    public ImageView redoButton;
    public ImageView undoButton;
    public ImageView backButton;
    public ImageView saveButton;
    public LinearLayout manualButton;
    public LinearLayout autoButton;
    LinearLayout bannerContainer;
    public LinearLayout zoomButton;
    public LinearLayout restoreButton;
    public LinearLayout offsetLayout;
    public SeekBar offsetSeekBar;
    public SeekBar autoOffsetSeekBar;
    public SeekBar radiusSeekBar;
    public SeekBar thresholdSeekBar;
    /**
     * The erasing canvas. It is created fresh in each loadBitmap call, not in bindViews, so it is
     * null until the posted LoadImageRunnable has run, and every seek bar listener writes into it.
     */
    public DrawingView drawingView;
    public LinearLayout thresholdLayout;
    /**
     * A second DrawingView stacked under drawingView. loadBitmap gives it mode 5, and it stays
     * GONE except while the Restore tool is active.
     */
    public DrawingView overlayView;
    public RelativeLayout mainLayout;
    public FrameLayout bottomLayer;
    /**
     * Created by loadInterstitialAd from onCreate and read by onBackPressed.
     */
    InterstitialAd interstitialAd;

    /**
     * Rebuilds both views from the given bitmap, scaled to mainLayout's current width and height,
     * so it only works after layout has happened; LoadImageRunnable is its caller.
     */
    public void loadBitmap(Bitmap bitmap) {
        this.drawingView = new DrawingView(this);
        this.overlayView = new DrawingView(this);
        this.drawingView.setImageBitmap(BitmapScaler.scale(bitmap, this.mainLayout.getWidth(), this.mainLayout.getHeight()));
        this.drawingView.setEditing(false);
        this.drawingView.setMODE(0);
        this.drawingView.invalidate();

        // These are set after drawingView is replaced, so the listeners, which fire when the value
        // changes, push offset 200 (500 − 300), radius 28 (18 + 10) and threshold 30 (20 + 10)
        // into the new view.
        this.offsetSeekBar.setProgress(500);
        this.radiusSeekBar.setProgress(18);
        this.thresholdSeekBar.setProgress(20);

        RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
        int width = relativeLayout.getWidth();
        int height = relativeLayout.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Old views are cleared and any earlier zoom scale is undone before the new pair goes in.
        // overlayView is added first, so drawingView draws on top of it.
        this.mainLayout.removeAllViews();
        this.mainLayout.setScaleX(1.0f);
        this.mainLayout.setScaleY(1.0f);
        this.mainLayout.addView(overlayView);
        this.mainLayout.addView(drawingView);
        // Pins the parent at the size it was measured with when the image loaded.
        relativeLayout.setLayoutParams(layoutParams);
        this.overlayView.setMODE(5);
        this.overlayView.setEditing(false);
        this.drawingView.invalidate();
        this.overlayView.setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout. Both
     * offset seek bars share one listener, so moving either one changes drawingView's offset.
     */
    public void bindViews() {
        backButton = findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);
        zoomButton = findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);
        restoreButton = findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);
        autoButton = findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);
        manualButton = findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);
        redoButton = findViewById(R.id.iv_Redo);
        redoButton.setOnClickListener(this);
        undoButton = findViewById(R.id.iv_Undo);
        undoButton.setOnClickListener(this);
        offsetLayout = findViewById(R.id.lay_offset_seek);
        radiusSeekBar = findViewById(R.id.radius_seekbar);
        offsetSeekBar = findViewById(R.id.offset_seekbar);
        thresholdLayout = findViewById(R.id.lay_threshold_seek);
        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        autoOffsetSeekBar = findViewById(R.id.offset_seekbar1);
        OffsetSeekListener offsetSeekListener = new OffsetSeekListener();
        autoOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        offsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        mainLayout = findViewById(R.id.main_rel);
        // Posting delays loadBitmap until mainLayout has been laid out; before that, its width and
        // height read as 0.
        mainLayout.post(new LoadImageRunnable());
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener());
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener());
        restoreIcon = findViewById(R.id.image_restore);
        zoomIcon = findViewById(R.id.image_zoom);
        autoIcon = findViewById(R.id.image_auto);
        manualIcon = findViewById(R.id.image_manual);
        bottomLayer = findViewById(R.id.bootmlayer);
    }

    /**
     * Adds a 50 dp banner to bannerContainer, which onCreate must find before this call. The
     * listener only logs.
     */
    public void loadBannerAd() {
        AdView adView = new AdView(getApplicationContext(), getResources().getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("TAG", "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("TAG", "onAdLoaded: " + ad);

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("TAG", "onAdClicked: " + ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Each call makes a new interstitial and starts loading it, so it may be ready by the time
     * Back is pressed.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.fbFull));
        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Every tool switch calls this before showing the seek layout it needs, so at most one seek
     * layout is visible at a time.
     */
    public void hideSeekLayouts() {
        this.offsetLayout.setVisibility(View.GONE);
        this.thresholdLayout.setVisibility(View.GONE);
    }

    /**
     * If the interstitial is ready, it is shown and leaving the screen waits for the dismissal
     * callback below. Otherwise the activity finishes right away.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }else {
            finish();
            super.onBackPressed();
        }
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Finishing happens here on the ad path, after the user closes the ad.
                finish();
                EraseActivity.super.onBackPressed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("TAG", "onErrorM: " + adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("TAG", "onAdLoadedM: " + ad);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

    }

    /**
     * Handles every toolbar button. Each tool branch highlights its own icon with the rectan
     * background, restores the other three icons, hides both seek layouts, and then shows only the
     * one it needs.
     */
    public void onClick(View view) {
        // Shared slide-in animation. The bottom layer starts 200 px below its place and moves up
        // over 500 ms, and fillAfter keeps it at the end position.
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (view.getId()) {
            case R.id.iv_Auto:
                manualIcon.setBackground(getResources().getDrawable(R.drawable.ic_eraser));
                autoIcon.setBackground(getResources().getDrawable(R.drawable.rectan));
                restoreIcon.setBackground(getResources().getDrawable(R.drawable.btn_reset));
                zoomIcon.setBackground(getResources().getDrawable(R.drawable.ic_zoom));
                hideSeekLayouts();
                this.overlayView.setVisibility(View.GONE);
                // Seek bar progress is shifted by 300 so that negative offsets can be chosen
                this.autoOffsetSeekBar.setProgress(this.drawingView.getOffset() + 300);
                this.thresholdLayout.setVisibility(View.VISIBLE);
                anim.setDuration(500);
                anim.setFillAfter(true);
                bottomLayer.startAnimation(anim);
                // Editing is on and mainLayout loses its touch listener, so touches reach
                // drawingView, which now draws in mode 2.
                this.drawingView.setEditing(true);
                this.mainLayout.setOnTouchListener(null);
                this.drawingView.setMODE(2);
                this.drawingView.invalidate();

                return;
            case R.id.iv_Back:
                hideSeekLayouts();
                this.overlayView.setVisibility(View.GONE);

                onBackPressed();
                return;
            case R.id.iv_Manual:
                manualIcon.setBackground(getResources().getDrawable(R.drawable.rectan));
                autoIcon.setBackground(getResources().getDrawable(R.drawable.ic_brush_size));
                restoreIcon.setBackground(getResources().getDrawable(R.drawable.btn_reset));
                zoomIcon.setBackground(getResources().getDrawable(R.drawable.ic_zoom));
                hideSeekLayouts();
                this.overlayView.setVisibility(View.GONE);
                // Reflects the view's current offset in the manual seek bar; the shared listener
                // then writes the same value back.
                this.offsetSeekBar.setProgress(this.drawingView.getOffset() + 300);
                this.drawingView.setEditing(true);
                this.mainLayout.setOnTouchListener(null);
                this.drawingView.setMODE(1);
                this.drawingView.invalidate();
                this.offsetLayout.setVisibility(View.VISIBLE);
                anim.setDuration(500);
                anim.setFillAfter(true);
                bottomLayer.startAnimation(anim);

                return;
            case R.id.iv_Redo:
                // Shows a modal dialog the user cannot cancel. A background thread posts redo to
                // the UI thread, keeps the dialog up for about 500 ms, then dismisses it.
                ProgressDialog progressDialog= ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                progressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraseActivity.this.runOnUiThread(new RedoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                    class RedoRunnable implements Runnable {
                        @Override
                        public void run() {
                            drawingView.redo();
                        }
                    }
                }).start();

                return;
            case R.id.iv_Restore:
                manualIcon.setBackground(getResources().getDrawable(R.drawable.ic_eraser));
                autoIcon.setBackground(getResources().getDrawable(R.drawable.ic_brush_size));
                restoreIcon.setBackground(getResources().getDrawable(R.drawable.rectan));
                zoomIcon.setBackground(getResources().getDrawable(R.drawable.ic_zoom));
                hideSeekLayouts();
                // Restore is the only tool that shows overlayView; drawingView switches to mode 4
                // with the offset seek bar.
                this.overlayView.setVisibility(View.VISIBLE);
                this.offsetSeekBar.setProgress(this.drawingView.getOffset() + 300);
                this.offsetLayout.setVisibility(View.VISIBLE);
                anim.setDuration(500);
                anim.setFillAfter(true);
                bottomLayer.startAnimation(anim);
                this.drawingView.setEditing(true);
                this.mainLayout.setOnTouchListener(null);
                this.drawingView.setMODE(4);
                this.drawingView.invalidate();



                return;
            case R.id.iv_Undo:
                // Same pattern as redo, calling drawingView.undo instead.
                ProgressDialog undoProgressDialog= ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraseActivity.this.runOnUiThread(new UndoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoProgressDialog.dismiss();
                    }
                    class UndoRunnable implements Runnable {
                        @Override
                        public void run() {
                            drawingView.undo();
                        }
                    }
                }).start();
                return;
            case R.id.iv_save:
                hideSeekLayouts();
                // The result is handed on through the static MainActivity.selectedBitmap, the same
                // field loadBitmap read from.
                MainActivity.selectedBitmap = this.drawingView.getFinalBitmap();
                this.overlayView.setVisibility(View.GONE);
                startActivity(new Intent(this, ImageEdit.class));
                return;
            case R.id.iv_Zoom:
                manualIcon.setBackground(getResources().getDrawable(R.drawable.ic_eraser));
                autoIcon.setBackground(getResources().getDrawable(R.drawable.ic_brush_size));
                restoreIcon.setBackground(getResources().getDrawable(R.drawable.btn_reset));
                zoomIcon.setBackground(getResources().getDrawable(R.drawable.rectan));
                hideSeekLayouts();
                this.overlayView.setVisibility(View.GONE);
                // Editing is turned off and mainLayout's touches go to ZoomTouchListener. The next
                // loadBitmap resets mainLayout's scale to 1.
                this.drawingView.setEditing(false);
                this.mainLayout.setOnTouchListener(new ZoomTouchListener());
                this.drawingView.setMODE(0);
                this.drawingView.invalidate();

                return;
            default:
                return;
        }
    }


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ereseactivity);
        bindViews();
        new ActivityDecorator(this);
        new ActivityTracker(this);
        // Looked up before loadBannerAd, which adds the banner to it.
        bannerContainer = findViewById(R.id.bottom_banner_container);
        loadBannerAd();
        loadInterstitialAd();
    }

    /**
     * Reads the shared selectedBitmap when it runs, not when it is posted.
     */
    class LoadImageRunnable implements Runnable {
        LoadImageRunnable() {
        }

        public void run() {
            loadBitmap(MainActivity.selectedBitmap);
        }
    }

    class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        OffsetSeekListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // For example, progress 300 gives offset 0 and progress 250 gives −50.
            drawingView.setOffset(progress - 300);
            drawingView.invalidate();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
        RadiusSeekListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Adding 10 keeps the radius at 10 or more even at progress 0.
            drawingView.setRadius(progress + 10);
            drawingView.invalidate();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }


    class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
        ThresholdSeekListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Uses the same +10 floor. Unlike the other listeners it does not invalidate, so the
            // new threshold is not redrawn by this call.
            drawingView.setThreshold(seekBar.getProgress() + 10);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
