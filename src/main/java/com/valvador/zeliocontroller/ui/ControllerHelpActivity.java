/*
 * Shows the bundled English controller help page from the app's assets in a WebView under the
 * standard toolbar. Zoom controls are off, and long presses are swallowed so no context menu,
 * selection or vibration follows.
 */
package com.valvador.zeliocontroller.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.WebViewBinding;
import com.valvador.zeliocore.ui.BaseActivity;

public class ControllerHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_controller_help);
        setSupportActionBar(binding.toolbar);

        initToolbar();

        WebView webView = binding.webView;
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webView.loadUrl("file:///android_asset/helppages/en/controller_help.htm");

        // Consume long clicks so no context menu pops up
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Together with the listener above, turning off long-clickability and haptic feedback
        // stops a long press from producing a menu or a vibration.
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

    }

    @Override
    public void onIntentReceived(Intent intent) {

    }
}
