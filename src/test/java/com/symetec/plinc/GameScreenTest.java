/*
 * Robolectric tests that play the game on a simulated Phone, which drives the app's frames, taps,
 * drags and keys. Each test builds a fresh Phone and taps PLAY through Play.play. Time then
 * advances with frames or seconds, and the live ball is moved with Play's put, intoGoal, onto and
 * meet instead of waiting for physics to bring it there. Assertions read GameScreen's fields
 * (bars, score, mode, targetGoal, special balls) and the game's shared widgets. Sounds are counted
 * through the shadowed sound pool, and interstitials through the InterstitialAd static counter,
 * which tests read first and compare by difference.
 */
package com.symetec.plinc;

import static com.symetec.plinc.Play.body;
import static com.symetec.plinc.Play.gameOver;
import static com.symetec.plinc.Play.intoGoal;
import static com.symetec.plinc.Play.meet;
import static com.symetec.plinc.Play.onto;
import static com.symetec.plinc.Play.play;
import static com.symetec.plinc.Play.put;
import static com.symetec.plinc.Play.soundsPlayed;
import static com.symetec.plinc.Play.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Test
    public void playStartsAGameWithBarsBallGoalScoreAndPause() {
        Phone phone = new Phone();
        // Counts the managed shaders before play, so the final check measures only what the game
        // screen adds.
        int shaders = ShaderProgram.getNumManagedShaderPrograms();
        GameScreen game = play(phone);
        // Bar positions are in world units and are multiplied by 40 to compare with pixels: bar 0
        // sits at (72, 320) and bar 29 at (720, 1120).
        assertEquals(33, game.bar.length);
        assertEquals(72, game.bar[0].block.getPosition().x * 40, 0.01f);
        assertEquals(320, game.bar[0].block.getPosition().y * 40, 0.01f);
        assertEquals(720, game.bar[29].block.getPosition().x * 40, 0.01f);
        assertEquals(1120, game.bar[29].block.getPosition().y * 40, 0.01f);
        // Kind 8 is the live ball's user data, as Play.body looks it up.
        Body ball = body(game, 8);
        assertEquals(1257.5f, ball.getPosition().y * 40, 0.01f);
        // Four goals, so the target is an index from 0 to 3.
        assertTrue(game.targetGoal >= 0 && game.targetGoal < 4);
        assertEquals("0", phone.game.scoreLabel.getText().toString());
        assertTrue(phone.game.pauseButton.isVisible());
        assertEquals(GameScreen.Mode.NORMAL, game.mode);
        // The game's stage batch and debug renderer; the balls and goals draw with the shared renderer.
        assertEquals(shaders + 2, ShaderProgram.getNumManagedShaderPrograms());
    }

    @Test
    public void aSidewaysDragTurnsEveryBar() {
        Phone phone = new Phone();
        GameScreen game = play(phone);
        // A 40-pixel drag to the right with no vertical part; the loop expects 0.025 radians per
        // pixel on every bar, so 40 pixels gives 1.0.
        phone.drag(360, 900, 40, 0);
        for (int i = 0; i < game.bar.length; i++) {
            assertEquals(40 * 0.025f, game.bar[i].block.getAngle(), 0.0001f);
        }
    }

    @Test
    public void theBallFallsOntoABarAndScoresInTheTargetGoal() {
        Phone phone = new Phone();
        GameScreen game = play(phone);
        Body ball = body(game, 8);
        // After one second the ball is still at its start height. Three seconds later it has
        // fallen below 1200 and has made at least one bar sound.
        phone.seconds(1);
        assertEquals(1257.5f, ball.getPosition().y * 40, 0.01f);
        phone.seconds(3);
        assertTrue(ball.getPosition().y * 40 < 1200);
        int barSounds = soundsPlayed();
        assertTrue(barSounds > 0);

        // The ball is put into the target goal, and two frames let the contact be handled.
        intoGoal(game, game.targetGoal);
        phone.frames(2);
        assertEquals(1, game.score);
        assertEquals("1", phone.game.scoreLabel.getText().toString());
        // Scoring adds exactly one sound to the bar sounds counted so far, and the ball goes back
        // to its start height.
        assertEquals(barSounds + 1, soundsPlayed());
        assertEquals(1257.5f, ball.getPosition().y * 40, 0.01f);
        float shown = game.label1.getColor().a;
        assertTrue(shown > 0.9f);
        // label1's alpha drops by more than 0.2 over 30 frames, and the fade flag is off after 80
        // more.
        phone.frames(30);
        assertTrue(game.label1.getColor().a < shown - 0.2f);
        phone.frames(80);
        assertFalse(game.startLabelFade);

        // Scores up to eight more times and stops once the respawned ball's x is more than 0.1
        // from bar[5 + targetGoal]. A run where they line up is tolerated; the test fails only if
        // all eight do.
        boolean targetAwayFromStartColumn = false;
        for (int i = 0; i < 8 && !targetAwayFromStartColumn; i++) {
            intoGoal(game, game.targetGoal);
            phone.frames(2);
            targetAwayFromStartColumn = Math.abs(ball.getPosition().x - game.bar[5 + game.targetGoal].block.getPosition().x) > 0.1f;
        }
        assertTrue(targetAwayFromStartColumn);
    }

    @Test
    public void withMusicOffNoSoundPlays() {
        Phone phone = new Phone();
        // Turns music off on the title screen before PLAY, so both the bar hits and the goal must
        // stay silent.
        tap(phone, ((TitleScreen) phone.game.getScreen()).musicButton);
        GameScreen game = play(phone);
        phone.seconds(4);
        intoGoal(game, game.targetGoal);
        phone.frames(2);
        assertEquals(1, game.score);
        assertEquals(0, soundsPlayed());
    }

    @Test
    public void specialBallsSwitchModeAndScoreMore() {
        Phone phone = new Phone();
        GameScreen game = play(phone);

        // Chance 0 brings in the impossible ball, as Play.meet maps it.
        meet(phone, game, 0, game.impossibleBall);
        assertEquals(GameScreen.Mode.IMPOSSIBLE, game.mode);
        for (int i = 0; i < game.bar.length; i++) {
            // In IMPOSSIBLE mode each bar's angle is the shared barAngle plus that bar's own
            // randomOffset.
            assertEquals(game.userInput.barAngle + game.bar[i].randomOffset, game.bar[i].block.getAngle(), 0.001f);
        }
        intoGoal(game, game.targetGoal);
        phone.frames(1);
        // An impossible-mode goal is worth 5, and scoring returns to NORMAL.
        assertEquals(5, game.score);
        assertEquals(GameScreen.Mode.NORMAL, game.mode);

        meet(phone, game, 1, game.doubleBall);
        assertEquals(GameScreen.Mode.DOUBLE, game.mode);
        // 26 pixels above bar 12 puts the ball close enough to touch it.
        onto(game, game.bar[12].block, 26);
        phone.frames(1);
        // In DOUBLE mode the touched bar's user data becomes 1010 while its neighbour keeps 10.
        // The goal then adds 8 (5 to 13) and sets the bar back to 10.
        assertEquals(1010, game.bar[12].block.getUserData());
        assertEquals(10, game.bar[13].block.getUserData());
        intoGoal(game, game.targetGoal);
        phone.frames(1);
        assertEquals(13, game.score);
        assertEquals(GameScreen.Mode.NORMAL, game.mode);
        assertEquals(10, game.bar[12].block.getUserData());

        Body ball = body(game, 8);
        meet(phone, game, 2, game.heavyBall);
        assertEquals(GameScreen.Mode.HEAVY, game.mode);
        // HEAVY mode sets the ball's first fixture density to 0.4. The goal adds 4 (13 to 17) and
        // the density returns to 0.9.
        assertEquals(0.4f, ball.getFixtureList().get(0).getDensity(), 0.0001f);
        intoGoal(game, game.targetGoal);
        phone.frames(1);
        assertEquals(17, game.score);
        assertEquals(GameScreen.Mode.NORMAL, game.mode);
        assertEquals(0.9f, ball.getFixtureList().get(0).getDensity(), 0.0001f);
    }

    @Test
    public void inASpecialModeABallThroughAWrongGoalOnlyEndsTheMode() {
        Phone phone = new Phone();
        GameScreen game = play(phone);
        meet(phone, game, 0, game.impossibleBall);
        assertEquals(GameScreen.Mode.IMPOSSIBLE, game.mode);
        // The wrong goal is (targetGoal + 1) % 4, so target 3 wraps to goal 0 and the goal always
        // differs. In a special mode this only ends the mode and leaves the score and screen as
        // they are.
        phone.seconds(3.1f);
        intoGoal(game, (game.targetGoal + 1) % 4);
        phone.seconds(1);
        assertEquals(GameScreen.Mode.NORMAL, game.mode);
        assertEquals(0, game.score);
        assertTrue(phone.game.getScreen() instanceof GameScreen);
    }

    @Test
    public void aBallThroughAWrongGoalEndsTheGame() {
        Phone phone = new Phone();
        GameScreen game = play(phone);
        phone.seconds(3.1f);
        // Outside a special mode the same wrong goal leads to the game-over screen with the score
        // still 0.
        intoGoal(game, (game.targetGoal + 1) % 4);
        phone.seconds(1);
        assertEquals(0, game.score);
        assertTrue(phone.game.getScreen() instanceof GameOverScreen);
    }

    @Test
    public void aSpecialBallInTheTargetGoalIsRemoved() {
        Phone phone = new Phone();
        GameScreen game = play(phone);
        // Chance 2 lets the heavy ball in. It is placed 34 pixels above the target goal's bottom,
        // and its scoring deactivates it, resets the chance to 10 and leaves the mode NORMAL.
        game.specialChance = 2;
        phone.frames(1);
        Vector2 goal = game.goalObj.goalBottom[game.targetGoal].getPosition();
        game.heavyBall.ball.setTransform(goal.x, goal.y + 34 / Controller.PPM, 0);
        phone.frames(2);
        assertFalse(game.heavyBall.ballActive);
        assertEquals(10, game.specialChance);
        assertEquals(GameScreen.Mode.NORMAL, game.mode);
    }

    @Test
    public void leavingTheScreenEndsTheGameAndANewHighScoreIsSaved() {
        Phone phone = new Phone();
        GameScreen game = play(phone);
        intoGoal(game, game.targetGoal);
        phone.frames(2);
        // The first game over with score 1 shows the new-high-score label and stores 1.
        GameOverScreen over = gameOver(phone);
        assertEquals("1", over.scoreLabel.getText().toString());
        assertEquals("NEW HIGHSCORE!", over.highscoreLabel.getText().toString());
        assertEquals(1, phone.game.preferences.getInteger("highScore"));

        tap(phone, over.restartButton);
        game = (GameScreen) phone.game.getScreen();
        assertEquals(0, game.score);
        // After the restart the second game over scores 0, so no high-score label exists and the
        // stored value stays 1.
        over = gameOver(phone);
        assertNull(over.highscoreLabel);
        assertEquals(1, phone.game.preferences.getInteger("highScore"));
        tap(phone, over.homeButton);
        assertTrue(phone.game.getScreen() instanceof TitleScreen);
    }

    @Test
    public void anInterstitialShowsAtTheSecondGameOverThenEveryFourth() throws Exception {
        Phone phone = new Phone();
        play(phone);
        int before = InterstitialAd.shown;
        StringBuilder shownAt = new StringBuilder();
        // Records at which of six game overs the shown counter rose. Only the 2nd and 6th may show
        // an interstitial, and after each one an ad is loaded again.
        for (int i = 1; i <= 6; i++) {
            GameOverScreen over = gameOver(phone);
            if (InterstitialAd.shown > before) {
                shownAt.append(i).append(' ');
                before = InterstitialAd.shown;
            }
            assertTrue(phone.activity.isInterstitialAdLoaded());
            tap(phone, over.restartButton);
        }
        assertEquals("2 6 ", shownAt.toString());

        // InterstitialAd.isLoaded throws off the main thread. The activity's answer from another
        // thread therefore needs the main looper, which is idled until the task finishes, or the
        // loop would spin forever.
        FutureTask<Boolean> askedFromTheRenderThread = new FutureTask<>(phone.activity::isInterstitialAdLoaded);
        new Thread(askedFromTheRenderThread).start();
        while (!askedFromTheRenderThread.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(askedFromTheRenderThread.get());
    }

    @Test
    public void pauseFreezesPlayAndResumeCountsDown() {
        Phone phone = new Phone();
        GameScreen game = play(phone);
        phone.seconds(3.2f);
        // The ball is placed at (144, 250) after 3.2 seconds. Ten paused frames leave its position
        // unchanged and hide the pause button.
        put(game, 144, 250);
        tap(phone, phone.game.pauseButton);
        Vector2 frozen = body(game, 8).getPosition().cpy();
        phone.frames(10);
        assertEquals(frozen, body(game, 8).getPosition());
        assertFalse(phone.game.pauseButton.isVisible());

        tap(phone, phone.game.resumeButton);
        // After resume the countdown images show 2, 1 and 0 at 0.5, 1.5 and 2.5 seconds, and the
        // ball stays frozen throughout. At 3.5 seconds the pause button is back and the ball has
        // moved.
        phone.seconds(0.5f);
        assertTrue(phone.game.countdownImages[2].isVisible());
        phone.seconds(1);
        assertTrue(phone.game.countdownImages[1].isVisible());
        phone.seconds(1);
        assertTrue(phone.game.countdownImages[0].isVisible());
        assertEquals(frozen, body(game, 8).getPosition());
        phone.seconds(1);
        assertTrue(phone.game.pauseButton.isVisible());
        assertNotEquals(frozen, body(game, 8).getPosition());
    }

    @Test
    public void backDuringAGameShowsTheTitleAndTheAppStaysOpen() {
        Phone phone = new Phone();
        play(phone);
        // Back during play returns to the title screen without finishing the activity.
        phone.key(KeyEvent.KEYCODE_BACK);
        assertTrue(phone.game.getScreen() instanceof TitleScreen);
        assertFalse(phone.activity.isFinishing());
    }

    @Test
    public void aBarFixtureSpansTheBarWidth() {
        Phone phone = new Phone();
        GameScreen game = play(phone);
        // The first fixture of bar 0 is a polygon. Its bounds span barWidth / 40 by barHeight / 40
        // and are centred on x, so minX + maxX is 0; a width of 2 gives -1 to 1.
        PolygonShape shape = (PolygonShape) game.bar[0].block.getFixtureList().get(0).getShape();
        Vector2 vertex = new Vector2();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < shape.getVertexCount(); i++) {
            shape.getVertex(i, vertex);
            minX = Math.min(minX, vertex.x);
            maxX = Math.max(maxX, vertex.x);
            minY = Math.min(minY, vertex.y);
            maxY = Math.max(maxY, vertex.y);
        }
        assertEquals(game.bar[0].barWidth / 40, maxX - minX, 0.001f);
        assertEquals(game.bar[0].barHeight / 40, maxY - minY, 0.001f);
        assertEquals(0, minX + maxX, 0.001f);
        assertNotNull(game.bar[0].block.getFixtureList().get(0).getFilterData());
    }
}
