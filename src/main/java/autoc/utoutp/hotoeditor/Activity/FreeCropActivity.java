/*
 * Lets the user trace a freehand outline over a bitmap and keep either the inside or the outside
 * of it. onCreate takes MainActivity.selectedBitmap, scales it in 10% steps to fit the screen, and
 * resetCropView lays a FreeCropView of the same size over it; the traced points live in the static
 * FreeCropView.points. Done masks the image with the blurred path in applyCrop. saveCroppedImage
 * then captures rootLayout, stores the capture back in MainActivity.selectedBitmap and opens
 * EraseActivity. Rotate turns the working bitmap 90 degrees and rebuilds the crop view.
 */
package autoc.utoutp.hotoeditor.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import autoc.utoutp.hotoeditor.R;
import autoc.utoutp.hotoeditor.view.FreeCropView;

import shared.app.core.helpers.ActivityDecorator;
import shared.app.core.helpers.ActivityTracker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;

public class FreeCropActivity extends Activity implements View.OnClickListener {
    public RelativeLayout closeLayout, rootLayout, cropLayout;
    public ImageView doneButton;
    public ImageView imageView;
    public ProgressDialog progressDialog;
    public ImageView rotateIcon, resetIcon;
    /**
     * The working bitmap. onCreate replaces it with a scaled copy and each rotation replaces it
     * again; resetCropView and applyCrop read it.
     */
    public Bitmap image;
    public LinearLayout resetButton;
    public LinearLayout rotateButton;
    public FreeCropView cropView;
    ImageView backButton;
    int rotation = 0;
    public int imageHeight;
    public int imageWidth;
    /**
     * Display size in pixels. applyCrop makes its output this size, not the image's size.
     */
    public int screenHeight;
    public int screenWidth;
    LinearLayout bannerContainer;
    InterstitialAd interstitialAd;

    /**
     * Returns a new bitmap with filtering applied; at 90 degrees a 400×300 input comes back as
     * 300×400.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. The view must already be
     * laid out, because createBitmap rejects a width or height of zero.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }


    /**
     * rootLayout starts INVISIBLE and only Done shows it. bannerContainer is found before
     * loadBannerAd adds to it.
     */
    public void bindViews() {
        cropLayout = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        closeLayout = findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);
        imageView = findViewById(R.id.our_image);
        rotateButton = findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this);
        rootLayout = findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);
        resetIcon = findViewById(R.id.iv_reset);
        rotateIcon = findViewById(R.id.iv_rotate);
        bannerContainer=findViewById(R.id.bottom_banner_container);
        loadBannerAd();
        loadInterstitialAd();
    }

    public void applyCrop(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        Bitmap cropped = Bitmap.createBitmap(screenWidth, screenHeight, image.getConfig());
        Canvas canvas = new Canvas(cropped);
        Paint paint = new Paint();
        // The 40 px blur feathers the mask edge, so the cut fades out instead of ending sharply.
        paint.setMaskFilter(new BlurMaskFilter(40.0f, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // Paint's default fill style fills the area the traced points enclose.
        for (int i = 0; i < FreeCropView.points.size(); i++) {
            path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
        }
        System.out.println("points" + FreeCropView.points.size());
        canvas.drawPath(path, paint);
        // SRC_IN keeps image pixels only where the mask was drawn, giving the inside of the
        // outline; SRC_OUT keeps them only where it was not.
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        // Drawn at 0,0 because resetCropView sized the crop area to the image, so the traced point
        // coordinates line up with image pixels.
        canvas.drawBitmap(image, 0.0f, 0.0f, paint);
        imageView.setImageBitmap(cropped);
    }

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
    public void loadInterstitialAd(){
        // Starts loading at once so the ad may be ready when Back is pressed.
        interstitialAd=new InterstitialAd(getApplicationContext(), getResources().getString(R.string.fbFull));
        if (!interstitialAd.isAdLoaded()){
            interstitialAd.loadAd();
        }
    }

    public void saveCroppedImage() {
        // The 100 ms delay lets the cropped bitmap and the newly visible rootLayout be drawn
        // before captureView reads them.
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MainActivity.selectedBitmap = captureView(rootLayout);
                startActivity(new Intent(FreeCropActivity.this, EraseActivity.class));
                // Clearing the preview and rebuilding the crop view leave a fresh crop area if the
                // user comes back to this screen.
                imageView.setImageBitmap(null);
                resetCropView();
                progressDialog.dismiss();
            }
        }, 100);
    }

    /**
     * Sizes the crop area to the current image so touch coordinates match image pixels. A new
     * FreeCropView is built from the current image each time and takes the old one's place.
     */
    public void resetCropView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cropLayout.getLayoutParams();
        layoutParams.height = this.image.getHeight();
        layoutParams.width = this.image.getWidth();
        this.cropLayout.setLayoutParams(layoutParams);
        this.cropLayout.removeView(this.cropView);
        this.cropView = new FreeCropView(this, this.image);
        this.cropLayout.addView(this.cropView);
    }

    public void onBackPressed() {
        // If the ad is loaded, finishing waits for the dismissal callback below; otherwise the
        // activity finishes at once.
        if (interstitialAd.isAdLoaded()){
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
                finish();
                FreeCropActivity.super.onBackPressed();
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

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.closeView) {
            closeLayout.setVisibility(View.GONE);
            return;
        } else if (id == R.id.done) {
            rootLayout.setVisibility(View.VISIBLE);
            // With no points traced, Done only shows a short Snackbar with white text.
            if (FreeCropView.points.size() == 0) {
                Snackbar snackbar = Snackbar.make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackbar.show();
            } else {
                // isCropInside decides whether applyCrop keeps the traced region or everything
                // outside it.
                boolean cropInside = FreeCropView.isCropInside();
                System.out.println("boolean_value" + cropInside);
                applyCrop(cropInside);
                saveCroppedImage();
            }
            return;
        } else if (id != R.id.reset) {
            if (id != R.id.rotate) {
                return;
            }
            resetIcon.setBackground(getResources().getDrawable(R.drawable.btn_reset));
            rotateIcon.setBackground(getResources().getDrawable(R.drawable.rectan));
            this.rotation = 90;
            // Each press rotates the current bitmap again, so two presses give 180 degrees.
            this.image = rotateBitmap(image, 90);
        } else {
            // Reset only swaps the highlighted icons, then goes on to the shared rebuild below.
            resetIcon.setBackground(getResources().getDrawable(R.drawable.rectan));
            rotateIcon.setBackground(getResources().getDrawable(R.drawable.btn_rotate));
        }
        // Rotate and reset both end here: the previous crop result is cleared and a new
        // FreeCropView is built for the current image.
        imageView.setImageBitmap(null);
        resetCropView();

    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_free_crop);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Read before the sizing code below, which needs it to be non-null.
        image = MainActivity.selectedBitmap;

        bindViews();
        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        // For example, a 1080×2340 px display at density 3 gives maxWidth 1077 and maxHeight 2160,
        // with 60 dp taken off the height.
        int maxWidth = this.screenWidth - ((int) displayMetrics.density);
        int maxHeight = this.screenHeight - ((int) (displayMetrics.density * 60.0f));
        // Scale the image in 10% steps until it fits the available screen area
        if (this.imageWidth >= maxWidth || this.imageHeight >= maxHeight) {
            while (true) {
                // With those limits, 1200×800 goes to 1080×720 and then to 972×648, which fits.
                // Each step truncates to int, so the aspect ratio can drift by a pixel.
                if (this.imageWidth > maxWidth || this.imageHeight > maxHeight) {
                    this.imageWidth = (int) (this.imageWidth * 0.9d);
                    this.imageHeight = (int) (this.imageHeight * 0.9d);
                    System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
                } else {
                    this.image = Bitmap.createScaledBitmap(this.image, this.imageWidth, this.imageHeight, true);
                    System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
                    break;
                }
            }
        } else {
            while (true) {
                // Smaller images grow by 10% while they are under both limits, with the width
                // keeping a 20 px margin. The step that crosses a limit ends the loop and is kept,
                // so 500×400 grows to 1069×854.
                if (this.imageWidth < maxWidth - 20 && this.imageHeight < maxHeight) {
                    this.imageWidth = (int) (this.imageWidth * 1.1d);
                    this.imageHeight = (int) (this.imageHeight * 1.1d);
                    System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
                } else {
                    break;
                }
            }
            this.image = Bitmap.createScaledBitmap(this.image, this.imageWidth, this.imageHeight, true);
            System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
        }
        // Runs after scaling, so the crop area matches the final bitmap size.
        resetCropView();
        new ActivityDecorator(this);
        new ActivityTracker(this);
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
