/*
 * Lets the user start an NFC scan from a button and, when a tag arrives, opens the timer or
 * controller screen that matches it. The readingInProgress flag links the steps: startRecognition
 * sets it and shows the scan dialog. onNewIntent reads a tag through the shared NfcManager only
 * while the flag is set. stopRecognition or the dialog's setReadingInProgress callback clears it.
 * The activity also hosts a navigation drawer whose positions map to screens or to a logout
 * confirmation, and it offers a bottom sheet once on a fresh create. Logout clears the session
 * token and posts the stored email to the server. NfcLifecycleHelper is paused and resumed
 * together with the activity.
 */
package com.welvibex.zelionfctimer.user_interfaces;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.ConfirmDialog;
import com.welvibex.zelionfctimer.components.NfcScanDialog;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.welvibex.zelionfctimer.nfc.tags.timer.NfcManager;
import com.welvibex.zelionfctimer.nfc.tags.timer.lifecycle.NfcLifecycleHelper;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.DrawerToggle;
import com.welvibex.zelionfctimer.utils.AppUtils;
import com.welvibex.zelionfctimer.utils.HttpRequestTask;
import com.welvibex.zelionfctimer.utils.RequestCallback;
import com.welvibex.zelionfctimer.utils.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen: recognizes a timer or controller tag over NFC and opens the matching screen.
 * Also hosts the navigation drawer and the logout.
 */
public class AutodetectionActivity extends AppCompatActivity implements ConfirmDialog.ConfirmListener,
        NfcScanDialog.NfcScanListener, NavigationManager.NavigationListener {
    private AutodetectionActivity activity;
    private LinearLayout controllerLayout;
    private LinearLayout timerLayout;
    /**
     * True while the scan dialog waits for a tag; onNewIntent ignores tags whenever this is false.
     */
    private boolean readingInProgress;
    private ConfirmDialog logoutDialog;
    private NfcScanDialog nfcScanDialog;
    private int counter = 0;
    /**
     * Set to 1 on a fresh create and to 2 when restored from saved state; onStart moves 1 to 2, so
     * it is 2 after the first start either way.
     */
    private int startState = 0;
    /**
     * Latest intent delivered through onNewIntent, whether or not a scan was running.
     */
    private Intent lastIntent;

    private String tag = "AutodetectionActivity";
    private DrawerToggle drawerToggle;
    /**
     * Armed by the first back press on the main container and cleared 2500 ms later, so only a
     * second press inside that window leaves the screen.
     */
    private boolean backPressedOnce = false;
    private ProgressBar progressBar = null;
    private NfcLifecycleHelper nfcLifecycleHelper;
    /**
     * False when the activity was recreated from a saved state.
     */
    private boolean firstCreate = true;
    private BottomSheetDialog bottomSheetDialog;
    private DrawerLayout drawerLayout;
    private ProgressBar logoutProgressBar;
    /**
     * Reset to empty before each logout and filled as "code : message" only when the error body
     * parses as JSON.
     */
    private String logoutErrorMessage;

    @Override
    public void onBackPressed() {
        // With the main container visible, the first press only shows a hint; a second press
        // within 2.5 seconds finishes the activity.
        if (findViewById(R.id.flContainer).getVisibility() == View.VISIBLE) {
            if (backPressedOnce) {
                super.onBackPressed();
                finish();
                return;
            }
            this.backPressedOnce = true;
            Toast.makeText(this,getString(R.string.BackAgain), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2500);
        }else{
            // When the drawer placeholder is showing and the framework fragment back stack is
            // empty, the main container is restored and the placeholder hidden; otherwise one back
            // stack entry is popped.
            if(getFragmentManager().getBackStackEntryCount() == 0){
                findViewById(R.id.flContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.appDrawerLayoutPlaceHolder).setVisibility(View.GONE);
                getSupportFragmentManager().a()
                        .a(getSupportFragmentManager().findFragmentById(R.id.appDrawerLayoutPlaceHolder)).c();
            }else{
                getFragmentManager().popBackStack();
            }

        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        startState = 1;

        // The offer is considered only on a fresh create. It needs the "BottomSheetDisplayStatus"
        // preference to be false and AppUtils.canShowOffer to agree; OfferEducation sets the
        // preference to true when a card is opened.
        if (savedInstanceState == null) {
            SharedPreferences mPreferences = this.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
            if (!mPreferences.getBoolean("BottomSheetDisplayStatus", false)) {
                Dialog dialog = createBottomSheet();
                // createBottomSheet returns null when a sheet was already showing, because it
                // dismisses that sheet instead of building one.
                if (dialog != null && AppUtils.canShowOffer(getApplicationContext(), 1)) {
                    dialog.show();
                }
            }
        } else {
            startState = 2;
        }
        if (savedInstanceState != null) {
            firstCreate = false;
        }
        setContentView(R.layout.activity_autodetection);

        progressBar = (ProgressBar) findViewById(R.id.progreesbar);
        logoutProgressBar = (ProgressBar) findViewById(R.id.logoutProgressBar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // setListener routes drawer item clicks back to onNavigationItemSelected.
        NavigationManager navigationManager =
                new NavigationManager(AutodetectionActivity.this, drawerLayout);
        navigationManager.setup();
        navigationManager.setListener(this);

        drawerToggle = new DrawerToggle(this,drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.a(drawerToggle);

        Button recognizeBtn = (Button) findViewById(R.id.auto_recognize_button);
        assert recognizeBtn != null;
        recognizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a scan is running, so at most one scan dialog is opened
                // from here.
                if (!readingInProgress) {
                    // Show Scanning DialogFragment
                    startRecognition();
                }
            }
        });

        controllerLayout = (LinearLayout) findViewById(R.id.controller);
        timerLayout = (LinearLayout) findViewById(R.id.timer);
        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openController(AutodetectionActivity.this);
            }
        });
        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the timer card attaches the manager and starts reading, then opens the
                // timer screen with false; a detected timer tag opens it with true instead.
                NfcManager manager = NfcManager.getInstance();
                manager.attach(AutodetectionActivity.this, AutodetectionActivity.this);
                manager.startReading();
                Navigator.openTimer(AutodetectionActivity.this, false);
            }
        });

        TextView userIdText = (TextView) findViewById(R.id.userIdText);
        userIdText.setText(AppUtils.getUserId(activity));

        // Created last; onPause and onResume forward to this helper.
        nfcLifecycleHelper = new NfcLifecycleHelper(this, this);
    }

    private void startRecognition() {
        // The flag is set before the dialog appears, so a tag that arrives as soon as it shows is
        // still read in onNewIntent.
        readingInProgress = true;
        nfcScanDialog = new NfcScanDialog(this);
        nfcScanDialog.setListener(this);
        nfcScanDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Tags reach this activity as new intents; setIntent makes getIntent return the newest
        // one.
        lastIntent = intent;
        setIntent(intent);
        if (readingInProgress) {
            // We have a tag which was opened with in-app NFC dialog active
            NfcManager manager = NfcManager.getInstance();
            manager.attach(this, this);
            manager.prepare();
            manager.setFlag("flagReadClicked");
            // The manager is attached, prepared and flagged as a read request before readTag,
            // which returns the status string that is checked below.
            String status = manager.readTag(intent);
            if (status != null && status.equalsIgnoreCase("readSuccess")) {
                // Timer or controller detected
                stopRecognition();
                // The route depends on the names the manager collected during the read. The
                // default ref name opens the timer and the temp controller name opens the
                // controller. If neither is present, the dialog still closes and no screen opens.
                if (manager.getNames().contains(getResources().getString(R.string.default_ref_name))) {
                    // This is timer tag
                    Navigator.openTimer(this, true);
                }
                else if (manager.getNames().contains(getResources().getString(R.string.temp_controller_name))) {
                    // This is controller
                    Navigator.openController(this);
                }
            }

            else if (status != null && status.equalsIgnoreCase("readFailure")) {
                // A failed read only closes the dialog. Any other status, including null, leaves
                // the dialog open and the scan running.
                stopRecognition();
            }
        }
    }

    private void stopRecognition() {
        // Acts only while the dialog is showing; if it was already dismissed, the flag is left as
        // it is and reading is not stopped.
        if (nfcScanDialog != null && nfcScanDialog.isShowing()) {
            readingInProgress = false;
            NfcManager manager = NfcManager.getInstance();
            manager.stopReading();
            nfcScanDialog.dismiss();
        }
    }

    @Override
    public void setReadingInProgress(boolean inProgress) {
        // Called by the scan dialog through NfcScanListener to set or clear the flag from its
        // side.
        readingInProgress = inProgress;
    }

    @Override
    public void onRecognitionCancelled(String command) {
    }

    @Override
    public void onDialogShown() {
    }

    @Override
    public void onDialogToggled(boolean isDropOut) {

    }

    @Override
    public void onLogoutConfirmed(String command) {
        // The drawer closes 350 ms after logout starts instead of right away.
        logoutDialog.dismiss();
        logout();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                drawerLayout.closeDrawers();
            }
        }, 350);
    }


    @Override
    public void onNavigationItemSelected(int position) {
        // Positions 0 home, 1 logout, 2 settings, 3 help, 4 about and 5 how-to; any other position
        // shows a toast. Each screen item closes the drawer after a delay, 150 ms for how-to and
        // 350 ms for the rest, while logout leaves it open until onLogoutConfirmed.
        switch(position){
            case 0:
                Navigator.openHome(this);
                new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                drawerLayout.closeDrawers();
                            }
                        }, 350);
                break;

            case 1:
                // Kept in a field so that onLogoutConfirmed can dismiss it.
                logoutDialog = new ConfirmDialog(this, "logout");
                logoutDialog.setListener(this);
                logoutDialog.show();
                break;
            case 2:
                Navigator.openSettings(this);
                new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                drawerLayout.closeDrawers();
                            }
                        }, 350);
                break;
            case 3:
                Navigator.openHelp(this);
                new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                drawerLayout.closeDrawers();
                            }
                        }, 350);
                break;
            case 4:
                Navigator.openAbout(this);
                new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                drawerLayout.closeDrawers();
                            }
                        }, 350);
                break;
            case 5:
                Navigator.openHowTo(this);
                new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                drawerLayout.closeDrawers();
                            }
                        }, 150);
                break;
            default:
                Toast.makeText(activity,"OUTOF_CLICK_ACTION_INDEX",Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        nfcLifecycleHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        nfcLifecycleHelper.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first start after a fresh create changes startState; every later start returns
        // here.
        if(startState > 1){
            return;
        }
        if (startState == 1) {
            startState++;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after creation makes the toolbar toggle match the drawer's restored open or
        // closed state.
        if(drawerToggle != null)
            drawerToggle.syncState();
    }

    private Dialog createBottomSheet() {
        // Returns null after dismissing a sheet that is already showing; otherwise it builds a new
        // sheet and keeps it in bottomSheetDialog.
        if (dismissBottomSheet()) {
            return null;
        } else {
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
            TextView text_already_seen = (TextView) view.findViewById(R.id.no_thanks);
            Button btn_show_me = (Button) view.findViewById(R.id.show_me_how_btn);
            text_already_seen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "No thanks" dismisses the sheet and records the decline through
                    // AppUtils.declineOffer.
                    dismissBottomSheet();
                    AppUtils.declineOffer(AutodetectionActivity.this);
                }
            });
            btn_show_me.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Show me how" dismisses the sheet and opens the how-to screen.
                    dismissBottomSheet();
                    Navigator.openHowTo(AutodetectionActivity.this);
                }
            });
            bottomSheetDialog = new BottomSheetDialog(this);
            bottomSheetDialog.setContentView(view);
            return bottomSheetDialog;
        }
    }

    private boolean dismissBottomSheet() {
        // True only when a sheet existed, was showing and has now been dismissed.
        if (bottomSheetDialog != null) {
            if (bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    private void logout(){
        logoutProgressBar.setVisibility(View.VISIBLE);
        // The token is cleared locally before the request, so the session ends on this device
        // whatever the server answers.
        SessionState.authToken = "";
        logoutErrorMessage = "";
        // The main progressBar goes to the task, while the callbacks toggle logoutProgressBar.
        new HttpRequestTask(AutodetectionActivity.this, progressBar,
                "https://api.example/api/User/Logout?Authorization=YOUR_AUTHORIZATION_KEY",
                buildLogoutBody(), "POST", new RequestCallback() {
            @Override
            public void onResponse(SessionState.ResponseData responseData) {
                SessionState.isLoading = false;
                logoutProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                logoutProgressBar.setVisibility(View.GONE);
                // Only on success is the logged-out state saved, the login screen opened and this
                // activity finished.
                AppUtils.saveLoginState(AutodetectionActivity.this.getApplicationContext(), "#99999@", false);
                SessionState.isLoading = false;
                Navigator.openLogin(AutodetectionActivity.this);
                AutodetectionActivity.this.finish();
            }

            
            @Override
            public void onError(String error) {
                SessionState.isLoading = false;
                try {
                    // For example, the body {"StatusCode":"401","StatusMessage":"Unauthorized"}
                    // yields "401 : Unauthorized"; a body that is not JSON leaves the message
                    // empty. Either way the user stays on this screen.
                    JSONObject jsonObject = new JSONObject(error);

                    String statusCode = jsonObject.optString("StatusCode");
                    String statusMessage = jsonObject.optString("StatusMessage");
                    logoutErrorMessage = statusCode+" : "+statusMessage;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logoutProgressBar.setVisibility(View.GONE);
            }

        }, true).execute();
    }

    private String buildLogoutBody(){
        SharedPreferences sharedPreferences = this.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("EmailID","xxx@xxx.com");
        // A stored non-empty email is removed from preferences, but the value already read is
        // still sent.
        if(email != null && !email.equalsIgnoreCase("xxx@xxx.com") && email.length() > 0){
            SharedPreferences mPrefs = sharedPreferences;
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.remove("EmailID");
            editor.apply();
        }
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("EmailID",email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  requestJsonObject.toString();
    }
}
