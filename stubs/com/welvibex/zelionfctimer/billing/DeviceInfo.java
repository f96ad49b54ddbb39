/* Stand-in for the in-app billing helper that talks to Google Play's billing service, which can't
 * be had here. It answers unpaid: the inventory lists the products but owns none, and a purchase
 * flow ends unpaid. */
package com.welvibex.zelionfctimer.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class DeviceInfo {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public DeviceInfo(Context context) {
    }

    public static String getResponseDescription(int code) {
        return code == BILLING_RESPONSE_RESULT_OK ? "OK" : "Billing response " + code;
    }

    public Inventory queryInventory(List<String> skus) {
        Inventory inventory = new Inventory();
        for (String sku : skus) {
            inventory.addSkuDetails(new SkuDetails(sku, sku + " (stand-in)", "-", sku));
        }
        return inventory;
    }

    public void launchPurchaseFlow(Activity activity, String sku, PurchaseFinishedListener listener) {
        listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null), null);
    }

    public void consume(Purchase purchase) {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
