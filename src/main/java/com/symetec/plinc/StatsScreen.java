/*
 * Shows the stored high score in a full-screen table, with a back button that returns to the title
 * screen. The constructor builds a new Stage on the game's shared viewport and keeps it in
 * game.statsStage, so show, render and dispose all work on whichever stage was last assigned
 * there. The back button is added straight to the stage before the table, so the table is drawn
 * over it. The ad banner is shown only when no in-app purchase is recorded.
 */
package com.symetec.plinc;

import com.symetec.plinc.Utils.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class StatsScreen implements Screen {

    Label highscoreLabel, highscoreTextLabel;

    Controller game;
    Assets assets;

    float screenWidth, screenHeight;

    Table table;

    public StatsScreen (final Controller game, Assets assets){

        this.game = game;
        this.assets = assets;

        screenWidth = Controller.WORLD_WIDTH;
        screenHeight = Controller.WORLD_HEIGHT;

        // The stage lives on the controller rather than in this screen, so each new StatsScreen
        // replaces the reference held there.
        game.statsStage = new Stage(game.viewport);

        // create a table
        table = new Table();
        // Fill parent sizes the table to the stage, so its centered rows sit in the middle of the
        // world.
        table.setFillParent(true);


        // set labels
        setLabels();

        // add back button
        createBackButton();

        // add table to stage
        game.statsStage.addActor(table);

        if(!game.inAppPurchased) {
            game.adService.showBanner(true);
        } else {
          game.adService.showBanner(false);
        }

    }

    private void createBackButton(){

        Texture backButtonTexture = assets.manager.get(assets.backBtnPath, Texture.class);

        // Both sides come from screenWidth, which keeps the button square at one sixth of the
        // world width.
        float btnW = screenWidth/6;
        float btnH = screenWidth/6;

        // These controller fields are shared and get overwritten each time any screen builds a
        // button.
        game.textureRegion = new TextureRegion(backButtonTexture);
        game.textureRegionDrawable = new TextureRegionDrawable(game.textureRegion);
        Button backButton = new ImageButton(game.textureRegionDrawable);
        // With a world width of 600, btnW is 100, so x is 0 and the button's top edge meets the
        // top of the world.
        backButton.setPosition(btnW-100, screenHeight-btnH);
        backButton.setSize(btnW, btnH);

        backButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                // The screen switches on press, not release; returning true claims the touch so
                // the stage keeps sending its events here.
                game.setScreen(new TitleScreen(game, assets));

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });

        game.statsStage.addActor(backButton);

    }

    private void setLabels(){

        //highscores text
        highscoreTextLabel = game.createLabel( 80, "fonts/Oswald-Medium.ttf", "HIGHSCORE:", Color.PURPLE);
        float hs1W = highscoreTextLabel.getWidth();
        float hs1H = highscoreTextLabel.getHeight();
        // Each cell is fixed to the label's own size, and expandX gives the row its spare width so
        // the text stays centered.
        table.add(highscoreTextLabel).width(hs1W).height(hs1H).fillX().expandX().center();

        //next row
        table.row();

        //highscore
        highscoreLabel = game.createLabel( 80, "fonts/Oswald-Medium.ttf", "" + game.highScore, Color.PURPLE);
        float hs2W = highscoreLabel.getWidth();
        float hs2H = highscoreLabel.getHeight();
        table.add(highscoreLabel).width(hs2W).height(hs2H).fillX().expandX().center();

        //next row
        table.row();


    }

    @Override
    public void show() {

        // The stage must be the input processor for the back button to receive touches.
        Gdx.input.setInputProcessor(game.statsStage);

    }

    @Override
    public void render(float delta) {

        // Clears to dark gray, 32/255 on each color channel.
        Gdx.gl.glClearColor (32f / 255f, 32f / 255f, 32f / 255f, 0);
        Gdx.gl.glClear (GL20.GL_COLOR_BUFFER_BIT);

        game.statsStage.act();
        game.statsStage.draw();


    }

    @Override
    public void dispose() {

        game.statsStage.dispose();

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }
}
