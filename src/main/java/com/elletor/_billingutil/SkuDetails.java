/*
 * Reads productId and price from the JSON and keeps the raw text for toString. Absent keys yield
 * empty strings, and text that is not a JSON object throws JSONException.
 */
package com.elletor._billingutil;

import org.json.JSONException;
import org.json.JSONObject;

// Store listing of one item, parsed from a getSkuDetails JSON string.
public class SkuDetails {
    private final String mJson;
    private final String mSku;
    private final String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mJson = json;
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }

    @Override
    public String toString() {
        return "SkuDetails: " + mJson;
    }
}
