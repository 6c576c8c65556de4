// Stand-in for Google Play's in-app billing service (API 3) answering as an unpaid store: nothing is sold, nothing is signed.
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {
    private static final String TAG = "UnpaidBillingService";

    private final ArrayList<String> mOwnedSkus = new ArrayList<String>();
    private final ArrayList<String> mOwnedData = new ArrayList<String>();
    private final ArrayList<String> mOwnedSignatures = new ArrayList<String>();

    // For tests: records an owned purchase of sku. There is no signing key, so its signature is empty.
    public synchronized void addOwnedPurchase(String sku) {
        Log.d(TAG, "addOwnedPurchase(" + sku + ")");
        String token = "unpaid-token-" + (mOwnedSkus.size() + 1);
        mOwnedSkus.add(sku);
        mOwnedData.add("{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseToken\":" + JSONObject.quote(token)
                + ",\"developerPayload\":\"\"}");
        mOwnedSignatures.add("");
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        Log.d(TAG, "isBillingSupported(" + apiVersion + ", " + packageName + ", " + type + ")");
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Log.d(TAG, "getSkuDetails(" + apiVersion + ", " + packageName + ", " + type + ", "
                + (skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST")) + ")");
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        // Real Google Play returns details for each requested sku; here the list is empty whatever
        // ITEM_ID_LIST holds.
        b.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.d(TAG, "getBuyIntent(" + apiVersion + ", " + packageName + ", " + sku + ", " + type + ", "
                + developerPayload + ")");
        Bundle b = new Bundle();
        // Real Google Play returns code 0 with a BUY_INTENT; here every sku is refused and no
        // intent is given.
        b.putInt("RESPONSE_CODE", 1); // user cancelled
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Log.d(TAG, "getPurchases(" + apiVersion + ", " + packageName + ", " + type + ", " + continuationToken + ")");
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(mOwnedSkus));
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mOwnedData));
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(mOwnedSignatures));
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Log.d(TAG, "consumePurchase(" + apiVersion + ", " + packageName + ", " + purchaseToken + ")");
        // Always 8, even for a token that addOwnedPurchase recorded.
        return 8; // item not owned
    }
}
