/*
 * Shows a text-entry dialog whose mode string picks the title and hint and decides which
 * SaveListener callback receives the typed text. Callers construct it with a mode, set the limits,
 * the initial text and the listener, and then show it. The length filter and the prefill are fixed
 * in onCreate, so they must be set first. A TextWatcher checks the whole text on every change and
 * switches an error strip and the save button's clickability and colour. Saving dismisses the
 * dialog and then calls the listener. Back presses and outside touches do not close it, so only
 * the save and cancel buttons do.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.settings.RelaySettings;
import com.welvibex.zelionfctimer.helpers.HelperUtility;

public class EditTextBoxDialog extends Dialog {
    private final Context context;
    private TextView titleView;
    private EditText inputBox;
    private SaveListener saveListener;
    private TextView saveButton;
    /**
     * Compared case-insensitively; updateHints and the save handler each check their own set of
     * names. A name that neither knows keeps the layout's title and hint, and save then only
     * dismisses the dialog.
     */
    private String mode;
    private TextView cancelButton;
    private LinearLayout errorLayout;
    private LinearLayout errorLineLayout;
    private TextView errorMessage;
    /**
     * Upper length bound, installed as the input's LengthFilter in onCreate. The default of 0
     * admits no characters, so set it before the dialog is first shown.
     */
    private int maxCount = 0;
    /**
     * Lower length bound, read on every text change; with the default of 0 the too-short error
     * never appears.
     */
    private int minCount = 0;
    /**
     * Handed to onSaveWithSettings in the draft modes; setSaveListener resets it to null.
     */
    private RelaySettings relaySettings = null;
    /**
     * Prefilled into the box by updateHints in rename mode only, so it must be set before the
     * dialog is created.
     */
    private String initialText = "";

    /**
     * Callbacks for a confirmed entry, chosen by mode. Each receives the untrimmed text, and
     * functionKey is always "save" when this dialog calls it.
     */
    public interface SaveListener {
        public void onSave(String mode, String newName, String functionKey);
        public void onSaveWithSettings(String mode, String newName, String functionKey, RelaySettings appliedValues);
    }

    private String getMode() {
        return mode;
    }

    private RelaySettings getRelaySettings() {
        return relaySettings;
    }

    private void setTitleText(String newName) {
        this.titleView.setText(newName);
    }

    /**
     * Only stores the context and the mode; the views exist only once onCreate runs on the first
     * show.
     */
    public EditTextBoxDialog(Context context, String mode) {
        super(context);
        this.context = context;
        this.mode = mode;
    }

    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    /**
     * Runs last in onCreate, after the TextWatcher is attached, so setText on the initial name
     * goes through validation and sets the save button's state for the prefilled text.
     */
    private void updateHints()  {
        if (mode.equalsIgnoreCase("referenceNameEditTextBox")) {
            setTitleText(context.getString(R.string.RENAME_RELAY));
            // A single space counts as no initial name and leaves an empty box showing only the
            // hint.
            if ((!initialText.equals(" ")) && (!initialText.equals(null))) {
                inputBox.setHint(R.string.rename_relay_as);
                inputBox.setText(initialText);
            } else {
                inputBox.setHint(R.string.rename_relay_as);
            }
        } else if (mode.equalsIgnoreCase("saveSettingsTextBox") || mode.equalsIgnoreCase("saveSettingsTextBoxDraft")) {
            setTitleText(context.getString(R.string.SAVE_RELAY_SETTING));
            inputBox.setHint(R.string.save_relay_settings_as);
        }
    }

    /**
     * Divides the default display's pixel width by the density and rounds, e.g. 1080 px at density
     * 3.0 gives 360 dp.
     */
    private int getScreenWidthDp() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        float dpWidth = displayMetrics.widthPixels / context.getResources().getDisplayMetrics().density;
        return (int) (dpWidth + 0.5);
    }

    private int getMaxCount() {
        return maxCount;
    }

    private int getMinCount() {
        return minCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Also clears relaySettings, so registering a listener drops any settings held before.
     */
    public void setSaveListener(SaveListener listener) {
        this.saveListener = listener;
        relaySettings = null;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params;

        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edittextbox);
        titleView = (TextView) findViewById(R.id.dialogueTitleId);
        saveButton = (TextView) findViewById(R.id.saveEditTextBox);
        // Starts grey as the not-yet-valid look; only the TextWatcher later changes clickability.
        saveButton.setSelected(false);
        saveButton.setTextColor(HelperUtility.getColorCompat(context, R.color.Medium_Grey));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The trim is used only to reject blank or whitespace-only entries, which keep the
            // dialog open. The text passed on keeps its spaces.
            String nextInput = inputBox.getText().toString();
                if (!nextInput.trim().isEmpty()) {
                // Dismissed before the callback, so the listener runs with this dialog already
                // closing.
                EditTextBoxDialog.this.dismiss();
                // The draft modes, including the share variant that updateHints does not handle,
                // report through onSaveWithSettings.
                if (mode.equalsIgnoreCase("saveSettingsTextBoxDraft") || mode.equalsIgnoreCase("shareSaveSettingsTextBoxDraft")) {
                    saveListener.onSaveWithSettings(getMode(), nextInput, "save", getRelaySettings());
                } else if (mode.equalsIgnoreCase("referenceNameEditTextBox") || mode.equalsIgnoreCase("saveSettingsTextBox")) {
                    saveListener.onSave(getMode(), nextInput, "save");
                }
                }
            }
        });
        cancelButton = (TextView) findViewById(R.id.cancelEditTextBox);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditTextBoxDialog.this.dismiss();
            }
        });

        errorLayout = (LinearLayout) findViewById(R.id.errorText);
        errorLineLayout = (LinearLayout) findViewById(R.id.errorLine);
        errorMessage = (TextView) findViewById(R.id.errorTextContent);
        inputBox = (EditText) findViewById(R.id.editTextBox);
        // maxCount is read once here, so a later setMaxCount changes only the watcher's
        // comparisons and not this filter.
        inputBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxCount())});
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The charset check runs before any length check, so disallowed characters block
                // saving whatever the length.
                if (!HelperUtility.isLatin1Encodable(String.valueOf(charSequence))) {
                    Log.d("", "onTextChanged: Non Ascii detected");
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLineLayout.setVisibility(View.VISIBLE);
                    errorMessage.setText(R.string.only_ascii_allowed);
                    errorMessage.setTextColor(HelperUtility.getColorCompat(context, R.color.Gradient_Red));
                    saveButton.setClickable(false);
                    saveButton.setTextColor(HelperUtility.getColorCompat(context, R.color.Medium_Grey));
                } else {
                    // Example with min 3 and max 20: "ab" (2) shows the minimum message and
                    // disables save. Twenty characters show the blue maximum notice. Five
                    // characters hide the strip and enable save.
                    if (charSequence.length() < getMinCount()) {
                        Log.d("", "onTextChanged: charSequence.length()[" + charSequence.length() + "]<getMinCount()");
                        errorLayout.setVisibility(View.VISIBLE);
                        errorLineLayout.setVisibility(View.VISIBLE);
                        errorMessage.setText(context.getResources().getString(R.string.minStringLimit) + " " + getMinCount());
                        errorMessage.setTextColor(HelperUtility.getColorCompat(context, R.color.Gradient_Red));
                        saveButton.setClickable(false);
                        saveButton.setTextColor(HelperUtility.getColorCompat(context, R.color.Medium_Grey));
                    } else if (charSequence.length() == getMaxCount()) {
                        // Reaching the maximum is only reported; saving stays possible
                        Log.d("", "onTextChanged: charSequence.length()[" + charSequence.length() + "]>getMaxCount()");
                        errorLayout.setVisibility(View.VISIBLE);
                        // Here the message shows in blue with its underline hidden, unlike the red
                        // error cases above.
                        errorLineLayout.setVisibility(View.GONE);
                        errorMessage.setText(context.getResources().getString(R.string.maxStringLimit));
                        errorMessage.setTextColor(HelperUtility.getColorCompat(context, R.color.Medium_Blue));
                    } else if ((charSequence.length() >= getMinCount()) && (charSequence.length() < getMaxCount())) {
                        Log.d("", "onTextChanged: (charSequence.length()[" + charSequence.length() + "]>=getMinCount())&&(charSequence.length()<getMaxCount())");
                        errorLayout.setVisibility(View.INVISIBLE);
                        errorLineLayout.setVisibility(View.INVISIBLE);
                        saveButton.setClickable(true);
                        saveButton.setTextColor(HelperUtility.getColorCompat(context, R.color.Medium_Blue));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        // Converting the screen width to dp and back gives about the full width in pixels: 1080 px
        // at density 2.625 is 411.43, rounded to 411 dp, then 411 × 2.625 + 0.5 = 1079.375, which
        // truncates to 1079 px.
        params.width = dpToPx(getScreenWidthDp());
        getWindow().setAttributes(params);
        // With back presses and outside touches both ignored, only the save and cancel buttons
        // dismiss the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        updateHints();
    }
}
