package com.welvibex.zelionfctimer.helpers;

import android.app.Activity;

import com.welvibex.zelionfctimer.billing.DeviceInfo;
import com.welvibex.zelionfctimer.billing.IabResult;
import com.welvibex.zelionfctimer.billing.Inventory;
import com.welvibex.zelionfctimer.billing.Purchase;
import com.welvibex.zelionfctimer.components.ProductPurchaseDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Buys PIN-reset credits through in-app billing. refreshInventory hands an owned reset bundle on
 * as credits (consuming it), else offers the bundles; a purchase that does not go through ends in
 * onFailed.
 */
public class PurchaseManager {
    private static final List<String> RESET_SKUS = Arrays.asList("5.reset.zelio.nfc", "10.reset.zelio.nfc", "20.reset.zelio.nfc");
    private final Activity activity;
    private DeviceInfo billingClient;
    private ResetCallback callback;

    public interface ResetCallback {
        void onFailed();

        void onResetsAvailable(int count);
    }

    public PurchaseManager(Activity activity) {
        this.activity = activity;
    }

    public void initialize() {
        billingClient = new DeviceInfo(activity);
    }

    public void setCallback(ResetCallback callback) {
        this.callback = callback;
    }

    public void refreshInventory() {
        Inventory inventory = billingClient.queryInventory(RESET_SKUS);
        int resets = 0;
        for (String sku : RESET_SKUS) {
            if (inventory.hasPurchase(sku))
                resets += consume(inventory.getPurchase(sku));
        }
        if (resets > 0) {
            callback.onResetsAvailable(resets);
            return;
        }
        ProductPurchaseDialog dialog = new ProductPurchaseDialog(activity, inventory);
        dialog.setListener(new ProductPurchaseDialog.PurchaseListener() {
            @Override
            public void onProductSelected(String productId) {
                billingClient.launchPurchaseFlow(activity, productId, new DeviceInfo.PurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(IabResult result, Purchase purchase) {
                        if (result.isSuccess() && purchase != null)
                            callback.onResetsAvailable(consume(purchase));
                        else
                            callback.onFailed();
                    }
                });
            }
        });
        dialog.show();
    }

    /** "5.reset.zelio.nfc" is worth 5 resets. */
    private int consume(Purchase purchase) {
        billingClient.consume(purchase);
        return Integer.parseInt(purchase.getSku().substring(0, purchase.getSku().indexOf('.')));
    }

    public void dispose() {
        if (billingClient != null)
            billingClient.dispose();
    }

    public DeviceInfo getBillingClient() {
        return billingClient;
    }
}
