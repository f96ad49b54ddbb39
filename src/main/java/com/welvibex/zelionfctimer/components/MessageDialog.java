/*
 * Shows a two-line message, an optional image and one action button whose text and click behaviour
 * come from the caller. All content is fixed in the constructor and applied in onCreate.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;

/**
 * Message dialog with an optional image and a single action button
 */

public class MessageDialog extends Dialog {

    public interface DialogActionListener {
        void onAction();
    }

    public MessageDialog(Context context,
                  DialogActionListener listener,
                  String primaryText,
                  String secondaryText,
                  String buttonText,
                  int imageResId) {
        super(context);
        this.listener = listener;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.buttonText = buttonText;
        this.imageResId = imageResId;
    }

    /**
     * Create the components for the dialog box
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Make it a dialogue without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, as Android rejects it
        // afterwards.
        setContentView(R.layout.dialog_layout);

        // primary text
        ((TextView)findViewById(R.id.primaryText)).setText(primaryText);
        // secondary text
        ((TextView)findViewById(R.id.secondaryText)).setText(secondaryText);

        // get the info image holder
        ImageView infoImageId = (ImageView)findViewById(R.id.infoImageId);
        // A resource id of 0 means no image. GONE rather than INVISIBLE lets the layout close up
        // the space the image would take.
        if (imageResId != 0) {
            infoImageId.setVisibility(View.VISIBLE);
            infoImageId.setImageResource(imageResId);
        }
        else {
            infoImageId.setVisibility(View.GONE);
        }

        // action button
        TextView btn = (TextView) findViewById(R.id.btn);
        btn.setText(buttonText);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only calls the listener and does not dismiss, so onAction has to close
                // the dialog if that is wanted. A listener has to be supplied in the constructor.
                listener.onAction();
            }
        });
    }

    private final DialogActionListener listener;
    private final String primaryText;
    private final String secondaryText;
    private final String buttonText;
    /**
     * Defaults to 0, meaning no image, though the constructor always assigns it.
     */
    private int imageResId = 0;
}
