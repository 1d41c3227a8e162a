/*
 * Shows the privacy policy page from AppData in a WebView with JavaScript enabled, keeps web links
 * inside the view and passes links with other schemes to the system.
 */
package autoc.utoutp.hotoeditor.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import autoc.utoutp.hotoeditor.R;

import shared.app.core.config.AppData;

public class WebActivity extends AppCompatActivity {
    private WebView webView;

    /**
     * Closes the screen at once instead of stepping back through the pages visited in the WebView.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        this.webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Shows the error text as a short toast.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            // Returns false for http and https so the WebView loads them itself. Any other scheme,
            // such as mailto: or tel:, is opened by an ACTION_VIEW intent, and true is returned so
            // the WebView does not try to load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    WebActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No installed app opens this link, so it is left alone.
                }
                return true;
            }
        });
        this.webView.loadUrl(AppData.privacyPolicyUrl);
    }
}
