/*
 * Checks the game's in-app shop against UnpaidBillingService, which Robolectric hands back when
 * the game binds to the Play billing intent. Each test launches the game, opens the shop with a
 * key and a comma-separated name list, then waits until ShopIsReady gives 1. It then reads item
 * states, prices and purchase results through the game's index-based calls.
 */
package com.elletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShopTest extends GameTest {
    UnpaidBillingService store = new UnpaidBillingService();

    @Before
    public void playStoreAnswersTheBind() {
        // Action and package must match the game's bind for the shadow application to connect it
        // to store. Because store is a field created per test, a test may add owned purchases
        // before launch.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    private void openShop() throws InterruptedException {
        // Four comma-separated fields, one of them empty, yet the test below finds items only at
        // indices 0 to 2, so the empty name makes no item.
        game.OpenShop("a key", "a,b,,c");
        await(() -> game.ShopIsReady() == 1);
    }

    @Test
    public void openShopMakesAnItemPerNameAndIsReadyAfterTheInventory() throws Exception {
        launch();
        openShop();
        for (int i = 0; i < 3; i++) {
            assertEquals(0, game.GetPurchaseStat(i));
            assertEquals("", game.GetPurchasePrice(i));
        }
        assertEquals(-1, game.GetPurchaseStat(3));
        assertEquals(-1, game.GetPurchaseStat(-1));
        assertEquals("", game.GetPurchasePrice(3));
        assertEquals(0, game.Purchase(3));
        assertEquals(0, game.Consume(-1));
    }

    @Test
    public void anUnpaidPurchaseEndsInErrorAndMayBeTriedAgain() throws Exception {
        launch();
        openShop();
        // The stub answers getBuyIntent with code 1, so item b ends at state -1, while Purchase
        // still returns 1 and may be called again.
        assertEquals(1, game.Purchase(1));
        assertEquals(-1, game.GetPurchaseStat(1));
        assertEquals(1, game.Purchase(1));
        assertTrue(log("UnpaidBillingService").contains("getBuyIntent(3, com.d3p.ikemencollectionen, b, inapp, )\n"));
        assertEquals(0, game.Consume(0));
        assertEquals(0, game.GetPurchaseStat(0));
    }

    @Test
    public void anOwnedPurchaseWithoutAValidSignatureIsRefused() throws Exception {
        store.addOwnedPurchase("a");
        launch();
        openShop();
        // The owned purchase carries an empty signature, so item a stays at state 0 even though
        // getPurchases listed it.
        assertEquals(0, game.GetPurchaseStat(0));
        assertTrue(log("UnpaidBillingService").contains("getPurchases("));
    }

    @Test
    public void beforeOpenShopTheShopAnswersNothing() {
        launch();
        assertEquals(0, game.ShopIsReady());
        assertEquals(0, game.Purchase(0));
        assertEquals(0, game.Consume(0));
        assertEquals(-1, game.GetPurchaseStat(0));
        assertEquals("", game.GetPurchasePrice(0));
    }

    @Test
    public void resultsThatAreNotTheShopsGoOnToFacebook() throws Exception {
        launch();
        openShop();
        // This request code is expected not to be the shop's, so the game logs under UFO that it
        // handed the result to Facebook.
        game.onActivityResult(10001, Activity.RESULT_OK, null);
        assertTrue(log("UFO").contains("Facebook_onActivityResult"));
    }
}
