/*
 * Shows a result dialog after a clone of controller settings, with retry and cancel buttons plus
 * the held controller's product name and input wiring. The constructor flag switches the retry
 * button and title to the success texts; otherwise the layout's own texts stay. Retry dismisses
 * and then calls the optional listener, while cancel only dismisses. The details are read from the
 * ControllerHolder singleton each time the dialog is created.
 */
package com.valvador.zeliocontroller.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;

public class CloneInfoDialog extends Dialog {

    private CloneInfoDialog.OnRetryListener listener;
    private boolean cloneSuccessful;

    public CloneInfoDialog(Context context, boolean cloneSuccessful) {
        super(context);
        this.cloneSuccessful = cloneSuccessful;
    }

    public void setOnRetryListener(CloneInfoDialog.OnRetryListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clone_info_dialog);
        TextView retryText = (TextView)findViewById(R.id.retryReadWriteStatusRETRYBtn);
        TextView cancelText = (TextView)findViewById(R.id.retryReadWriteStatusCANCELBtn);
        TextView dialogTitle = (TextView)findViewById(R.id.dialogueTitleId);
        TextView prdDevName = (TextView)findViewById(R.id.prdName_value);
        TextView inputs = (TextView)findViewById(R.id.input_config_value);

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The listener is optional; without one, retry just closes the dialog.
                if (listener != null)
                    listener.onRetry();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        if(cloneSuccessful)
        {
            retryText.setText(R.string.next_relay);
            dialogTitle.setText(R.string.clone_settings_successful);
        }

        // When no controller is held, the name and wiring fields keep their layout defaults.
        ControllerSettingsRecord settings = ControllerHolder.getInstance().getController();
        if (settings != null) {
            // A null name is shown as empty text.
            String prdName = settings.config.name.get() != null ? settings.config.name.get() : "";
            prdDevName.setText(prdName);

            // The special alarm at index 2 picks the wiring label: type 0 means four wires, any
            // other type three wires. The list must therefore hold at least three entries.
            boolean type = settings.config.specialAlarms.get(2).type.get() == 0;
            inputs.setText(type ? R.string.four_wires : R.string.three_wires);
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
