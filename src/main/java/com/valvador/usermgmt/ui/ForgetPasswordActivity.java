package com.valvador.usermgmt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvibex.zelionfctimer.helpers.CommonAsyncTask;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.ResultHandler;
import com.welvibex.zelionfctimer.helpers.Results;
import com.welvibex.zelionfctimer.helpers.TwoFieldTextWatcher;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.valvador.usermgmt.R;
import com.valvador.zeliocore.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for an email and posts it to the forgot-password service; a valid address turns the reset
 * button fully on.
 */
public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText emailEditText;
    private TextView errorText;
    private Button resetButton;
    private View progressBar;
    /**
     * Filled from StatusMessage when a request fails with a known code; non-empty means the error
     * field is shown. Cleared before each request.
     */
    private String errorMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        errorText = (TextView) findViewById(R.id.forgetPasswordEditTextBoxErrorField);
        resetButton = (Button) findViewById(R.id.resetPasswordBtnId);
        ImageView backImage = (ImageView) findViewById(R.id.backImg);
        emailEditText = (EditText) findViewById(R.id.forgetMeEditTextBoxId);
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Checks the address on every edit; the result sets the field background, the error
        // visibility, the button state and the IME action.
        emailEditText.addTextChangedListener(new TwoFieldTextWatcher(emailEditText, errorText) {
            @Override
            public void onTextValueChanged(TextView mainTextView, String text, TextView errorTextView) {
                Pattern pattern;
                Matcher matcher;
                pattern = Pattern.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                matcher = pattern.matcher(text);
                if (matcher.matches()) {
                    mainTextView.setBackground(ContextCompat.getDrawable(ForgetPasswordActivity.this, R.drawable.rounded_edittext_states));
                    errorTextView.setVisibility(View.INVISIBLE);
                    assert resetButton != null;
                    resetButton.setAlpha(1f);
                    resetButton.setEnabled(true);
                    emailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else {
                    mainTextView.setBackground(ContextCompat.getDrawable(ForgetPasswordActivity.this, R.drawable.rounded_edittext_states_error));
                    errorTextView.setVisibility(View.VISIBLE);
                    assert resetButton != null;
                    resetButton.setAlpha(0.5f);
                    resetButton.setEnabled(false);
                    // While the address is invalid the keyboard offers no done action.
                    emailEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                }
            }
        });
        resetButton.setOnClickListener(this);
        // Starts dimmed until the first valid address is typed.
        resetButton.setAlpha(0.5f);
        backImage.setOnClickListener(this);

        progressBar = findViewById(R.id.progressBarLayout);
    }

    private void requestPasswordReset() {
        errorMessage = "";
        CommonAsyncTask taskCallback = new CommonAsyncTask(this, progressBar, "https://timer-service.example/api/User/ForgotPassword", buildRequestBody(), "POST", new ResultHandler() {
            @Override
            public void onResult(Results.ResultCode result) {
                // View changes go through runOnUiThread so they run on the UI thread, whatever
                // thread calls back.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFinishing()) {
                            View progressBar = findViewById(R.id.progressBarLayout);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                // Line breaks are stripped so a body such as "true\r\n" still counts as success;
                // any other body shows nothing.
                response = response.replace("\n", "").replace("\r", "");
                if (response.trim().equalsIgnoreCase("true")) {
                    // A finishing activity gets no success panel.
                    if (isFinishing()) return;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            View resetDoneLayout = findViewById(R.id.reset_done_layout);
                            TextView textView = (TextView) findViewById(R.id.message_text);
                            textView.setText(R.string.mail_sent_to_you);
                            resetDoneLayout.setVisibility(View.VISIBLE);
                            View okBtn = findViewById(R.id.okBtn);
                            okBtn.setOnClickListener(new View.OnClickListener() {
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
            public void onFailure(String response) {
                String statusCode = "";
                String statusMessage = "";

                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!isFinishing()) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }

                    });

                    // Only StatusCode -100, -200 or -300 supplies a message; other codes and
                    // bodies that are not JSON leave errorMessage empty.
                    JSONObject jsonObject = new JSONObject(response);
                    statusCode = jsonObject.optString("StatusCode");
                    statusMessage = jsonObject.optString("StatusMessage");
                    if (statusCode.equalsIgnoreCase("-100") || statusCode.equalsIgnoreCase("-200") || statusCode.equalsIgnoreCase("-300")) {
                        errorMessage = statusMessage;
                    }

                } catch (JSONException ex) {
                    Log.d("JSONException", "" + ex.toString());
                }

                // A known error clears the typed address and shows the error field.
                if (errorMessage.length() > 0) {
                    emailEditText.setText("");
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        }, true);
        taskCallback.execute();
    }

    /**
     * Attaches the NfcRelayManager singleton to this activity and initialises it; called on every
     * resume.
     */
    private void startSdk(Activity activity) {
        NfcRelayManager nfcRelayManager = NfcRelayManager.getInstance();
        nfcRelayManager.attach(activity, activity);
        nfcRelayManager.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        startSdk(this);
    }

    /**
     * JSON body holding the typed email and the Android id under "IMEINumber"; a JSONException
     * leaves the remaining keys out.
     */
    private String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        EditText editText = (EditText) findViewById(R.id.forgetMeEditTextBoxId);
        try {
            jsonObject.put("EmailID", editText.getText().toString());
            jsonObject.put("IMEINumber", AppUtils.getAndroidId(this));
        } catch (JSONException ex) {
            Log.d("JSONException", "" + ex.toString());
        }
        return jsonObject.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.resetPasswordBtnId) {
            HelperUtility.hideKeyboard(this);
            // With no network the request is not sent and a toast asks the user to check the
            // connection.
            if (HelperUtility.isNetworkAvailable(this)) {
                requestPasswordReset();
            } else {
                Toast.makeText(this, getBaseContext().getString(R.string.Check_Connection),
                        Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.backImg) {
            finish();
        }
    }
}
