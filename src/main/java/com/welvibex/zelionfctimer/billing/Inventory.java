/*
 * Keeps SKU details and purchases, each in its own map keyed by SKU string, for lookup by SKU and
 * for listing purchased SKUs of one item type.
 */
package com.welvibex.zelionfctimer.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    void addPurchase(Purchase purchaseToAdd) {
        // Keyed by SKU, so a second purchase with the same SKU replaces the first.
        purchases.put(purchaseToAdd.getSku(), purchaseToAdd);
    }

    void addSkuDetails(SkuDetails skuDetailsToAdd) {
        skuDetails.put(skuDetailsToAdd.getSku(), skuDetailsToAdd);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /**
     * Returns a new list, empty when none match, of the SKUs of purchases whose item type equals
     * the given type.
     */
    List<String> getSkusOfType(String type) {
        List<String> toReturn = new ArrayList<>();
        for (Purchase purchase : purchases.values()) {
            if (purchase.getItemType().equals(type)) {
                toReturn.add(purchase.getSku());
            }
        }
        return toReturn;
    }
}
