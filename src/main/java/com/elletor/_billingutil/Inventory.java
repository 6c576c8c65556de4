/*
 * Each SKU maps to one purchase and one details entry, and a repeated SKU overwrites the earlier
 * entry. The adders are package-private, so only code in the billing package fills it.
 */
package com.elletor._billingutil;

import java.util.HashMap;
import java.util.Map;

// Owned purchases and their store details, keyed by SKU; filled by IabHelper.
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) { return mPurchases.get(sku); }
    public SkuDetails getSkuDetails(String sku) { return mSkuDetails.get(sku); }

    void addPurchase(Purchase p) { mPurchases.put(p.getSku(), p); }
    void addSkuDetails(SkuDetails d) { mSkuDetails.put(d.getSku(), d); }
}
