/*
 * Shows a scrollable information page. The constructor builds a stage on the shared viewport, sets
 * the input processor and adds the info image and a back button, then hides the banner. Input goes
 * through a multiplexer in which the stage sees events first, then a catch-all processor turns
 * vertical drags into camera movement. The stage draws through the controller's shared camera, so
 * moving that camera scrolls the whole page, back button included. The back button opens the
 * TitleScreen.
 */
package com.symetec.plinc;

import com.symetec.plinc.Utils.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class InfoScreen implements Screen {
    Controller game;
    Assets assets;
    Image infoImage;
    float screenWidth;
    float screenHeight;
    InputMultiplexer multiplexer;

    public InfoScreen(Controller game, Assets assets) {
        this.game = game;
        this.assets = assets;
        screenWidth = Controller.WORLD_WIDTH;
        screenHeight = Controller.WORLD_HEIGHT;
        game.infoStage = new Stage(game.viewport);
        infoImage = new Image();
        multiplexer = new InputMultiplexer();
        // Input is set here, when the screen is constructed, because show does nothing.
        handleInput();
        createScreen();
        createBackButton();
        game.adService.showBanner(false);
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        System.out.println(game.cam.position.y);
        Gdx.gl.glClearColor(0.1254902f,0.1254902f,0.1254902f,0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Recomputes the camera matrices after any translation made by touchDragged.
        game.cam.update();
        game.infoStage.act();

        game.infoStage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    private void createScreen(){
        Texture texture = assets.manager.get(assets.infoPagePath, Texture.class);
        float infoImageWidth = texture.getWidth();
        float infoImageHeight = texture.getHeight();

        //set the measurements of image according to texture size
        infoImage.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
        // Sized to the texture's pixel dimensions, so it is drawn at one world unit per texel.
        infoImage.setSize(infoImageWidth,infoImageHeight);
        // Placed with its bottom 1250 units below the world's bottom edge; that lower part comes
        // into view as the camera scrolls down toward its lower limit of -375.
        infoImage.setPosition(0,-1250);
        game.infoStage.addActor(infoImage);
    }
    private void createBackButton(){
        Texture backTexture = assets.manager.get(assets.backBtnPath,Texture.class);
        // 720 / 6 gives a 120x120 button; it is placed at x 20 and y 1160, near the top-left
        // corner.
        final float backButtonWidth = screenWidth / 6;
        float backButtonHeight = screenWidth / 6;
        game.textureRegion = new TextureRegion(backTexture);
        game.textureRegionDrawable = new TextureRegionDrawable(game.textureRegion);
        final Button backButton = new ImageButton(game.textureRegionDrawable);
        backButton.setPosition(backButtonWidth - 100 ,screenHeight - backButtonHeight);
        backButton.setSize(backButtonWidth,backButtonHeight);

        backButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                // The screen changes as soon as the button is pressed, without waiting for the
                // release.
                game.setScreen(new TitleScreen(game,assets));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
            }
        });

        game.infoStage.addActor(backButton);
    }
    private void handleInput(){
        // InputMultiplexer hands each event to its processors in order and stops at the first that
        // returns true, so the stage and its back button see touches before the catch-all.
        multiplexer.addProcessor(game.infoStage);
        // Every method returns true, so all events end here; key presses, including the caught
        // back key, are absorbed with no action.
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return true;
            }

            @Override
            public boolean keyUp(int keycode) {
                return true;
            }

            @Override
            public boolean keyTyped(char character) {
                return true;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                // The delta is in screen pixels; deltaY is scaled to world units, so the content
                // follows the finger on any screen.
                float deltaY = Gdx.input.getDeltaY() * game.viewport.getWorldHeight() / game.viewport.getScreenHeight();
                // scroll the camera vertically, stopping it at the ends of the allowed range
                if((game.cam.position.y >= -375) && (game.cam.position.y <= 640)){
                    game.cam.translate(0, deltaY);
                    game.cam.position.y = MathUtils.clamp(game.cam.position.y, -375, 640);
                }
                else if(game.cam.position.y < -375){
                    game.cam.translate(0,1);
                }
                else if(game.cam.position.y > 640){
                    game.cam.translate(0,-1);
                }
                return true;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return true;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return true;
            }
        });
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Disposes the stage currently held in the shared field, which each new InfoScreen
        // replaces.
        game.infoStage.dispose();
    }
}
