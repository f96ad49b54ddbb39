package com.welvibex.zelionfctimer.user_interfaces.drawer.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;

/**
 * Help screen with nine sections. Each section has a header TextView, an ExpandableRelativeLayout
 * and a WebView showing a bundled HTML page, and a search box hides the sections whose texts do
 * not match.
 */
public class HelpActivity extends AppCompatActivity {
    private ExpandableRelativeLayout expandableLayout1;
    private ExpandableRelativeLayout expandableLayout2;
    private ExpandableRelativeLayout expandableLayout3;
    private ExpandableRelativeLayout expandableLayout4;
    private ExpandableRelativeLayout expandableLayout5;
    private ExpandableRelativeLayout expandableLayout6;
    private ExpandableRelativeLayout expandableLayout7;
    private ExpandableRelativeLayout expandableLayout8;
    private ExpandableRelativeLayout expandableLayout9;

    /**
     * The lint suppression covers the setJavaScriptEnabled(true) calls on the nine WebViews below.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help);

        // Setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Setup Close Feedback
        RelativeLayout closeFeedbackLayout = (RelativeLayout) findViewById(R.id.closeFeedbackLayout);
        // Tapping the close area ends the activity, the same as pressing back.
        closeFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //setup essentials of expandableLayout1
        final TextView button1 = (TextView) findViewById(R.id.expandableButton1);
        expandableLayout1 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout1);

        // Header button N is paired with expandableLayoutN. Keep this numbering in step with the
        // view ids, the search blocks and the asset page numbers below.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout1.toggle();
            }
        });

        //setup essentials of expandableLayout2
        final TextView button2 = (TextView) findViewById(R.id.expandableButton2);
        expandableLayout2 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout2);

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout2.toggle();
            }
        });

        //setup essentials of expandableLayout3
        final TextView button3 = (TextView) findViewById(R.id.expandableButton3);
        expandableLayout3 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout3);

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout3.toggle();
            }
        });

        //setup essentials of expandableLayout4
        final TextView button4 = (TextView) findViewById(R.id.expandableButton4);
        expandableLayout4 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout4);

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout4.toggle();
            }
        });

        //setup essentials of expandableLayout5
        final TextView button5 = (TextView) findViewById(R.id.expandableButton5);
        expandableLayout5 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout5);

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout5.toggle();
            }
        });

        //setup essentials of expandableLayout6
        final TextView button6 = (TextView) findViewById(R.id.expandableButton6);
        expandableLayout6 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout6);

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout6.toggle();
            }
        });

        //setup essentials of expandableLayout7
        final TextView button7 = (TextView) findViewById(R.id.expandableButton7);
        expandableLayout7 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout7);

        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout7.toggle();
            }
        });

        //setup essentials of expandableLayout8
        final TextView button8 = (TextView) findViewById(R.id.expandableButton8);
        expandableLayout8 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout8);

        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout8.toggle();
            }
        });

        //setup essentials of expandableLayout9
        final TextView button9 = (TextView) findViewById(R.id.expandableButton9);
        expandableLayout9 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout9);

        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout9.toggle();
            }
        });

        //Implementation of search
        SearchView searchView = (SearchView)findViewById(R.id.search) ;
        // Filters the sections as the user types. Each section matches on either of its two
        // strings.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false on submit lets the SearchView run its own default action. All
                // filtering happens in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query and each section string are lowercased with the same call, so matching
                // ignores case. An empty query is contained in every string, so clearing the box
                // shows all nine sections again.
                newText = newText.toLowerCase();
                // A section stays visible if the query is a substring of its help text or of its
                // title. For example, "intro" keeps section 1 whenever either string contains it.
                if (getString(R.string.help_introduction).toLowerCase().contains(newText) ||
                        getString(R.string.introduction).toLowerCase().contains(newText)) {
                    // The header and its layout always change visibility together, so no header is
                    // left without its body or the reverse.
                    button1.setVisibility(View.VISIBLE);
                    expandableLayout1.setVisibility(View.VISIBLE);
                } else {
                    button1.setVisibility(View.GONE);
                    expandableLayout1.setVisibility(View.GONE);
                }

                if (getString(R.string.help_important_notes).toLowerCase().contains(newText)||
                        getString(R.string.important_notes).toLowerCase().contains(newText)) {
                    button2.setVisibility(View.VISIBLE);
                    expandableLayout2.setVisibility(View.VISIBLE);
                } else {
                    button2.setVisibility(View.GONE);
                    expandableLayout2.setVisibility(View.GONE);
                }

                if (getString(R.string.help_reg_usr_acc).toLowerCase().contains(newText)||
                        getString(R.string.register_user_account).toLowerCase().contains(newText)) {
                    button3.setVisibility(View.VISIBLE);
                    expandableLayout3.setVisibility(View.VISIBLE);
                } else {
                    button3.setVisibility(View.GONE);
                    expandableLayout3.setVisibility(View.GONE);
                }

                if (getString(R.string.help_login_usr_acc).toLowerCase().contains(newText)||
                        getString(R.string.login_with_user_account).toLowerCase().contains(newText)) {
                    button4.setVisibility(View.VISIBLE);
                    expandableLayout4.setVisibility(View.VISIBLE);
                } else {
                    button4.setVisibility(View.GONE);
                    expandableLayout4.setVisibility(View.GONE);
                }

                if (getString(R.string.help_logout_usr_acc).toLowerCase().contains(newText)||
                        getString(R.string.logout_to_change_user_account).toLowerCase().contains(newText)) {
                    button5.setVisibility(View.VISIBLE);
                    expandableLayout5.setVisibility(View.VISIBLE);
                } else {
                    button5.setVisibility(View.GONE);
                    expandableLayout5.setVisibility(View.GONE);
                }

                if (getString(R.string.help_config_prod_settings).toLowerCase().contains(newText)||
                        getString(R.string.configure_product_settings).toLowerCase().contains(newText)) {
                    button6.setVisibility(View.VISIBLE);
                    expandableLayout6.setVisibility(View.VISIBLE);
                } else {
                    button6.setVisibility(View.GONE);
                    expandableLayout6.setVisibility(View.GONE);
                }

                if (getString(R.string.help_protect_prod).toLowerCase().contains(newText)||
                        getString(R.string.protect_product_settings_using_password).toLowerCase().contains(newText)) {
                    button7.setVisibility(View.VISIBLE);
                    expandableLayout7.setVisibility(View.VISIBLE);
                } else {
                    button7.setVisibility(View.GONE);
                    expandableLayout7.setVisibility(View.GONE);
                }

                if (getString(R.string.help_diagnose_product).toLowerCase().contains(newText)||
                        getString(R.string.diagnose_product_status).toLowerCase().contains(newText)) {
                    button8.setVisibility(View.VISIBLE);
                    expandableLayout8.setVisibility(View.VISIBLE);
                } else {
                    button8.setVisibility(View.GONE);
                    expandableLayout8.setVisibility(View.GONE);
                }

                if (getString(R.string.help_main_menu).toLowerCase().contains(newText)||
                        getString(R.string.main_menu).toLowerCase().contains(newText)) {
                    button9.setVisibility(View.VISIBLE);
                    expandableLayout9.setVisibility(View.VISIBLE);
                } else {
                    button9.setVisibility(View.GONE);
                    expandableLayout9.setVisibility(View.GONE);
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });

        //WebView Essentials

        WebView wvIntroduction = (WebView)findViewById(R.id.webViewIntroduction);
        // JavaScript is enabled and built-in zoom controls are off, identically for all nine
        // pages.
        wvIntroduction.getSettings().setJavaScriptEnabled(true);
        wvIntroduction.getSettings().setBuiltInZoomControls(false);
        // Pages 1 to 9 follow the section order. The path is fixed to the en folder and no locale
        // is chosen here.
        wvIntroduction.loadUrl("file:///android_asset/helppages/en/1.html");
        // Long-press is disabled only after the page has been set up.
        disableWebViewLongPress(wvIntroduction);

        WebView wvImpNotes = (WebView)findViewById(R.id.webViewImpNotes);
        wvImpNotes.getSettings().setJavaScriptEnabled(true);
        wvImpNotes.getSettings().setBuiltInZoomControls(false);
        wvImpNotes.loadUrl("file:///android_asset/helppages/en/2.html");
        disableWebViewLongPress(wvImpNotes);

        WebView wvRegUserAcc = (WebView)findViewById(R.id.webViewRegUserAcc);
        wvRegUserAcc.getSettings().setJavaScriptEnabled(true);
        wvRegUserAcc.getSettings().setBuiltInZoomControls(false);
        wvRegUserAcc.loadUrl("file:///android_asset/helppages/en/3.html");
        disableWebViewLongPress(wvRegUserAcc);

        WebView wvLoginUserAcc = (WebView)findViewById(R.id.webViewLoginUserAcc);
        wvLoginUserAcc.getSettings().setJavaScriptEnabled(true);
        wvLoginUserAcc.getSettings().setBuiltInZoomControls(false);
        wvLoginUserAcc.loadUrl("file:///android_asset/helppages/en/4.html");
        disableWebViewLongPress(wvLoginUserAcc);

        WebView wvLogoutUserAcc = (WebView)findViewById(R.id.webViewLogoutUserAcc);
        wvLogoutUserAcc.getSettings().setJavaScriptEnabled(true);
        wvLogoutUserAcc.getSettings().setBuiltInZoomControls(false);
        wvLogoutUserAcc.loadUrl("file:///android_asset/helppages/en/5.html");
        disableWebViewLongPress(wvLogoutUserAcc);

        WebView wvConfigProSettings = (WebView)findViewById(R.id.webViewConfigProSettings);
        wvConfigProSettings.getSettings().setJavaScriptEnabled(true);
        wvConfigProSettings.getSettings().setBuiltInZoomControls(false);
        wvConfigProSettings.loadUrl("file:///android_asset/helppages/en/6.html");
        disableWebViewLongPress(wvConfigProSettings);

        WebView wvProtectProd = (WebView)findViewById(R.id.webViewProtectProd);
        wvProtectProd.getSettings().setJavaScriptEnabled(true);
        wvProtectProd.getSettings().setBuiltInZoomControls(false);
        wvProtectProd.loadUrl("file:///android_asset/helppages/en/7.html");
        disableWebViewLongPress(wvProtectProd);

        WebView wvDiagProStat = (WebView)findViewById(R.id.webViewDiagProStat);
        wvDiagProStat.getSettings().setJavaScriptEnabled(true);
        wvDiagProStat.getSettings().setBuiltInZoomControls(false);
        wvDiagProStat.loadUrl("file:///android_asset/helppages/en/8.html");
        disableWebViewLongPress(wvDiagProStat);

        WebView wvMainMenu = (WebView)findViewById(R.id.webViewMainMenu);
        wvMainMenu.getSettings().setJavaScriptEnabled(true);
        wvMainMenu.getSettings().setBuiltInZoomControls(false);
        wvMainMenu.loadUrl("file:///android_asset/helppages/en/9.html");
        disableWebViewLongPress(wvMainMenu);
    }

    // Disable long click event in web view
    private void disableWebViewLongPress(WebView aWebView){
        if (aWebView == null){
            return;
        }
        aWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        aWebView.setLongClickable(false);
        aWebView.setHapticFeedbackEnabled(false);
    }

    // Override Back press function
    @Override
    public void onBackPressed() {
        // Back only finishes this activity.
        finish();
    }

    /**
     * Attaches this activity to the shared NfcRelayManager and initializes it. This runs from
     * onResume, so it repeats every time the screen comes back to the front.
     */
    private void initTracking(Activity aActivity) {
        NfcRelayManager wNfcRelay = NfcRelayManager.getInstance();
        wNfcRelay.attach(aActivity, aActivity);
        wNfcRelay.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        initTracking(this);
    }
}
