package com.symetec.plinc;

import android.media.SoundPool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.symetec.plinc.GameObjects.Ball;

import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import phone.Phone;

import static org.robolectric.Shadows.shadowOf;

/** What the game tests share: taps on actors, the live ball and where to put it, and the sounds played. */
final class Play {
    private Play() {
    }

    static void tap(Phone phone, Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        phone.tap(centre.x, centre.y);
    }

    /** Taps PLAY on the title screen. */
    static GameScreen play(Phone phone) {
        tap(phone, ((TitleScreen) phone.game.getScreen()).playButton);
        return (GameScreen) phone.game.getScreen();
    }

    /** The body whose user data is the given kind: 8 the live ball, 10 a bar or goal side. */
    static Body body(GameScreen game, int kind) {
        Array<Body> bodies = new Array<>();
        game.world.getBodies(bodies);
        for (Body body : bodies) {
            if (Integer.valueOf(kind).equals(body.getUserData())) {
                return body;
            }
        }
        return null;
    }

    /** Puts the live ball at x, y pixels, at rest. */
    static void put(GameScreen game, float x, float y) {
        Body ball = body(game, 8);
        ball.setTransform(x / Controller.PPM, y / Controller.PPM, 0);
        ball.setLinearVelocity(0, 0);
    }

    /** Puts the live ball just touching the bottom of the given goal. */
    static void intoGoal(GameScreen game, int goal) {
        Vector2 bottom = game.goalObj.goalBottom[goal].getPosition();
        put(game, bottom.x * Controller.PPM, bottom.y * Controller.PPM + 26);
    }

    /** Puts the live ball the given pixels above the centre of a body, close enough to touch it. */
    static void onto(GameScreen game, Body body, float above) {
        put(game, body.getPosition().x * Controller.PPM, body.getPosition().y * Controller.PPM + above);
    }

    /**
     * Lets the given special ball come into play (chance 0 impossible, 1 double, 2 heavy), brings it
     * to a free spot between the bars and the live ball down onto it.
     */
    static void meet(Phone phone, GameScreen game, int chance, Ball special) {
        game.specialChance = chance;
        phone.frames(1);
        special.ball.setTransform(360 / Controller.PPM, 540 / Controller.PPM, 0);
        special.ball.setLinearVelocity(0, 0);
        put(game, 360, 588);
        phone.frames(2);
    }

    /** Sends the live ball off the bottom of the screen and lets the game-over screen come up. */
    static GameOverScreen gameOver(Phone phone) {
        put((GameScreen) phone.game.getScreen(), 360, -100);
        phone.frames(3);
        return (GameOverScreen) phone.game.getScreen();
    }

    /** How many sounds the game's sound pool has played. */
    static int soundsPlayed() {
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(Gdx.audio, "soundPool"));
        return ReflectionHelpers.<java.util.List<?>>getField(pool, "playedSounds").size();
    }
}
