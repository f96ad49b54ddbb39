/*
 * Runs the sign-in screen. Two text watchers check the email against a pattern and require a
 * non-blank password, and together they enable or dim the login button. A login click first checks
 * the network, then posts the email, password and device id as JSON. On success the session ID is
 * stored in shared preferences and handed to HelperUtility, after which the relay manager is
 * attached and user selection starts. On failure the form is cleared and an error banner shows for
 * five seconds. Without a network a dialog offers the device settings, and onStart cancels it once
 * the network is back; NFC runs only between onResume and onPause.
 */
package com.valvador.usermgmt.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvibex.zelionfctimer.components.MessageDialog;
import com.welvibex.zelionfctimer.storage.ResultCallback;
import com.welvibex.zelionfctimer.storage.SettingsStore;
import com.welvibex.zelionfctimer.helpers.CommonAsyncTask;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.Results;
import com.welvibex.zelionfctimer.helpers.ResultHandler;
import com.welvibex.zelionfctimer.helpers.TwoFieldTextWatcher;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.nfc.command.NfcCommandHandler;
import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.usermgmt.R;
import com.valvador.zeliocore.util.ConfigurationHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResultCallback {
    
    /**
     * Mirrors the remember-me checkbox through onCheckedChanged and is passed to
     * HelperUtility.saveUserSession after a successful login; resetLoginForm unchecks the box,
     * which sets this back to false through the same listener if it was checked.
     */
    private boolean rememberMe;

    /**
     * Created in onCreate; its NFC handling is started in onResume and stopped in onPause.
     */
    private NfcCommandHandler lifecycleMonitor;
    private EditText passwordField;
    /**
     * Set by the first back press and cleared 2500 ms later; a second press inside that window
     * closes the activity.
     */
    private boolean exitPending;
    private TextView emailField;
    private TextView emailStatusView;
    private TextView passwordStatusView;

    /**
     * Both flags must be true for updateLoginButtonState to enable the button. The field watchers
     * set them, and so does the failure handler of performLogin, where they decide which status
     * view resetLoginForm reveals.
     */
    private boolean emailValid = false;
    private boolean passwordValid = false;
    private Button loginButton;

    /**
     * Uses alpha as the visual state: enabled means fully opaque, disabled means half transparent.
     * Every watcher calls this last, so its result is the one that sticks.
     */
    private void updateLoginButtonState() {
        if (emailValid & passwordValid) {
            findViewById(R.id.loginBtn).setEnabled(true);
            findViewById(R.id.loginBtn).setAlpha(1.0f);
        } else {
            findViewById(R.id.loginBtn).setAlpha(0.5f);
            findViewById(R.id.loginBtn).setEnabled(false);
        }
    }

    /**
     * Kept so onBackPressed and onStart can cancel it; each offline login click replaces it with a
     * new dialog.
     */
    private MessageDialog networkDialog;
    private MessageDialog.DialogActionListener settingsListener;
    private View progressLayout;

    /**
     * Shows the banner with the given text and schedules a hide after 5000 ms, which is skipped if
     * the activity is already finishing by then.
     */
    private void showLoginError(int resId) {
        final View loginErrorLayout = findViewById(R.id.loginErrorLayout);
        loginErrorLayout.setVisibility(View.VISIBLE);
        final TextView errorTextView = (TextView) findViewById(R.id.error_text);
        errorTextView.setText(resId);
        errorTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    loginErrorLayout.setVisibility(View.INVISIBLE);
                }
            }
        }, 5000);
    }

    /**
     * optString returns an empty string when the response has no SessionID, so an empty value is
     * stored rather than null. The email is read from the field when the response arrives.
     */
    private void saveSession(JSONObject json) {
        String session = String.valueOf(json.optString("SessionID"));
        SharedPreferences preferences = getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SessionID", session);

        String email = ((EditText) findViewById(R.id.email)).getText().toString();
        editor.putString("EmailID", email);
        editor.apply();
    }

    private void performLogin() {
        // The request body is built here, before the task runs, so it holds the field contents at
        // click time; the progress layout and the trailing flag are handed to the task as well.
        CommonAsyncTask taskLogin = new CommonAsyncTask(this, progressLayout, "https://api.vendor.example/api/User/Login", buildLoginRequestBody(), "POST", new ResultHandler() {
            @Override
            public void onSuccess(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    saveSession(json);
                    // Reads back the value saveSession just put; apply updates the in-memory
                    // preferences at once, so the new ID is seen, with "0" only if the key is
                    // absent.
                    SharedPreferences preferences = getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
                    String sessionID = preferences.getString("SessionID", "0");
                    String email = emailField.getText().toString();

                    Context context = getApplicationContext();
                    HelperUtility.saveUserSession(context, sessionID, rememberMe, email);
                    HelperUtility.updateQuickTourStatus(LoginActivity.this, email);

                    // startSession and finish are posted to the button's view queue, so both run
                    // on the UI thread after this callback returns.
                    loginButton.post(new Runnable() {
                        @Override
                        public void run() {
                            startSession();
                            finish();
                        }
                    });

                } catch (JSONException e) {
                    // A malformed success body is only logged: no session is saved and the screen
                    // stays open.
                    Log.e("JSONException", e.getMessage());
                }
            }

            @Override
            public void onResult(Results.ResultCode response) {

            }

            @Override
            public void onFailure(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    String statuscode = json.optString("StatusCode");
                    // The invalid-credentials text is set first; each of the three recognised
                    // codes then shows the banner and clears this text again, while any other code
                    // leaves it in place.
                    emailStatusView.setText(R.string.invalid_email_id_password);
                    // Example: StatusCode -100 sets emailValid, so resetLoginForm reveals the
                    // email status view; -200 or -300 set passwordValid instead, which reveals the
                    // password status view only if emailValid is false.
                    if (statuscode.equalsIgnoreCase("-100")) {
                        emailValid = true;
                        showLoginError(R.string.invalid_email_id_password);
                        emailStatusView.setText("");
                    } else if (statuscode.equalsIgnoreCase("-200")) {
                        passwordValid = true;
                        showLoginError(R.string.invalid_email_id_password);
                        emailStatusView.setText("");
                    } else if (statuscode.equalsIgnoreCase("-300")) {
                        passwordValid = true;
                        showLoginError(R.string.invalid_email_id_password);
                        emailStatusView.setText("");
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.getMessage());
                }
                // Runs even when the failure body could not be parsed, so the fields are always
                // cleared after a failed login.
                resetLoginForm();
            }
        }, true);
        taskLogin.execute();
    }

    /**
     * Attaches this activity to the NfcRelayManager singleton and loads its defaults before
     * navigating to user selection; performLogin finishes the activity right after this.
     */
    private void startSession() {
        NfcRelayManager manager = NfcRelayManager.getInstance();
        manager.attach(this, this);
        manager.loadDefaults();
        Navigator.startUserSelection(this, true);
    }

    /**
     * Does nothing once the activity is finishing. The flags are copied before the fields are
     * cleared, so the values left by the failure handler decide the outcome even if clearing runs
     * the watchers added in onCreate. The email status view takes precedence over the password
     * one.
     */
    private void resetLoginForm() {
        if (isFinishing()) {
            return;
        }
        boolean showEmailStatus = emailValid;
        boolean showPasswordStatus = passwordValid;
        emailField.setText("");
        emailField.requestFocus();
        passwordField.setText("");
        ((CheckBox) findViewById(R.id.rememberme)).setChecked(false);
        if (showEmailStatus) {
            emailStatusView.setVisibility(View.VISIBLE);
        } else if (showPasswordStatus) {
            passwordStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a JSON object with EmailID, Password and IMEINumber. JSONObject.put with a null value
     * removes the key, so EmailID is left out when the email view is missing. A put failure is
     * only logged, so any keys after the failing one are absent.
     */
    private String buildLoginRequestBody() {

        JSONObject json = new JSONObject();
        EditText editTextUsername = (EditText) findViewById(R.id.email);
        EditText editTextPassword = (EditText) findViewById(R.id.password);
        try {
            json.put("EmailID", editTextUsername != null ? editTextUsername.getText().toString() : null);
            json.put("Password", editTextPassword.getText().toString());
            json.put("IMEINumber", HelperUtility.getDeviceId(this));
        } catch (JSONException e) {
            Log.e("JSONException", "" + e.getMessage());
        }

        return json.toString();
    }

    /**
     * ResultCallback hook, shown as a long toast centred vertically.
     */
    @Override
    public void onStorageFull() {
        Toast toast = Toast.makeText(this, R.string.device_storage_is_full, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * ResultCallback hook, shown the same way as onStorageFull.
     */
    @Override
    public void onDatabaseCorrupted() {
        Toast toast = Toast.makeText(this, R.string.database_corrupted, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Two-press exit: the first press only arms exitPending and shows a hint. A press within 2500
     * ms cancels any open no-network dialog and finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if (exitPending) {
            super.onBackPressed();
            if (networkDialog != null && networkDialog.isShowing()) {
                networkDialog.cancel();
            }
            finish();
            return;
        }
        exitPending = true;

        Toast.makeText(this, getString(R.string.BackAgain), Toast.LENGTH_SHORT).show();

        // This Handler is created on the UI thread, so the reset runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2500);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        rememberMe = isChecked;
    }


    /**
     * Dispatches on the view id. Branches that set intent open another activity at the end; the
     * others act in place.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.privacy_policy) {
            intent = new Intent(this, PrivacyPolicyActivity.class);
        } else if (id == R.id.passwordEye) {
            // The eye is dimmed while the password is shown.
            int password_visibility = 0;
            // password_visibility stays 0 when the field is absent, so the else branch then makes
            // the password visible.
            if (findViewById(R.id.password) != null) {
                password_visibility = passwordField.getInputType();
            }
            // Only an input type equal to the bare visible-password variation counts as shown. The
            // hidden state combines TYPE_CLASS_TEXT with the password variation, so it never
            // matches this test.
            if (password_visibility == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                findViewById(R.id.passwordEye).setAlpha(1.0f);
            } else {
                passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                findViewById(R.id.passwordEye).setAlpha(0.5f);
            }
            // Moves the cursor to the end and re-applies the app font, since setInputType can
            // change the typeface. Any failure here is ignored.
            try {
                passwordField.setSelection(passwordField.getText().toString().length());
                passwordField.setTypeface(ResourcesCompat.getFont(this, R.font.nunito_regular));
            } catch (Exception e) {
                // do nothing
            }
        } else if (id == R.id.loginBtn) {
            HelperUtility.hideKeyboard(this);
            // Checks the network before sending. When offline, a MessageDialog whose action opens
            // Settings is shown, with dimming behind it turned off.
            if (HelperUtility.isNetworkAvailable(this)) {
                performLogin();
            } else {
                String alertMessage = getString(R.string.CHECK_NETWORK);
                String medalertMessage = getString(R.string.TRUN_ON_IF_OFF);
                String buttonText = getString(R.string.GoToSettings);
                networkDialog = new MessageDialog(this, settingsListener, alertMessage, medalertMessage, buttonText, R.drawable.pattern1);
                if (networkDialog.getWindow() != null) {
                    networkDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                networkDialog.setCancelable(true);
                networkDialog.show();
            }

        } else if (id == R.id.signupBtn) {
            intent = new Intent(this, SignupActivity.class);
        } else if (id == R.id.forgetpassword) {
            intent = new Intent(this, ForgetPasswordActivity.class);

        } else if (id == R.id.eulaView) {
            WebView eulaView = new WebView(this);
            // The asset path includes the language_code string, so each locale loads its own EULA
            // file; long clicks are consumed so no selection menu or haptic feedback starts.
            eulaView.loadUrl("file:///android_asset/" + getString(R.string.language_code) + "/eula.html");
            eulaView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            eulaView.setLongClickable(false);
            eulaView.setHapticFeedbackEnabled(false);
            SetAlertDialog alertDialog = new SetAlertDialog(this, getString(R.string.eula_title), eulaView);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.close), (DialogInterface.OnClickListener) null);
            alertDialog.show();
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app's configuration after the system change has been handled by the
        // superclass.
        ConfigurationHelper.applyConfiguration(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SQLiteDatabase.loadLibs loads the SQLCipher native libraries, which must happen before
        // any encrypted database is opened. The signup label is then underlined over its full
        // length.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SQLiteDatabase.loadLibs(this);
        lifecycleMonitor = new NfcCommandHandler(this, this);
        TextView signup = (TextView) findViewById(R.id.signupBtn);
        SpannableString string = new SpannableString(signup.getText());
        string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
        signup.setText(string);
        signup.setOnClickListener(this);
        findViewById(R.id.eulaView).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.passwordEye).setOnClickListener(this);
        findViewById(R.id.loginBtn).setOnClickListener(this);

        // Font is set in code as well as the listener; resetLoginForm reads this checkbox again by
        // id.
        CheckBox rememberMeCheckBox = (CheckBox) findViewById(R.id.rememberme);
        rememberMeCheckBox.setOnCheckedChangeListener(this);
        rememberMeCheckBox.setTypeface(ResourcesCompat.getFont(this, R.font.nunito_regular));

        TextView forgetpassword = (TextView) findViewById(R.id.forgetpassword);
        forgetpassword.setOnClickListener(this);

        progressLayout = findViewById(R.id.progressBarLayout);

        // opens the device settings from the no-network dialog
        settingsListener = new MessageDialog.DialogActionListener() {
            @Override
            public void onAction() {
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
            }
        };

        loginButton = (Button) findViewById(R.id.loginBtn);
        emailStatusView = (TextView) findViewById(R.id.emailFieldStatus);
        // Default status text; the failure handler of performLogin later overwrites or clears it.
        emailStatusView.setText(R.string.emailFieldStatusError);

        emailField = (TextView) findViewById(R.id.email);
        emailField.addTextChangedListener(new TwoFieldTextWatcher(emailField, emailStatusView) {
            @Override
            public void onTextValueChanged(TextView firstTextView, String firstValue, TextView secondTextView) {
                Pattern pattern1 = Pattern.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                Matcher matcher1 = pattern1.matcher(firstValue);
                if (matcher1.matches()) {
                    firstTextView.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.rounded_edittext_states));
                    loginButton.setAlpha(1.0f);
                    loginButton.setEnabled(true);
                    emailValid = true;
                } else {
                    firstTextView.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.rounded_edittext_states_error));
                    loginButton.setAlpha(0.5f);
                    loginButton.setEnabled(false);
                    emailValid = false;
                }
                updateLoginButtonState();
            }
        });

        passwordStatusView = (TextView) findViewById(R.id.passwordFieldStatus);

        passwordField = (EditText) findViewById(R.id.password);
        HelperUtility.disableTextActionMenu(passwordField);
        // Any non-whitespace character makes the password valid: "   " gives false, " x " gives
        // true.
        passwordField.addTextChangedListener(new TwoFieldTextWatcher(passwordField, passwordStatusView) {
            @Override
            public void onTextValueChanged(TextView firstTextView, String firstValue, TextView secondTextView) {
                passwordValid = firstValue.trim().length() > 0;
                updateLoginButtonState();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes the settings database before the activity is torn down.
        SettingsStore.closeDatabase(this);
        super.onDestroy();
    }

    /**
     * Both fields are blanked on every pause, so credentials are not on screen when the activity
     * returns; NFC stops until the next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        emailField.setText("");
        passwordField.setText("");
        lifecycleMonitor.stopNfc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleMonitor.startNfc();
    }

    /**
     * On return, for example from Settings opened by the dialog, an open no-network dialog is
     * cancelled once the network is available.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Context context = getApplicationContext();
        if (HelperUtility.isNetworkAvailable(context)) {
            if (networkDialog != null && networkDialog.isShowing()) {
                networkDialog.cancel();
            }
        }
    }
}
