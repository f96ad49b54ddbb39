/*
 * Asks the user to confirm buying one product, showing its name and price from the billing
 * Inventory. onCreate inflates the layout, reads the product's details, wires the two buttons and
 * widens the window to the screen's width. Yes closes the dialog and then passes the product id to
 * the ConfirmationListener from setListener, which has to be set before the user can press yes. No
 * only closes the dialog.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.billing.Inventory;

/**
 * Confirmation dialog to purchase product
 */
public class ConfirmationDialog extends Dialog {

    ConfirmationDialog(Context context, Inventory productCatalog, String productId) {
        super(context);
        this.context = context;
        this.productCatalog = productCatalog;
        this.productId = productId;
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 360 dp at density 2.75 is
        // 990.5, giving 990.
        return (int) (dp * this.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void bindButtons() {
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirmed(productId);
            }
        });
    }

    private int getScreenWidthDp() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        // Pixels divided by density, rounded: 1080 px at density 3.0 gives 360 dp. Returns 0
        // without a WindowManager, and onCreate then leaves the width unchanged.
        double screenWidth = displaymetrics.widthPixels / this.context.getResources().getDisplayMetrics().density;
        return (int) (screenWidth + 0.5);
    }

    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Make it a dialogue without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, as Android rejects it afterwards.
        setContentView(R.layout.in_app_dialog_confirmation_layout);

        // create references to controls
        TextView productName = (TextView) findViewById(R.id.productNameInAppConf);
        TextView productPrice = (TextView) findViewById(R.id.productPriceInAppConf);
        yesButton = (TextView) findViewById(R.id.yes_inapp_conf);
        noButton = (TextView) findViewById(R.id.no_inapp_conf);

        // attach button listeners
        bindButtons();

        // set the name and price
        String productNameText = productCatalog.getSkuDetails(productId).getTitle();
        // Keeps only the text before the first '(', so a title like "Gold (Store)" shows as "Gold
        // ". The title must contain '(' for indexOf to give a valid end.
        productName.setText(productNameText.substring(0, productNameText.indexOf('(', 0)));
        productPrice.setText(productCatalog.getSkuDetails(productId).getPrice());

        try {
            if (getWindow() != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(getWindow().getAttributes());
                // dpToPx of the dp width gives back the full screen width in pixels. Any exception
                // is swallowed and the default width stays.
                int screenWidth = getScreenWidthDp();
                if (screenWidth > 0) {
                    params.width = dpToPx(screenWidth);
                    getWindow().setAttributes(params);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    // confirmation listener
    private ConfirmationListener listener;

    // calling activity
    private final Context context;
    // billing catalog
    private Inventory productCatalog;
    // the product id to confirm
    private String productId;

    // controls
    private TextView yesButton;
    private TextView noButton;

    public interface ConfirmationListener {
        void onConfirmed(String productId);
    }
}
