/*
 * Shows the image saved by the editor, lets the user send it to one of several specific apps or
 * share a store link, and places banner and interstitial ads around these actions. onCreate
 * inflates the layout, then initViews binds every button to onClick, reads the bitmap and path
 * from static fields of ImageEdit and starts both ad loads, and finally a rating dialog is shown.
 * The back and home paths share the interstitial field: when an ad is loaded it is shown first and
 * the navigation runs from its dismiss callback, otherwise the navigation runs at once.
 */
package autoc.utoutp.hotoeditor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import autoc.utoutp.hotoeditor.R;

import shared.app.core.config.AppData;
import shared.app.core.helpers.ActivityTracker;
import shared.app.core.helpers.ActivityDecorator;
import shared.app.core.helpers.AppInitializer;

import com.codemybrainsout.ratingdialog.RatingDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {

    public ImageView finalImageView;
    public ImageView homeButton;
    public ImageView backButton;
    public TextView pathText;
    public ImageView shareMoreButton;
    public ImageView facebookButton;
    public ImageView hikeButton;
    public ImageView instagramButton;
    public ImageView whatsappButton;
    /**
     * Rebuilt on each tap of the share-more button, and only that branch reads it.
     */
    Intent shareIntent;

    LinearLayout bannerContainer;

    /**
     * Created by loadInterstitialAd during initViews, and read without a null check by
     * onBackPressed and the home click, so both rely on initViews having run.
     */
    InterstitialAd interstitialAd;

    public String logTag = "ShareActivity";

    /**
     * Makes a new interstitial for the ad unit id held in a string resource and starts loading it.
     * The load is asynchronous, so a back or home tap made before it finishes finds isAdLoaded
     * false and navigates without the ad.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(),getResources().getString(R.string.fbFull));
        if(!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Adds a banner 50dp high to the container found in initViews and requests it. The listener
     * only writes load, error and click events to the log.
     */
    public void loadBannerAd() {
       AdView adView = new AdView(getApplicationContext(),getResources().getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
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

    /**
     * Must run after setContentView, because each findViewById here needs the inflated layout, and
     * bannerContainer must be bound before loadBannerAd adds to it. The image and path come from
     * static fields of ImageEdit, so they show whatever the editor stored last.
     */
    public void initViews(){
        backButton = findViewById(R.id.ic_back);
        backButton.setOnClickListener(this);
        finalImageView = findViewById(R.id.finalimg);
        finalImageView.setImageBitmap(ImageEdit.savedBitmap);
        pathText = findViewById(R.id.ic_path);
        pathText.setText(ImageEdit.savedImagePath);
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(this);
        whatsappButton = findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        hikeButton = findViewById(R.id.iv_hike);
        hikeButton.setOnClickListener(this);
        instagramButton = findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        shareMoreButton = findViewById(R.id.iv_Share_More);
        shareMoreButton.setOnClickListener(this);
        bannerContainer = findViewById(R.id.top_banner_container);
        new ActivityTracker(this);
        new ActivityDecorator(this);

        loadBannerAd();
        loadInterstitialAd();
    }

    /**
     * With a loaded interstitial, the ad is shown and leaving the screen waits for its dismiss
     * callback. Otherwise the default back action runs at once. The listener is set again on each
     * call, replacing any earlier one on the same ad.
     */
    @Override
    public void onBackPressed() {
        if(interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Calls the Activity default directly rather than this override, which would run
                // the ad check again.
                ShareActivity.super.onBackPressed();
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

    /**
     * Every click first builds an image send intent with a credit line and the saved file as a
     * stream, but only the four app buttons use it. Each app button pins the intent to one
     * package, and when that package is not installed startActivity throws, and the catch turns
     * the exception into a toast.
     */
    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_TEXT, AppData.appName + " Create By : " + AppData.developerName);
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEdit.savedImagePath)));

        switch (v.getId()){

            // NEW_TASK together with CLEAR_TASK drops this screen and the rest of the task, so
            // MainActivity becomes the only activity, and the ToHome extra marks the arrival. As
            // with back, a loaded interstitial delays the start until the ad is dismissed.
            case R.id.home:
                final Intent homeIntent = new Intent(this, MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeIntent.putExtra("ToHome", true);
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(homeIntent);
                }
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startActivity(homeIntent);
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
                break;
            // Sends the on-screen back arrow through the same ad-aware path as the hardware back
            // key.
            case R.id.ic_back:
                onBackPressed();
                break;

            case R.id.iv_facebook:

                try {
                    i.setPackage("com.facebook.katana");
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.iv_instagram:
                try {
                    i.setPackage("com.instagram.android");
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_whatsapp:
                try {
                    i.setPackage("com.whatsapp");
                    startActivity(i);
                    // Leaves the switch after a successful start, so the outer break is reached
                    // only after the catch.
                    break;
                } catch (Exception e){
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_hike:
                try {
                    i.setPackage("com.bsb.hike");
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            // Shares plain text instead of the image: the share text resource, then the store link
            // resource, then this app's package name, joined with no separator, offered through a
            // chooser.
            case R.id.iv_Share_More:
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + getResources().getString(R.string.app_url_link) + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Choose One"));
                break;
        }

    }

    /**
     * Order matters here, because the layout is set before initViews looks up views. The rating
     * dialog is built with a threshold of 3, and any feedback submitted through it is only logged.
     */
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        new AppInitializer();
        initViews();
        RatingDialog.Builder ratingBuilder = new RatingDialog.Builder(this);
        ratingBuilder.threshold(3f);
        ratingBuilder.ratingBarColor(R.color.star); // Star Color Change
        ratingBuilder.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
            @Override
            public void onFormSubmitted( String feedback ) {
                Log.i(logTag, "Feedback:" + feedback);
            }
        });
        RatingDialog ratingDialog = ratingBuilder.build();
        ratingDialog.show();
    }
}
