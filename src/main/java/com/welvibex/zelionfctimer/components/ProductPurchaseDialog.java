/*
 * Lists three in-app reset bundles, each with its name, price and description read from the
 * billing Inventory, and starts a purchase confirmation when one is chosen. A buy button closes
 * this dialog and opens a ConfirmationDialog for that product id, with this object as its
 * ConfirmationListener. Confirming there calls onConfirmed, which forwards the id to the
 * PurchaseListener set through setListener. The close text only dismisses, and onCreate finally
 * widens the window to the screen's width.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.billing.Inventory;

/**
 * Dialog listing the in-app reset bundles available for purchase
 */
public class ProductPurchaseDialog extends Dialog implements ConfirmationDialog.ConfirmationListener {

    // calling activity
    private final Context context;

    // billing catalog
    private Inventory productCatalog;

    /**
     * Stores the catalog. Details are only read from it in onCreate, so it must already hold the
     * three product ids by the time the dialog is shown.
     */
    public ProductPurchaseDialog(Context context, Inventory productCatalog) {
        super(context);
        this.context = context;
        this.productCatalog = productCatalog;
    }

    private int getScreenWidthDp() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        double screenWidth = displaymetrics.widthPixels / this.context.getResources().getDisplayMetrics().density;
        // Pixels over density, rounded: 1440 px at density 4.0 gives 360 dp. Returns 0 without a
        // WindowManager, which skips resizing.
        return (int) (screenWidth + 0.5);
    }

    private int dpToPx(int dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, so 360 dp at density 4.0 gives
        // 1440.
        return (int) (dp * this.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showConfirmation(String productId) {
        // Uses the Dialog's own getContext() and passes this as the listener, so the confirmation
        // reports back here even though this dialog is already dismissed.
        ConfirmationDialog confirmationDialog = new ConfirmationDialog(getContext(), productCatalog, productId);
        confirmationDialog.setListener(this);
        confirmationDialog.show();
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirmed(String productId) {
        // Without a PurchaseListener a confirmed id goes nowhere, since setting one is optional.
        if(this.listener != null) {
            this.listener.onProductSelected(productId);
        }
    }

    /**
     * Create the components for the dialog box
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Make it a dialogue without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView.
        setContentView(R.layout.in_app_dialog_layout);

        // create references to controls
        TextView productName1 = (TextView) findViewById(R.id.productName);
        TextView productName2 = (TextView) findViewById(R.id.productName21);
        TextView productName3 = (TextView) findViewById(R.id.productName31);
        TextView productPrice1 = (TextView) findViewById(R.id.productPrice);
        TextView productPrice2 = (TextView) findViewById(R.id.productPrice21);
        TextView productPrice3 = (TextView) findViewById(R.id.productPrice31);
        TextView productDescription1 = (TextView) findViewById(R.id.productDescription);
        TextView productDescription2 = (TextView) findViewById(R.id.productDescription22);
        TextView productDescription3 = (TextView) findViewById(R.id.productDescription32);
        Button button1 = (Button) findViewById(R.id.buy1);
        Button button2 = (Button) findViewById(R.id.buy21);
        Button button3 = (Button) findViewById(R.id.buy31);
        TextView close = (TextView) findViewById(R.id.close_inapp);

        // product names (without the bracketed suffix), prices and descriptions
        String productName1Text = productCatalog.getSkuDetails("5.reset.zelio.nfc").getTitle();
        // Each title is cut at its first '(', so "Gold (Store)" shows as "Gold ". Every title must
        // contain '('.
        productName1.setText(productName1Text.substring(0, productName1Text.indexOf('(', 0)));
        String productName2Text = productCatalog.getSkuDetails("10.reset.zelio.nfc").getTitle();
        productName2.setText(productName2Text.substring(0, productName2Text.indexOf('(', 0)));
        String productName3Text = productCatalog.getSkuDetails("20.reset.zelio.nfc").getTitle();
        productName3.setText(productName3Text.substring(0, productName3Text.indexOf('(', 0)));
        // Each field looks the details up again by the same product id, so the name, price and
        // description in one row come from one catalog entry.
        productPrice1.setText(productCatalog.getSkuDetails("5.reset.zelio.nfc").getPrice());
        productPrice2.setText(productCatalog.getSkuDetails("10.reset.zelio.nfc").getPrice());
        productPrice3.setText(productCatalog.getSkuDetails("20.reset.zelio.nfc").getPrice());
        productDescription1.setText(productCatalog.getSkuDetails("5.reset.zelio.nfc").getDescription());
        productDescription2.setText(productCatalog.getSkuDetails("10.reset.zelio.nfc").getDescription());
        productDescription3.setText(productCatalog.getSkuDetails("20.reset.zelio.nfc").getDescription());

        // close
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // buy reset bundle 5
        button1.setOnClickListener(new View.OnClickListener() {
            // Closing first leaves the confirmation as the only dialog on screen. This object
            // stays referenced as its listener, so the chosen id still reaches the
            // PurchaseListener.
            @Override
            public void onClick(View view) {
                // hide current dialog
                dismiss();
                // show confirmation to purchase reset bundle 5
                showConfirmation("5.reset.zelio.nfc");
            }
        });
        // buy reset bundle 10
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide current dialog
                dismiss();
                // show confirmation to purchase reset bundle 10
                showConfirmation("10.reset.zelio.nfc");
            }
        });
        // buy reset bundle 20
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide current dialog
                dismiss();
                // show confirmation to purchase reset bundle 20
                showConfirmation("20.reset.zelio.nfc");
            }
        });

        // set the window
        try {
            // Any exception while resizing is swallowed, and the window keeps its default width.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = getWindow();
            if (window != null) {
                // The width is only set when known. dpToPx of the dp width restores the screen
                // width in pixels, turning 360 dp back into 1440 px at density 4.0.
                int screenWidth = getScreenWidthDp();
                if (screenWidth > 0) {
                    params.copyFrom(window.getAttributes());
                    params.width = dpToPx(screenWidth);
                    window.setAttributes(params);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public interface PurchaseListener {
        /**
         * Receives the product id of the bundle confirmed in the ConfirmationDialog.
         */
        void onProductSelected(String productId);
    }

    private PurchaseListener listener;
}
