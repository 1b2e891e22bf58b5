/*
 * Tests for launch and the title screen on a simulated Phone. The title buttons are hit at fixed
 * pixels: stats at (210, 490), rate at (310, 490), music at (510, 490) and info at (50, 1230). The
 * back control is at (80, 1220) on stats and (80, 1170) on info. Preferences saved by one Phone
 * are read by the next, which the high-score and music tests rely on.
 */
package com.symetec.plinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {

    @Test
    public void launchShowsTheTitleScreenOverTheGameViewWithTheBannerHidden() {
        Phone phone = new Phone();
        // The banner's parent holds the GL view first and the AdView second. The banner is pinned
        // bottom-centre and hidden on the title screen.
        ViewGroup layout = (ViewGroup) phone.banner().getParent();
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
        assertTrue(layout.getChildAt(1) instanceof AdView);
        int[] rules = ((RelativeLayout.LayoutParams) phone.banner().getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(View.GONE, phone.banner().getVisibility());
        // An interstitial is already loaded at launch, and the billing manager is the Google one.
        assertTrue(phone.activity.isInterstitialAdLoaded());
        assertTrue(phone.game.purchaseManager instanceof PurchaseManagerGoogleBilling);
        TitleScreen title = (TitleScreen) phone.game.getScreen();
        // All six title buttons show, and the music-off icon is hidden while music is on.
        assertTrue(title.playButton.isVisible() && title.infoButton.isVisible() && title.statsButton.isVisible()
                && title.rateButton.isVisible() && title.noAdsButton.isVisible() && title.musicButton.isVisible());
        assertFalse(title.musicOffButton.isVisible());
    }

    @Test
    public void statsShowsTheStoredHighScoreWithTheBannerAndGoesBack() {
        Phone phone = new Phone();
        // The high score is stored by one Phone and read at launch by a second.
        phone.game.preferences.putInteger("highScore", 17).flush();
        phone = new Phone();
        phone.tap(210, 490);
        StatsScreen stats = (StatsScreen) phone.game.getScreen();
        assertEquals("HIGHSCORE:", stats.highscoreTextLabel.getText().toString());
        assertEquals("17", stats.highscoreLabel.getText().toString());
        assertEquals(View.VISIBLE, phone.banner().getVisibility());
        phone.tap(80, 1220);
        assertTrue(phone.game.getScreen() instanceof TitleScreen);
    }

    @Test
    public void infoScrollsWithAVerticalDragAndGoesBack() {
        Phone phone = new Phone();
        phone.tap(50, 1230);
        assertTrue(phone.game.getScreen() instanceof InfoScreen);
        // A 47-pixel upward drag lowers the camera from 640 by 47 scaled by WORLD_HEIGHT over the
        // screen height.
        phone.drag(360, 640, 0, -47);
        assertEquals(640 - 47 * Controller.WORLD_HEIGHT / phone.game.viewport.getScreenHeight(), phone.game.cam.position.y, 0.01f);
        // Long drags end exactly at -375 and 640, the camera's limits in this test.
        phone.drag(360, 100, 0, -400);
        assertEquals(-375, phone.game.cam.position.y, 0.01f);
        phone.drag(360, 200, 0, 400);
        assertEquals(640, phone.game.cam.position.y, 0.01f);
        phone.tap(80, 1170);
        assertTrue(phone.game.getScreen() instanceof TitleScreen);
    }

    @Test
    public void musicIconFlipsAndTheChoiceIsSavedForTheNextLaunch() {
        Phone phone = new Phone();
        // One tap turns music off and swaps the icons. A new Phone launches with it off, and a
        // second tap saves it on.
        phone.tap(510, 490);
        TitleScreen title = (TitleScreen) phone.game.getScreen();
        assertFalse(phone.game.musicOn);
        assertTrue(title.musicOffButton.isVisible());
        assertFalse(title.musicButton.isVisible());
        Phone again = new Phone();
        assertFalse(again.game.musicOn);
        assertTrue(((TitleScreen) again.game.getScreen()).musicOffButton.isVisible());
        again.tap(510, 490);
        assertTrue(again.game.preferences.getBoolean("music"));
    }

    @Test
    public void rateOpensTheStorePage() {
        Phone phone = new Phone();
        phone.tap(310, 490);
        // Rate starts an ACTION_VIEW intent for the app's store page.
        Intent intent = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.symetec.plinc", intent.getDataString());
    }
}
