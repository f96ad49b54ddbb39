/*
 * Shows the privacy policy page in a WebView with JavaScript enabled and keeps every followed link
 * inside that view. A progress bar shown in onCreate is hidden when a page finishes, and it
 * reappears on each followed link for at most ten seconds. Back steps through the WebView history
 * before leaving, and each onResume attaches the activity to the NfcRelayManager singleton.
 */
package com.valvador.usermgmt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;

public class PrivacyPolicyActivity extends AppCompatActivity {

    /**
     * Created at construction on the UI thread, so its delayed runnables change the progress bar
     * on that thread.
     */
    final Handler handler = new Handler();
    private WebView webView;
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            // Loading the URL here and returning true keeps navigation in this WebView. The 10000
            // ms runnable hides the bar even if onPageFinished never fires.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null && !isFinishing()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 10000);

                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.vendor.example/en/about-us/legal/data-privacy.jsp");
    }

    /**
     * Runs on every resume; unlike LoginActivity.startSession it calls initialize instead of
     * loadDefaults.
     */
    private void registerActivity(Activity activity) {
        NfcRelayManager manager = NfcRelayManager.getInstance();
        manager.attach(activity, activity);
        manager.initialize();
    }


    /**
     * Pages visited inside the WebView are undone one by one; only with no history left does the
     * activity close.
     */
    @Override
    public void onBackPressed() {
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
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            // Tints the indeterminate spinner with a fixed colour.
            progressBar.getIndeterminateDrawable().setColorFilter(0xFF3DCD58, PorterDuff.Mode.MULTIPLY);
        }
        setupWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerActivity(this);
    }
}
