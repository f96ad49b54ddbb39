/*
 * Shows a titled dialog with an image and a button that only closes it. The dialog is sized to the
 * full screen width, and the image's height comes from a dimension resource.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;

/**
 * Full-width dialog showing the wiring information image
 */

public class WiringInfoDialog extends Dialog {

    public WiringInfoDialog(Context context, String title, String btnText) {
        super(context);
        this.context = context;
        this.title = title;
        buttonText = btnText;
    }

    private int getScreenWidthDp() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        // Pixels over density, rounded: 1080 px at density 3.0 gives 360 dp.
        double screenWidth = displaymetrics.widthPixels / this.context.getResources().getDisplayMetrics().density;
        return (int) (screenWidth + 0.5);
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating.
        return (int) (dp * this.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make it a dialogue without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView.
        setContentView(R.layout.dialog_wiring_layout);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        // Converts the dp width back with dpToPx, so the window width becomes the screen width in
        // pixels: 360 dp at density 3.0 gives 1080 px. getWindow() has to be non-null here.
        params.width = dpToPx(getScreenWidthDp());
        getWindow().setAttributes(params);

        // title
        ((TextView)findViewById(R.id.dialogueTitleId)).setText(this.title);

        // close button
        TextView btn = (TextView) findViewById(R.id.btn);
        btn.setText(this.buttonText);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // get the info image holder
        ImageView infoImageId = (ImageView)findViewById(R.id.wiringInfoImageId);
        // getDimension returns the resource already converted to pixels as a float, which is
        // truncated here. requestLayout makes the changed height take effect.
        infoImageId.getLayoutParams().height = (int) this.context.getResources().getDimension(R.dimen.wiring_dialog_height_in_pix);
        infoImageId.requestLayout();
    }


    private final Context context;
    private final String title;
    private final String buttonText;
}
