/*
 * Binds to Google Play's billing service and wraps its calls: startSetup binds and reports whether
 * billing v3 is supported, then inventory queries, purchases and consumption use the connected
 * service held in mService. Queries and consumption each run on a new thread and report on the
 * main thread through mUiHandler, while a purchase starts an activity and ends when the caller
 * passes its result to handleActivityResult. Results carry Play's response codes or the negative
 * helper codes, and purchase data is kept only if its signature verifies against the app's public
 * key. dispose unbinds and drops any pending purchase.
 */
package com.elletor._billingutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

// Client for Google Play's in-app billing service (API version 3), one-time ("inapp") items only.
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    // Google Play response code for "billing unavailable"
    private static final int BILLING_UNAVAILABLE = 3;
    // The helper's own error codes
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_MISSING_TOKEN = -1007;
    private static final int IABHELPER_UNKNOWN_ERROR = -1008;

    // Bundle and intent keys of the billing service
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String DETAILS_LIST = "DETAILS_LIST";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String ITEM_ID_LIST = "ITEM_ID_LIST";

    /**
     * Called from onServiceConnected, or synchronously inside startSetup when binding fails.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Runs on the main thread; inv holds whatever was gathered before a failure, so it can be
     * partly filled when the result is a failure.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * Called by launchPurchaseFlow when the flow cannot start, otherwise by handleActivityResult;
     * info is null unless the result is a success.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
        void SetItemNo(int itemno);
    }

    /**
     * Runs on the main thread after the consumeAsync worker finishes.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
        void SetItemNo(int itemno);
    }

    private final Context mContext;
    private final String mPublicKey;
    /**
     * Bound to the main looper, so the listeners of the async operations run on the UI thread
     * whichever thread started them.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because binder callbacks and dispose write it while other threads read it; each
     * operation copies it once, so a disconnect midway leaves the operation on its copy, where a
     * dead service surfaces as a RemoteException.
     */
    private volatile IInAppBillingService mService;
    /**
     * Identifies the current binding: onServiceConnected ignores callbacks for a connection that
     * is no longer this one, and dispose nulls it.
     */
    private ServiceConnection mServiceConn;
    // Pending purchase flow
    private int mRequestCode;
    /**
     * This is non-null only between a launched purchase and its handleActivityResult or dispose.
     * Only one purchase is pending at a time, so a second launch replaces the first one's listener
     * and request code.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The key is decoded on every verify call, not here, so a malformed key shows up only as
     * failed verifications.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mPublicKey = base64PublicKey;
    }

    /**
     * Binding is asynchronous: the listener normally fires later from onServiceConnected on the
     * main thread, but it fires before this method returns when binding is refused.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "Billing service disconnected.");
                // Operations started after this report not connected until onServiceConnected runs
                // again.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (mServiceConn != this) return; // disposed meanwhile
                mService = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                // asInterface returns null for a null binder, which is reported as billing
                // unavailable.
                if (mService == null) {
                    result = new IabResult(BILLING_UNAVAILABLE, "Billing service interface unavailable");
                } else {
                    try {
                        // A non-zero answer is passed on as the setup code, so the listener sees
                        // Play's own reason.
                        int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                        result = new IabResult(response, response == 0 ? "Setup successful" : "Billing v3 not supported");
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing");
                    }
                }
                Log.d(TAG, "Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires for services.
        intent.setPackage("com.android.vending");
        boolean bound;
        try {
            bound = mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "bindService refused: " + e);
            bound = false;
        }
        if (!bound) {
            // The connection is cleared before the listener runs; the unbind of a connection that
            // never bound is caught inside dispose.
            dispose();
            IabResult result = new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device");
            Log.d(TAG, "Setup finished: " + result);
            listener.onIabSetupFinished(result);
        }
    }

    /**
     * This can be called repeatedly, since a second call finds mServiceConn null and only clears
     * the fields again. Nulling mServiceConn also makes a late onServiceConnected from this
     * binding return early.
     */
    public void dispose() {
        Log.d(TAG, "Disposing.");
        if (mServiceConn != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unbindService: " + e);
            }
            mServiceConn = null;
        }
        mService = null;
        // Without a listener, a later handleActivityResult for the pending purchase returns false.
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // The service is captured on the calling thread; if it is null, the worker reports not
        // connected. Every call starts its own thread, so overlapping queries run side by side.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                final IabResult result = queryInventory(service, inv);
                Log.d(TAG, "Query inventory finished: " + result);
                mUiHandler.post(new Runnable() {
                    public void run() { listener.onQueryInventoryFinished(result, inv); }
                });
            }
        }).start();
    }

    // Fills inv with the owned purchases whose signature verifies, and their details.
    private IabResult queryInventory(IInAppBillingService service, Inventory inv) {
        if (service == null) return notConnected();
        String pkg = mContext.getPackageName();
        ArrayList<String> skus = new ArrayList<String>();
        try {
            String token = null;
            // Owned items come in pages: the first request passes a null token, and each answer's
            // continuation token is sent back until the service returns none or an empty one.
            do {
                Bundle owned = service.getPurchases(API_VERSION, pkg, ITEM_TYPE_INAPP, token);
                int response = getResponseCode(owned);
                if (response != 0) return new IabResult(response, "Error refreshing inventory (querying owned items)");
                ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> sigs = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
                // The data and signature lists must line up index by index, since a size mismatch
                // would pair data with the wrong signature, so the whole answer is rejected.
                if (!owned.containsKey(INAPP_PURCHASE_ITEM_LIST) || data == null || sigs == null || data.size() != sigs.size()) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "getPurchases() answer lacks the purchase lists");
                }
                for (int i = 0; i < data.size(); i++) {
                    // An unverified purchase is skipped, not treated as an error, so the query can
                    // still succeed with fewer items.
                    if (!verify(data.get(i), sigs.get(i))) {
                        Log.w(TAG, "Purchase signature does not verify, ignored: " + data.get(i));
                        continue;
                    }
                    // A JSONException here ends the whole query as a bad response, with earlier
                    // items left in inv.
                    Purchase p = new Purchase(data.get(i), sigs.get(i));
                    inv.addPurchase(p);
                    skus.add(p.getSku());
                }
                token = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (token != null && token.length() > 0);

            // With no verified items, the details request is skipped and the query still succeeds
            // with an empty inventory.
            if (!skus.isEmpty()) {
                Bundle query = new Bundle();
                query.putStringArrayList(ITEM_ID_LIST, skus);
                Bundle details = service.getSkuDetails(API_VERSION, pkg, ITEM_TYPE_INAPP, query);
                int response = getResponseCode(details);
                if (response != 0) return new IabResult(response, "Error refreshing inventory (querying item details)");
                ArrayList<String> list = details.getStringArrayList(DETAILS_LIST);
                if (list == null) return new IabResult(IABHELPER_BAD_RESPONSE, "getSkuDetails() answer lacks DETAILS_LIST");
                for (String json : list) inv.addSkuDetails(new SkuDetails(json));
            }
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON while refreshing inventory");
        }
        return new IabResult(0, "Inventory refresh successful");
    }

    /**
     * Any failure before the purchase screen opens is reported synchronously with a null purchase;
     * on success nothing is reported until handleActivityResult receives requestCode.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        IInAppBillingService service = mService;
        IabResult result;
        if (service == null) {
            result = notConnected();
        } else {
            try {
                Bundle buy = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
                int response = getResponseCode(buy);
                // BUY_INTENT is read only for a zero response; otherwise pi stays null and the
                // response code decides the error.
                PendingIntent pi = response == 0 ? (PendingIntent) buy.getParcelable(BUY_INTENT) : null;
                if (response != 0) {
                    result = new IabResult(response, "Unable to buy item");
                } else if (pi == null) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "getBuyIntent() answer lacks BUY_INTENT");
                } else {
                    // These are stored before the intent starts, because only these fields link
                    // the later activity result to this purchase.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            } catch (IntentSender.SendIntentException e) {
                // The intent never started, so the listener is cleared and no activity result will
                // be matched to it.
                mPurchaseListener = null;
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent");
            }
        }
        Log.e(TAG, "Purchase of " + sku + " failed: " + result);
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Returns false and changes nothing when no purchase is pending or the request code differs,
     * so callers can pass every activity result here. Otherwise the pending listener is cleared
     * first, so each purchase reports once.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (listener == null || requestCode != mRequestCode) return false;
        mPurchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result");
        } else {
            // getExtras can be null; getResponseCode then gives the bad-response code, so a
            // RESULT_OK answer lands in the Problem purchasing item branch with code -1002.
            int response = getResponseCode(data.getExtras());
            String json = data.getStringExtra(INAPP_PURCHASE_DATA);
            String sig = data.getStringExtra(INAPP_DATA_SIGNATURE);
            // Success needs both RESULT_OK and response 0. An OK result with a non-zero code keeps
            // that code, and a cancel becomes the user-cancelled code whatever the response.
            if (resultCode == Activity.RESULT_OK && response == 0) {
                if (json == null || sig == null) {
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, "Purchase data or signature missing");
                } else if (!verify(json, sig)) {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
                } else {
                    try {
                        purchase = new Purchase(json, sig);
                        result = new IabResult(0, "Success");
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User cancelled");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response");
            }
        }
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // As in queryInventoryAsync, the service is captured now and the work runs on a new
        // thread, and the listener gets the same purchase object on the main thread.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            public void run() {
                final IabResult result = consume(service, purchase);
                Log.d(TAG, "Consume finished: " + result);
                mUiHandler.post(new Runnable() {
                    public void run() { listener.onConsumeFinished(purchase, result); }
                });
            }
        }).start();
    }

    private IabResult consume(IInAppBillingService service, Purchase purchase) {
        if (service == null) return notConnected();
        String token = purchase.getToken();
        // An empty token means the purchase JSON had neither token key, so it is rejected before
        // the service is contacted.
        if (token == null || token.length() == 0) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "Purchase has no token: " + purchase.getSku());
        }
        try {
            int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            // Play's response code passes through unchanged to the listener.
            return new IabResult(response, (response == 0 ? "Consumed " : "Error consuming ") + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
        }
    }

    /**
     * Shared by every operation that finds no service at its start, using Play's
     * billing-unavailable code instead of a helper code.
     */
    private static IabResult notConnected() {
        return new IabResult(BILLING_UNAVAILABLE, "Billing service not connected");
    }

    // RESPONSE_CODE may come as Integer or Long; a missing code means OK (known Play quirk).
    private static int getResponseCode(Bundle b) {
        // A null bundle, as from an intent without extras, counts as a bad response.
        if (b == null) return IABHELPER_BAD_RESPONSE;
        Object o = b.get(RESPONSE_CODE);
        if (o == null) return 0;
        // Both boxed types go through Number.intValue, so either form gives the same int.
        if (o instanceof Integer || o instanceof Long) return ((Number) o).intValue();
        Log.e(TAG, "Unexpected type for RESPONSE_CODE: " + o.getClass().getName());
        return IABHELPER_BAD_RESPONSE;
    }

    // True only if signature is a valid SHA1withRSA signature of data under the app's public key.
    private boolean verify(String data, String signature) {
        if (data == null || signature == null || signature.length() == 0) return false;
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The RSA key is rebuilt from mPublicKey on every call; bad Base64 or key bytes throw
            // and end up as false below.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            // The signature covers the UTF-8 bytes of the exact JSON text, so data must be passed
            // as received, not re-serialized.
            sig.update(data.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
