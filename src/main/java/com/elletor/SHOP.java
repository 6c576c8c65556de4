/*
 * Wraps in-app billing through IabHelper for a fixed list of products, kept in parallel lists
 * indexed by item number. Initialize registers the comma-separated product ids, sets up the helper
 * and queries owned purchases and prices. The game then polls ShopIsReady, starts purchases with
 * Purchase, consumes owned items with Consume and polls GetPurchaseStat for the per-item state
 * that the asynchronous listeners update. The activity must forward its results through
 * OnActivityResult for a purchase flow to finish. Terminate disposes the helper, after which the
 * listeners ignore late callbacks and the item calls return their failure values.
 */
package com.elletor;

import android.content.Intent;
import android.util.Log;

import com.elletor._billingutil.IabHelper;
import com.elletor._billingutil.IabResult;
import com.elletor._billingutil.Inventory;
import com.elletor._billingutil.Purchase;
import com.elletor._billingutil.SkuDetails;

import java.util.ArrayList;

class SHOP {
    /**
     * Set to 1 only by the inventory listener after a successful query; stays 0 if setup or the
     * query fails.
     */
    private int ShopReady;
    private static final String TAG = "@@@@shop";
    private static final int RC_REQUEST = 10001;

    /**
     * Null before Initialize and after Terminate; the listeners and the item calls check it before
     * touching state.
     */
    private IabHelper mHelper;

    /**
     * ItemName, PurchaseStat, Purc and both listener lists grow together in AddItem, so one index
     * names the same item in all of them; Price is filled separately by the inventory query.
     */
    private ArrayList<String> ItemName;
    // Per item: 0 = none, 1 = purchasing, 2 = purchased, 3 = consuming, -1 = error
    private ArrayList<Integer> PurchaseStat;
    /**
     * Owned purchase per item, which consumeAsync needs; null until a purchase succeeds or the
     * inventory reports one, and reset to null after a successful consume.
     */
    private ArrayList<Purchase> Purc;
    /**
     * One price string per item, appended in item order when the inventory query succeeds.
     */
    private ArrayList<String> Price;

    private ArrayList<IabHelper.OnConsumeFinishedListener> mConsumeFinishedListener;
    private ArrayList<IabHelper.OnIabPurchaseFinishedListener> mPurchaseFinishedListener;

    private UFO_D3P m_MainActivity;

    SHOP(UFO_D3P mainactivity)
    {
        ShopReady = 0;
        ItemName = new ArrayList<String>();
        PurchaseStat = new ArrayList<Integer>();
        Purc = new ArrayList<Purchase>();
        Price = new ArrayList<String>();
        mConsumeFinishedListener = new ArrayList<IabHelper.OnConsumeFinishedListener>();
        mPurchaseFinishedListener = new ArrayList<IabHelper.OnIabPurchaseFinishedListener>();

        m_MainActivity = mainactivity;

    }

    private int GetNumItems()
    {
        return ItemName.size();
    }

    /**
     * Appends one item at the next index. Each listener records that index through SetItemNo, so
     * its callback updates only that item's slot.
     */
    public void AddItem(String itemname)
    {
        final int ind = GetNumItems();
        ItemName.add(itemname);
        PurchaseStat.add(0);
        Purc.add(null);

        mPurchaseFinishedListener.add(new IabHelper.OnIabPurchaseFinishedListener(){
            int ItemNo;
            public void SetItemNo(int itemno){ ItemNo = itemno; }
            public void onIabPurchaseFinished(IabResult result, Purchase purchase)
            {
                // Results arriving after Terminate are ignored.
                if ( null != mHelper ) {
                    // A failed flow marks -1, from which Purchase allows a new attempt; only a
                    // result whose SKU matches this item moves it to 2 and stores the purchase.
                    if (result.isFailure()) {
                        PurchaseStat.set(ItemNo,-1);
                    } else if (!verifyDeveloperPayload(purchase)) {
                        PurchaseStat.set(ItemNo,-1);
                    } else if (purchase.getSku().equals(ItemName.get(ItemNo))) {
                        PurchaseStat.set(ItemNo,2);
                        Purc.set(ItemNo,purchase);
                    }
                }
            }
        });
        mPurchaseFinishedListener.get(ind).SetItemNo(ind);

        mConsumeFinishedListener.add(new IabHelper.OnConsumeFinishedListener(){
            int ItemNo;
            public void SetItemNo(int itemno){ ItemNo = itemno; }
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if ( null != mHelper ){
                    // Success returns the item to 0 so it can be bought again; failure marks -1,
                    // and Consume then refuses the item because it only accepts state 2.
                    if (result.isSuccess()) {
                        PurchaseStat.set(ItemNo, 0);
                        Purc.set(ItemNo, null);
                    } else {
                        PurchaseStat.set(ItemNo, -1);
                    }
                }
            }
        });
        mConsumeFinishedListener.get(ind).SetItemNo(ind);
    }

    /**
     * Splits on commas. The loop runs to i == len so the last id is flushed, and empty pieces are
     * skipped: for "a,,b" it adds "a" at i=1, skips i=2 because s == i, then adds "b" at i=4.
     */
    void Initialize(String key,String productNames){

        // productNames is a comma separated list of item ids
        int s,len;
        s = 0;
        len = productNames.length();
        for ( int i = 0; i < len+1; i++ ){
            if ( i == len || productNames.substring(i,i+1).equals(",") ){
                if ( s != i )AddItem(productNames.substring(s,i));
                s = i + 1;
            }
        }

        mHelper = new IabHelper(m_MainActivity, key);
        // The inventory listener is built before setup starts, so it exists when the setup
        // callback queries inventory.
        CreateGotInventoryListener();
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On setup failure nothing is queried and ShopReady stays 0.
                if (!result.isSuccess()) {
                } else {
                    if ( null != mHelper ){
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            }
        });
    }

    /**
     * Disposal errors are swallowed and mHelper is nulled regardless, so late listener callbacks
     * become no-ops.
     */
    public void Terminate(){
        if (mHelper != null) {
            try { mHelper.dispose(); } catch ( Exception e ){}
            mHelper = null;
        }
        return;
    }

    public int ShopIsReady()
    {
        return ShopReady;
    }

    /**
     * Returns 1 when a purchase flow is launched and 0 when refused: no helper, index out of
     * range, or the item already purchasing (1), purchased (2) or consuming (3). Items in state 0
     * or -1 may be bought.
     */
    public int Purchase(int itemno)
    {
        if ( null == mHelper ) return 0;

        if ( itemno < 0 ) return 0;
        if ( itemno >= GetNumItems() ) return 0;
        if ( PurchaseStat.get(itemno) == 1 ) return 0;
        if ( PurchaseStat.get(itemno) == 2 ) return 0;
        if ( PurchaseStat.get(itemno) == 3 ) return 0;

        // Marked 1 before launching, so a second call is refused until the listener settles the
        // state.
        PurchaseStat.set(itemno,1);
        String payload = "";
        mHelper.launchPurchaseFlow(
                m_MainActivity,
                ItemName.get(itemno),
                RC_REQUEST,
                mPurchaseFinishedListener.get(itemno),
                payload);
        return 1;
    }

    int ConsumeItemNo;
    /**
     * Starts consuming an owned item (state 2 only) and returns 1 if started. The index reaches
     * the UI-thread runnable through ConsumeItemNo, consumeAsync runs on the UI thread, and the
     * consume listener later sets 0 or -1.
     */
    public int Consume(int itemno)
    {
        if ( null == mHelper ) return 0;

        if ( itemno < 0 ) return 0;
        if ( itemno >= GetNumItems() ) return 0;
        if ( PurchaseStat.get(itemno) != 2 ) return 0;

        PurchaseStat.set(itemno,3);
        ConsumeItemNo = itemno;
        m_MainActivity.runOnUiThread(new Runnable(){
            public void run(){
                mHelper.consumeAsync(
                        Purc.get(ConsumeItemNo),
                        mConsumeFinishedListener.get(ConsumeItemNo));
            }
        });
        return 1;
    }

    /**
     * Returns the item state, or -1 for a missing helper or a bad index, which is the same value
     * as the error state.
     */
    public int GetPurchaseStat(int itemno)
    {
        if ( null == mHelper ) return -1;

        if ( itemno < 0 ) return -1;
        if (itemno >= GetNumItems() ) return -1;

        return PurchaseStat.get(itemno);
    }

    /**
     * Returns an empty string for a missing helper or a bad index, and until the inventory query
     * has appended a price for this index.
     */
    public String GetPurchasePrice(int itemno)
    {
        if ( null == mHelper ) return "";

        if ( itemno < 0 ) return "";
        if ( itemno >= GetNumItems() ) return "";
        if ( Price.size() <= itemno) return "";
        return Price.get(itemno);
    }

    /**
     * Returns false without a helper, otherwise whatever the helper reports for this result.
     */
    protected boolean OnActivityResult(int requestCode, int resultCode, Intent data){

        if ( null == mHelper ) return false;
        return mHelper.handleActivityResult(requestCode, resultCode, data);

    }
    protected IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    /**
     * Builds the callback for the startup inventory query. On success it walks every item, marking
     * owned ones 2, storing their purchase and appending one price per item; on failure or after
     * Terminate it returns early, so ShopReady is set only after a successful query.
     */
    protected void CreateGotInventoryListener(){
        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result,
                                                 Inventory inventory) {
                Log.d(TAG, "Query inventory finished.");
                if (null == mHelper) return;
                if (result.isFailure()) {
                    return;
                } else {
                    Log.d(TAG, "Query inventory was successful.");
                    for ( int i = 0; i < GetNumItems(); i++ ) {
                        Purchase purc = inventory.getPurchase(ItemName.get(i));
                        if ( null == purc ) Log.d(TAG, "NULL == Purchase ... err");
                        String price = "";
                        // Prices are looked up only for owned items, through the owned purchase's
                        // SKU; every other item gets an empty price.
                        if ( null != purc ){
                            if (verifyDeveloperPayload(purc)) {
                                Log.d(TAG,"purc:"+purc);
                                PurchaseStat.set(i,2);
                                Purc.set(i,purc);
                                String sku = purc.getSku();
                                Log.d(TAG,"Sku = "+sku);
                                SkuDetails skuDetails = inventory.getSkuDetails(sku);
                                if ( null == skuDetails ) Log.d(TAG, "NULL == SkuDetails ... err");
                                if ( null != skuDetails ) {
                                    price = skuDetails.getPrice();
                                }
                            }
                        }
                        // Appended on every iteration, owned or not, so Price index i matches item
                        // i.
                        Price.add(price);
                    }
                }
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                ShopReady = 1;
            }
        };
    }
    protected void alert(String message){}
    protected void complain(String message){}
    /**
     * Returns true for every purchase.
     */
    protected boolean verifyDeveloperPayload(Purchase p){ p.getDeveloperPayload(); return true;}

}
