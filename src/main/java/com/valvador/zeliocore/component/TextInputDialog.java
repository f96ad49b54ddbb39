package com.valvador.zeliocore.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocore.R;

/**
 * A alert dialog having TextInput
 */
public class TextInputDialog extends SetAlertDialog {

    private EditText input;
    private TextInputLayout inputLayout;
    private InputOptions options = new InputOptions();
    private InputListener listener;
    private InputValidator validator;

    /**
     * Both buttons report the current text. input is only assigned in onStart, so they must not
     * fire before the dialog has started.
     */
    public TextInputDialog(Context context, CharSequence title) {
        super(context, title, R.layout.dialog_text_input);
        setButton(Dialog.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onConfirm(input.getText().toString());
                }
            }
        });
        setButton(Dialog.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onCancel(input.getText().toString());
                }
            }
        });
    }

    /**
     * Runs on every onStart, so options must be set before showing, and showing again resets the
     * text to options.text.
     */
    private void setupInput() {
        View content = getContentView();
        input = (EditText)content.findViewById(R.id.input_edtxt);
        inputLayout = (TextInputLayout) content.findViewById(R.id.input_wrapper);
        input.setInputType(options.inputType);
        input.setHint(options.hint);
        input.setText(options.text);
        // Integer.MAX_VALUE means no limit. The counter only displays the limit and does not
        // truncate; the limit is enforced by disabling OK.
        if (options.maxLength != Integer.MAX_VALUE) {
            inputLayout.setCounterMaxLength(options.maxLength);
            inputLayout.setCounterEnabled(true);
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String inputText = editable.toString();
                // A validator replaces the default rule of at least three characters. It must
                // return an empty string or null when the input is valid.
                String error = "";
                if (validator != null) {
                    error = validator.validate(inputText);
                } else if (inputText.length() < 3) {
                    error = getContext().getString(R.string.error_min_char);
                }
                if (!TextUtils.isEmpty(error)) {
                    inputLayout.setError(error);
                    getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    inputLayout.setErrorEnabled(false);
                    // OK stays disabled for empty text even when a validator accepts it.
                    getButton(Dialog.BUTTON_POSITIVE).setEnabled(!inputText.isEmpty() && inputText.length() <= options.maxLength);
                }
            }
        });
        if (options.filters != null) {
            input.setFilters(options.filters);
        }
        // Set again after the watcher and filters, so the filters apply to the initial text and
        // the watcher sets OK's enabled state from it.
        input.setText(options.text);
        // Selects everything so typing replaces the initial text.
        input.setSelection(0, input.getText().length());
        // The keyboard is requested 100 ms later, on the looper of the thread running onStart,
        // after the input has been set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 100);
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public void setOptions(InputOptions options) {
        this.options = options;
    }

    public void setValidator(InputValidator validator) {
        this.validator = validator;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setupInput();
    }

    /**
     * Listener interface for receiving click confirmation and cancellation feedback.
     */
    public interface InputListener {
        /**
         * Confirms user input with final value
         * @param output the value entered by user
         */
        void onConfirm(String output);

        /**
         * Cancels user input with final value
         * @param output the dismissed value
         */
        void onCancel(String output);
    }

    /**
     * Determines whether the input is valid or not
     */
    public interface InputValidator {
        /**
         * Validates the input
         * @param input user entered string
         * @return empty string when input is valid and some error message when invalid
         */
        String validate(String input);
    }

    /**
     * Options for building input dialog
     */
    public static class InputOptions {
        /** Determines the input type filed. By default it's set to {@link InputType#TYPE_CLASS_TEXT},
         * meaning only text can be entered in the input field
         */
        private int inputType = InputType.TYPE_CLASS_TEXT;
        /** Hint to be displayed in the input field */
        private CharSequence hint;
        /** Initial text to be displayed in the input field */
        private CharSequence text;
        /** The constraints on the input */
        private InputFilter[] filters;
        /** The maximum length of the input */
        private int maxLength = Integer.MAX_VALUE;

        public int getMaxLength() {
            return maxLength;
        }

        public void setInputType(int inputType) {
            this.inputType = inputType;
        }

        public void setHint(CharSequence hint) {
            this.hint = hint;
        }

        public void setFilters(InputFilter[] filters) {
            this.filters = filters;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }
    }
}
