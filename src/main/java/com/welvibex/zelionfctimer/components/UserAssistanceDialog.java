/*
 * Shows a centered, non-cancellable dialog with one cancel action. Pressing it dismisses the
 * dialog and, if a listener is set, calls onDismiss(false) and then onCancel, in that order.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;

public class UserAssistanceDialog extends Dialog {
    private final Context context;
    private UserAssistanceListener listener;



    public UserAssistanceDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public interface UserAssistanceListener{
        void onCancel();
        void onDismiss(boolean back);
    }


    public void setListener (UserAssistanceListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_assistance_dialog_layout);

        TextView cancelButton = (TextView) findViewById(R.id.cancel_action_user_assistance);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is optional. Without one, the button only dismisses.
                if(listener != null){
                    listener.onDismiss(false);
                    listener.onCancel();
                }

            }
        });
        // Back presses and outside touches are ignored, so the cancel button is the only way out
        // and the listener always hears of it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.getWindow().setGravity(Gravity.CENTER);




    }
}
