/*
 * Turns horizontal drag into a bar angle and sends the back key to the title screen. barAngle is
 * public and starts at 0, and each drag adds 0.025 per pixel of horizontal movement.
 */
package com.symetec.plinc.Utils;

import com.symetec.plinc.Controller;
import com.symetec.plinc.GameScreen;
import com.symetec.plinc.TitleScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

public class UserInput extends InputAdapter {

    GameScreen gameScreen;
    Controller game;
    public float barAngle;

    public UserInput(GameScreen gameScreen, Controller game){
        this.gameScreen = gameScreen;
        this.game = game;
        barAngle = 0;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        float dx = Gdx.input.getDeltaX();

        if (dx < 0) {
            // Both branches add dx times 0.025, so a drag of 40 pixels to the left changes the
            // angle by -1.0; a dx of 0 leaves it unchanged.
            barAngle += dx * 0.025f;
        }
        else if (dx > 0) {
            barAngle += dx * 0.025f;
        }

        return true;
    }

    @Override
    public boolean keyDown(int keycode) {
        // Only the Android back key is consumed here; a new TitleScreen is built with the
        // Controller's assets.
        if ( keycode == Input.Keys.BACK) {
            game.setScreen(new TitleScreen(game,game.assets));
            return true;
        }
        else{
            return false; // Let the system handle the default process
        }
    }

}
