/*
 * Tests for the no-ads shop screen on a simulated Phone, backed by a billing class that refuses
 * every purchase and records one only when paid() is called. openShop taps NO-ADS and returns the
 * shop's table, whose children 0 and 1 are purchase and restore. messages collects the text of the
 * table's labels, which is where the shop writes its replies. Stored preferences outlive a Phone,
 * so a second Phone sees what the first one saved.
 */
package com.symetec.plinc;

import static com.symetec.plinc.Play.gameOver;
import static com.symetec.plinc.Play.play;
import static com.symetec.plinc.Play.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.google.android.gms.ads.InterstitialAd;
import com.symetec.plinc.Utils.MyFancyInAppShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** Taps NO-ADS on the title screen and returns the shop's table: purchase, then restore. */
    private static Table openShop(Phone phone) {
        tap(phone, ((TitleScreen) phone.game.getScreen()).noAdsButton);
        assertTrue(phone.game.getScreen() instanceof MyFancyInAppShop);
        Table table = null;
        // Keeps the last Table among the store stage's actors, or null if there is none.
        for (Actor actor : phone.game.storeStage.getActors()) {
            if (actor instanceof Table) {
                table = (Table) actor;
            }
        }
        return table;
    }

    /**
     * Label texts in child order; the two buttons are skipped, so only the shop's replies are
     * returned.
     */
    private static List<String> messages(Table table) {
        List<String> messages = new ArrayList<>();
        for (Actor actor : table.getChildren()) {
            if (actor instanceof Label) {
                messages.add(((Label) actor).getText().toString());
            }
        }
        return messages;
    }

    private static void pay(Phone phone) {
        ((PurchaseManagerGoogleBilling) phone.game.purchaseManager).paid(MyFancyInAppShop.MY_ENTITLEMENT);
        phone.frames(1);
    }

    @Test
    public void noAdsOpensTheShopWithTheBannerAndGoesBack() {
        Phone phone = new Phone();
        Table table = openShop(phone);
        // Only the purchase and restore buttons at first; the banner shows in the shop, and a tap
        // at (80, 1220) returns to the title screen.
        assertEquals(2, table.getChildren().size);
        assertEquals(View.VISIBLE, phone.banner().getVisibility());
        phone.tap(80, 1220);
        assertTrue(phone.game.getScreen() instanceof TitleScreen);
    }

    @Test
    public void buyingIsRefusedUnpaidAndTheShopSaysWhy() {
        Phone phone = new Phone();
        Table table = openShop(phone);
        tap(phone, table.getChildren().get(0));
        // The reply is "Error on buying:" followed by the billing class's refusal text, and
        // nothing is saved.
        assertEquals(List.of("Error on buying:\nno payment was taken for " + MyFancyInAppShop.MY_ENTITLEMENT), messages(table));
        assertFalse(phone.game.inAppPurchased);
        assertFalse(phone.game.preferences.getBoolean("inAppPurchased"));
    }

    @Test
    public void aPaidPurchaseIsSavedAndStopsTheAds() {
        Phone phone = new Phone();
        Table table = openShop(phone);
        pay(phone);
        assertTrue(phone.game.preferences.getBoolean("inAppPurchased"));
        tap(phone, table.getChildren().get(0));
        // Once paid, the purchase button answers that the item is owned instead of trying to buy
        // it.
        assertEquals(List.of("Item already purchased"), messages(table));

        // A new Phone reads the saved flag at launch. With it set, the banner stays hidden in the
        // shop and on stats, and three game overs show no interstitial.
        phone = new Phone();
        assertTrue(phone.game.inAppPurchased);
        openShop(phone);
        assertEquals(View.GONE, phone.banner().getVisibility());
        phone.tap(80, 1220);
        tap(phone, ((TitleScreen) phone.game.getScreen()).statsButton);
        assertEquals(View.GONE, phone.banner().getVisibility());
        phone.tap(80, 1220);
        play(phone);
        int shown = InterstitialAd.shown;
        for (int i = 0; i < 3; i++) {
            tap(phone, gameOver(phone).restartButton);
        }
        assertEquals(shown, InterstitialAd.shown);
    }

    @Test
    public void restoreFindsNothingOrThePurchaseOnRecord() {
        Phone phone = new Phone();
        Table table = openShop(phone);
        // Restore before any payment finds no transactions.
        tap(phone, table.getChildren().get(1));
        assertEquals(List.of("Nothing to restore"), messages(table));

        pay(phone);
        // Clears both the stored flag and the field after paying, so only restore, from the
        // recorded transaction, can set them again.
        phone.game.preferences.putBoolean("inAppPurchased", false).flush();
        phone.game.inAppPurchased = false;
        tap(phone, table.getChildren().get(1));
        assertTrue(phone.game.inAppPurchased);
        assertTrue(phone.game.preferences.getBoolean("inAppPurchased"));
    }
}
