// Starts the app on the phone stand-in, AndroidLauncher first, and prints what the title screen
// shows. Run it with the README's start command; it is not one of the tests.
package phone;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.symetec.plinc.TitleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Phone phone = new Phone();
        TitleScreen title = (TitleScreen) phone.game.getScreen();
        System.out.println("screen: " + title.getClass().getSimpleName() + ", banner ad "
                + (phone.banner().getVisibility() == android.view.View.VISIBLE ? "shown" : "hidden"));
        print("PLAY", title.playButton);
        print("INFO", title.infoButton);
        print("STATS", title.statsButton);
        print("RATE", title.rateButton);
        print("NO ADS", title.noAdsButton);
        print("MUSIC", title.musicButton);
        print("MUSIC OFF", title.musicOffButton);
    }

    private static void print(String word, Actor button) {
        System.out.printf("  %-9s at %4.0f,%4.0f  %3.0f x %3.0f  %s%n", word, button.getX(), button.getY(),
                button.getWidth(), button.getHeight(), button.isVisible() ? "shown" : "hidden");
    }
}
