/*
 * Shows the result after a game ends. The constructor builds a stage on the shared viewport,
 * records and saves a new high score if one was made, and lays out a table of an optional "NEW
 * HIGHSCORE!" row, the score, and restart and home buttons. It then hides the banner and advances
 * the interstitial counter. show routes input to the stage, render clears and draws it, and a
 * touch on a button switches to a new GameScreen or TitleScreen.
 */
package com.symetec.plinc;

import com.symetec.plinc.Utils.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class GameOverScreen implements Screen {
    Controller game;
    Assets assets;

    Button restartButton;
    Button homeButton;
    Label scoreLabel;
    Label highscoreLabel;
    BitmapFont bitmapFont;
    GameScreen gameScreen;
    int score;
    float screenWidth;
    float screenHeight;
    int adPlayCount = 0;

    Table table;
    public GameOverScreen(Controller game, GameScreen gameScreen, Assets assets, int score) {
        this.game = game;
        this.gameScreen = gameScreen;
        this.assets = assets;
        this.score = score;
        screenWidth = Controller.WORLD_WIDTH;
        screenHeight = Controller.WORLD_HEIGHT;
        // The stage is kept in the controller's shared field, which each new GameOverScreen
        // replaces; show, render and dispose all use that field.
        game.gameOverStage = new Stage(game.viewport);

        table = new Table();
        // The table takes the stage's size, so its rows are laid out relative to the whole world
        // area.
        table.setFillParent(true);

        // Runs before the score label is added, so a new-highscore row lands above the score.
        checkHighScore();
        scoreLabel = game.createLabel(200,"fonts/Oswald-Medium.ttf",""+this.score, Color.PURPLE);
        float labelWidth = scoreLabel.getWidth();
        float labelHeight = scoreLabel.getHeight();
        // The cell takes the label's own size, which comes from the 200-pixel font.
        table.add(scoreLabel).width(labelWidth).height(labelHeight).fillX().expandX().center();
        table.row();
        createButtons();
        game.gameOverStage.addActor(table);
        handleAds();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(game.gameOverStage);
    }

    @Override
    public void render(float delta) {
        // Clears to a dark grey whose channels are 32/255 each.
        Gdx.gl.glClearColor(0.1254902f, 0.1254902f, 0.1254902f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.gameOverStage.act();
        game.gameOverStage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    private void createButtons(){
        Texture homeTexture = assets.manager.get(assets.homeBtnPath,Texture.class);
        Texture restartTexture = assets.manager.get(assets.restartBtnPath,Texture.class);
        homeButton = setButtonProperties(homeTexture);
        restartButton = setButtonProperties(restartTexture);

        // The restart button sits 200 units below the score, with the home button in the next row;
        // both are 300x100.
        table.add(restartButton).width(300).height(100).padTop(200);
        table.row();
        table.add(homeButton).width(300).height(100);
        // The casts hold because both fields were assigned ImageButtons just above.
        setInputListener((ImageButton)homeButton);
        setInputListener((ImageButton)restartButton);
    }

    private ImageButton setButtonProperties(Texture texture) {
        // These calls overwrite the controller's shared region and drawable fields each time; the
        // button keeps its own drawable, so later overwrites leave it unchanged.
        game.textureRegion = new TextureRegion(texture);
        game.textureRegionDrawable = new TextureRegionDrawable(game.textureRegion);
        return new ImageButton(game.textureRegionDrawable);
    }
    private void setInputListener(final ImageButton imageButton){
        imageButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                // Compares by identity against fields that createButtons sets before it attaches
                // the listeners.
                if(imageButton == homeButton){
                    game.setScreen(new TitleScreen(game,assets));
                }
                else if(imageButton == restartButton){
                    game.setScreen(new GameScreen(game,assets));
                }
                // Returning true marks the touch as handled, so the stage sends the matching
                // touchUp to this listener.
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
            }
        });
    }

    private void checkHighScore(){
        //if current game is higher than high score
        if(score > game.highScore){
            game.highScore = score;
            game.preferences.putInteger("highScore",game.highScore);
            // flush writes the preference to storage, so the high score survives a restart.
            game.preferences.flush();
            highscoreLabel = game.createLabel(80,"fonts/Oswald-Medium.ttf","NEW HIGHSCORE!",Color.PURPLE);
            float labelWidth = highscoreLabel.getWidth();
            float labelHeight = highscoreLabel.getHeight();
            table.add(highscoreLabel).width(labelWidth).height(labelHeight).fillX().expandX().center();
            table.row();

        }
    }
    private void handleAds(){
        game.adService.showBanner(false);
        // Trace from the start value 2: the first game over raises it to 3, the second shows an ad
        // and resets it to 0, then 1, 2 and 3 follow and the next shows again. Purchasers take
        // neither branch and the counter stays unchanged.
        if((!game.inAppPurchased) && (game.adTurn == 3)){ //show an interstitial once adTurn reaches 3
            game.adService.showInterstitial();
            game.adTurn = 0;
        }
        else if ((!game.inAppPurchased) && (game.adTurn != 3)){
            game.adTurn++;
        }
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
        if (bitmapFont != null) {
            bitmapFont.dispose();
        }
        // Disposes whichever stage is currently in the shared field.
        game.gameOverStage.dispose();
    }
}
