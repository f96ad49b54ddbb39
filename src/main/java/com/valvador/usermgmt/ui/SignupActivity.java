package com.valvador.usermgmt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.components.OptionPickerDialog;
import com.welvibex.zelionfctimer.helpers.CommonAsyncTask;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.ResultHandler;
import com.welvibex.zelionfctimer.helpers.Results;
import com.welvibex.zelionfctimer.helpers.TwoFieldTextWatcher;
import com.valvador.usermgmt.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signup Activity Screen
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView applicationText;
    private TextView applicationErrorView;
    private TextView countryText;
    private Button signupButton;
    private EditText userNameField, companyNameField;
    private EditText passwordField;
    private CheckBox privacyCheckBox;
    private View progressBarLayout;
    private boolean emailValid = false, passwordValid = false, applicationSelected = false,
            companyValid = false, countrySelected = false;
    private String serverErrorMessage;
    private TextView passwordErrorView, userNameErrorView;
    private OptionPickerDialog applicationDialog, countryDialog;

    /**
     * Half alpha gives the disabled look; the button is enabled only while every condition in
     * isFormValid holds.
     */
    private void updateSignupButton() {
        if (isFormValid()) {
            signupButton.setEnabled(true);
            signupButton.setAlpha(1);
        } else {
            signupButton.setAlpha(0.5f);
            signupButton.setEnabled(false);
        }
    }

    /**
     * Called from onResume, so the relay is attached and initialized again on every resume.
     */
    private void initSdk(Activity activity) {
        NfcRelayManager nfcRelayManager = NfcRelayManager.getInstance();
        nfcRelayManager.attach(activity, activity);
        nfcRelayManager.initialize();
    }

    private void submitSignup() {
        new CommonAsyncTask(this, progressBarLayout, "https://registration.example/api/User/RegisterUser",
                buildSignupJson(),
                "POST", new ResultHandler() {
            @Override
            public void onSuccess(String result) {
                // UI changes are skipped once the activity is closing. runOnUiThread keeps view
                // access on the main thread, whichever thread delivers the result.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.signup_done_layout).setVisibility(View.VISIBLE);
                            userNameField.setCursorVisible(false);
                            passwordField.setCursorVisible(false);
                            companyNameField.setCursorVisible(false);
                            findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onResult(Results.ResultCode statusCode) {
            }

            @Override
            public void onFailure(String jsonErrorString) {
                String statusCode = "";
                try {
                    JSONObject jsonOBj = new JSONObject(jsonErrorString);
                    statusCode = jsonOBj.optString("StatusCode");
                    String errorDesc = jsonOBj.optString("StatusMessage");
                    if (statusCode.equalsIgnoreCase("-100")
                            || statusCode.equalsIgnoreCase("-200")
                            || statusCode.equalsIgnoreCase("-300")) {
                        serverErrorMessage = errorDesc;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (serverErrorMessage != null && serverErrorMessage.length() > 0) {
                    resetForm();
                    // Set after resetForm so that clearing the e-mail field cannot overwrite this
                    // text. Code -100 shows the already-used message; -200 and -300 show the
                    // generic e-mail error.
                    userNameErrorView.setText(statusCode.equalsIgnoreCase("-100")
                            ? R.string.email_id_already_used : R.string.user_name_error);
                }
            }
        }, true).execute();
    }

    /**
     * The flags are cleared after the fields are emptied, so they end false even if the text
     * watchers ran during setText. Unchecking the privacy box fires its listener, and that alone
     * disables the signup button.
     */
    private void resetForm() {
        userNameField.setText("");
        userNameField.requestFocus();
        passwordField.setText("");
        companyNameField.setText("");
        applicationText.setHint(getResources().getString(R.string.app_title));
        applicationText.setText("");
        countryText.setHint(getResources().getString(R.string.country_title));
        countryText.setText("");
        privacyCheckBox.setChecked(false);
        emailValid = false;
        passwordValid = false;
        applicationSelected = false;
        companyValid = false;
        countrySelected = false;
    }

    private boolean isFormValid() {
        return privacyCheckBox.isChecked() && emailValid && passwordValid && applicationSelected && companyValid
                && countrySelected;
    }

    /**
     * If put throws, the fields added before the failure are still returned and sent.
     */
    private String buildSignupJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmailID", userNameField.getText().toString());
            jsonObject.put("Password", passwordField.getText().toString());
            jsonObject.put("ApplicationName", applicationText.getText());
            jsonObject.put("CompanyName", companyNameField.getText().toString());
            jsonObject.put("Country", countryText.getText().toString());
            jsonObject.put("IMEINumber", HelperUtility.getDeviceId
                    (SignupActivity.this));

        } catch (JSONException e) {
            Log.e("JSONException", "" + e.getMessage());

        }
        return jsonObject.toString();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.signupBtn) {
            if (HelperUtility.isNetworkAvailable(SignupActivity.this)) {
                submitSignup();
            } else {
                Toast.makeText(this, getBaseContext().getString(
                        R.string.Check_Connection),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.cancelBtn || id == R.id.backImg) {
            super.onBackPressed();
            finish();
        } else if (id == R.id.passwordEye) {
            // Only the exact visible-password type counts as shown, so any other type is treated
            // as hidden and the tap reveals the text.
            if (passwordField.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                findViewById(R.id.passwordEye).setAlpha(1);
            } else {
                passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                findViewById(R.id.passwordEye).setAlpha(0.5f);
            }
            // Changing the input type moves the cursor and resets the font, so both are applied
            // again. Errors from font loading are ignored.
            try {
                passwordField.setSelection(passwordField.getText().toString().length());
                passwordField.setTypeface(ResourcesCompat.getFont(SignupActivity.this, R.font.nunito_regular));
            } catch (Exception ex) {

            }
        } else if (id == R.id.privacy_policy_link) {
            Intent intent = new Intent(SignupActivity.this, PrivacyPolicyActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        progressBarLayout = findViewById(R.id.progressBarLayout);
        signupButton = (Button) findViewById(R.id.signupBtn);
        signupButton.setOnClickListener(this);
        final TextView privacyPolicyLink = (TextView) findViewById(R.id.privacy_policy_link);
        privacyPolicyLink.setOnClickListener(this);

        privacyCheckBox = (CheckBox) findViewById(R.id.privacy_policy);
        privacyCheckBox.setOnClickListener(this);
        privacyCheckBox.setTypeface(ResourcesCompat.getFont(SignupActivity.this, R.font.nunito_regular));
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSignupButton();
            }
        });
        userNameErrorView = (TextView) findViewById(R.id.usrErrorId);
        userNameErrorView.setText(R.string.user_name_error);
        userNameField = (EditText) findViewById(R.id.userName);
        userNameField.addTextChangedListener(new TwoFieldTextWatcher(userNameField, userNameErrorView) {
            @Override
            public void onTextValueChanged(TextView editText, String textResult, TextView errorMessageDisplayView) {
                Pattern pattern = Pattern
                        .compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                Matcher matcher = pattern.matcher(textResult);
                if (matcher.matches()) {
                    userNameField.setBackground(ContextCompat.getDrawable(SignupActivity.this,
                            R.drawable.rounded_edittext_states));
                    errorMessageDisplayView.setVisibility(View.INVISIBLE);
                    emailValid = true;
                } else {
                    userNameField.setBackground(ContextCompat.getDrawable(SignupActivity.this,
                            R.drawable.rounded_edittext_states_error));
                    errorMessageDisplayView.setVisibility(View.VISIBLE);
                    errorMessageDisplayView.setText(R.string.user_name_error);
                    emailValid = false;
                }
                updateSignupButton();
            }
        });
        final ImageView passwordEye = (ImageView) findViewById(R.id.passwordEye);
        passwordEye.setOnClickListener(this);
        passwordErrorView = (TextView) findViewById(R.id.pswdErrorId);
        passwordField = (EditText) findViewById(R.id.password);
        HelperUtility.disableTextActionMenu(passwordField);
        final View passwordLayout = findViewById(R.id.passwordLayout);
        try {
            passwordField.setTypeface(ResourcesCompat.getFont(SignupActivity.this, R.font.nunito_regular));
        } catch (Exception ex) {

        }
        passwordField.addTextChangedListener(new TwoFieldTextWatcher(passwordField, passwordErrorView) {
            @Override
            public void onTextValueChanged(TextView editText, String textResult, TextView errorMessageDisplayView) {
                Pattern pattern = Pattern
                        .compile("((?=.*[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[`#?!@$%^&*'()+,./:;<=>_{|}~\"\\[\\]\\\\-]).{6,16})");
                Matcher matcher = pattern.matcher(textResult);
                if (matcher.matches()) {
                    passwordLayout.setBackground(ContextCompat.getDrawable(SignupActivity.this,
                            R.drawable.rounded_edittext_states));
                    errorMessageDisplayView.setVisibility(View.INVISIBLE);
                    passwordErrorView.setText("");
                    passwordValid = true;
                } else {
                    passwordLayout.setBackground(ContextCompat.getDrawable(SignupActivity.this,
                            R.drawable.rounded_edittext_states_error));
                    errorMessageDisplayView.setVisibility(View.VISIBLE);
                    errorMessageDisplayView.setText(R.string.please_enter_valid_password);
                    passwordValid = false;
                }
                updateSignupButton();
            }
        });
        TextView companyNameErrorId = (TextView) findViewById(R.id.companyNameErrorId);
        companyNameErrorId.setText(R.string.company_error);
        companyNameField = (EditText) findViewById(R.id.companyName);
        companyNameField.addTextChangedListener(new TwoFieldTextWatcher(companyNameField, companyNameErrorId) {
            @Override
            public void onTextValueChanged(TextView editText, String textResult, TextView errorMessageDisplayView) {
                if (textResult.isEmpty()) {
                    companyNameField.setBackground(ContextCompat.getDrawable(SignupActivity.this,
                            R.drawable.rounded_edittext_states_error));
                    errorMessageDisplayView.setVisibility(View.VISIBLE);
                    errorMessageDisplayView.setText(R.string.company_error);
                    companyValid = false;
                } else {
                    companyNameField.setBackground(ContextCompat.getDrawable(SignupActivity.this,
                            R.drawable.rounded_edittext_states));
                    errorMessageDisplayView.setVisibility(View.INVISIBLE);
                    companyValid = true;
                }
                updateSignupButton();
            }
        });

        applicationText = (TextView) findViewById(R.id.appSpinnerText);
        LinearLayout applicationSpinner = (LinearLayout) findViewById(R.id.applicationSpinner);
        applicationErrorView = (TextView) findViewById(R.id.error_application_select);
        String hint = getResources().getString(R.string.app_title);
        applicationErrorView.setText(hint);
        String[] applications = getResources().getStringArray(R.array.applications_array);
        OptionPickerDialog.OptionListener applicationListener = new OptionPickerDialog.OptionListener() {
            @Override
            public void onOptionSelected(int currentSelection) {
                applicationDialog.dismiss();
                // The dialog writes the choice into applicationText. A selection counts only when
                // that text differs from the title hint.
                if (applicationText.getText().equals(getResources().getString(R.string.app_title))) {
                    applicationSelected = false;
                    applicationErrorView.setVisibility(View.VISIBLE);
                } else {
                    applicationSelected = true;
                    applicationErrorView.setVisibility(View.INVISIBLE);
                }
                updateSignupButton();
            }
        };
        applicationDialog = new OptionPickerDialog(this, hint, applications, applicationText,
                applicationListener);
        applicationSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applicationDialog.show();
            }
        });

        countryText = (TextView) findViewById(R.id.countrySpinnerText);
        LinearLayout countryLayout = (LinearLayout) findViewById(R.id.countrySpinner);
        final TextView countrySelectError = (TextView) findViewById(R.id.country_select_error);
        String country_hint = getResources().getString(R.string.country_title);
        countrySelectError.setText(country_hint);
        String[] countries = getResources().getStringArray(R.array.countires_array);
        String flavor = "globalRelease";
        // A build with a single country preselects it
        if (flavor.contains("china")) {
            if (countries.length == 1) {
                countryText.setText(countries[0]);
                countrySelected = true;
                countrySelectError.setVisibility(View.INVISIBLE);
            }
        }

        OptionPickerDialog.OptionListener countryListener = new OptionPickerDialog.OptionListener() {
            @Override
            public void onOptionSelected(int currentSelection) {
                countryDialog.dismiss();
                // As with the application picker, leaving the title text in place keeps the
                // country unselected.
                if (countryText.getText().equals(getResources().getString(R.string.country_title))) {
                    countrySelected = false;
                    countrySelectError.setVisibility(View.VISIBLE);
                } else {
                    countrySelected = true;
                    countrySelectError.setVisibility(View.INVISIBLE);
                }
                updateSignupButton();
            }
        };
        countryDialog = new OptionPickerDialog(this, country_hint, countries, countryText,
                countryListener);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryDialog.show();
            }
        });

        final ImageView backImageView = (ImageView) findViewById(R.id.backImg);
        backImageView.setOnClickListener(this);

        // Applies the initial state, which is disabled because every flag starts false.
        updateSignupButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Emptying the password means it must be typed again after the screen returns.
        passwordField.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        initSdk(this);
    }
}
