/*
 * Keeps the raw JSON and signature for toString and reads productId, developerPayload and the
 * token. Absent keys become empty strings, and only text that is not a JSON object throws.
 */
package com.elletor._billingutil;

import org.json.JSONException;
import org.json.JSONObject;

// One in-app purchase, parsed from the purchase JSON sent by Google Play.
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        // token is preferred over purchaseToken; with neither, the token is empty, which consume
        // rejects as missing.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson + " signature: " + mSignature;
    }
}
