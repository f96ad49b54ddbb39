/*
 * Shows a web page in a WebView with JavaScript enabled and keeps every followed link inside that
 * WebView. An indeterminate progress bar shows until a page finishes loading. Back steps through
 * the WebView history before leaving the screen. Each resume attaches the shared NfcManager to
 * this activity and prepares it.
 */
package com.welvibex.zelionfctimer.user_interfaces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.nfc.tags.timer.NfcManager;

public class ValvaDor extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar = null;

    @Override
    public void onBackPressed() {
        // Pages opened inside the WebView are left one at a time before the activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_privacy_policy);
        webView = (WebView) findViewById(R.id.privacy_policy);
        progressBar = (ProgressBar) findViewById(R.id.progreesbar);
        // The bar is set up only if the layout provides one.
        if(progressBar != null){
            progressBar.setVisibility(ViewGroup.VISIBLE);
            progressBar.setIndeterminate(true);
            progressBar.getIndeterminateDrawable().setColorFilter(0xFF3DCD58,
                    PorterDuff.Mode.MULTIPLY);
        }
        loadUrlInWebView("http://www.vendor.example/ww/en/");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrlInWebView(String url) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true stops the system from
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onLoadResource (WebView view, String url) {
                if (progressBar == null) {
                    progressBar.setVisibility(ViewGroup.VISIBLE);
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Hides the bar once a page finishes; a failure such as a missing bar is
                    // caught and logged.
                    if(progressBar.getVisibility() == ViewGroup.VISIBLE ){
                        progressBar.setVisibility(ViewGroup.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The same rebinding of the shared NfcManager as in OfferEducation, run on every resume.
        closeNfcSession(this);
    }

    private void closeNfcSession(Activity activity){
        NfcManager nfcManager = NfcManager.getInstance();
        // Attaches and prepares only when getInstance returned a manager.
        if(nfcManager != null){
            nfcManager.attach(activity,activity);
            nfcManager.prepare();
        }
    }
}
