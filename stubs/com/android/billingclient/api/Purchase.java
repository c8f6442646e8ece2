// Stand-in for Google Play billing (stubs/, see README): Play billing cannot run here.
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

public class Purchase {
    private final String packageName;
    private final String sku;
    private final String type;
    private final String purchaseToken = UUID.randomUUID().toString();

    /**
     * Play billing builds Purchase from JSON and signature; this stub takes package, SKU and type.
     */
    public Purchase(String packageName, String sku, String type) {
        this.packageName = packageName;
        this.sku = sku;
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    String getType() {
        return type;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
