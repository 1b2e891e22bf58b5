/*
 * Builds the main menu on a new Stage kept in game.titleStage: a purple-tinted logo, a play
 * button, an info button, and a row of stats, rate, no-ads and music icons. Each touchDown either
 * swaps the controller's screen for a newly built screen or acts in place. One listener factory
 * serves the sub-buttons and dispatches by comparing the touched button with the fields. Music on
 * and off are two separate actors shown in turn: caseMusic flips game.musicOn, saves it under
 * "music" and swaps which one is visible. The banner ad is hidden here.
 */
package com.symetec.plinc;

import com.symetec.plinc.Utils.Assets;
import com.symetec.plinc.Utils.MyFancyInAppShop;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class TitleScreen implements Screen {

    Controller game;
    Assets assets;

    Image arrowImage;

    public Button playButton, statsButton, rateButton, noAdsButton, musicButton, musicOffButton, infoButton;

    private Image logoImage;

    Table table, table2;

    float screenWidth, screenHeight;

    float arrowX, arrowY;

    public TitleScreen (final Controller game, Assets assets){

        this.game = game;

        this.assets = assets;

        game.titleStage = new Stage(game.viewport);

        logoImage = new Image();

        table = new Table();

        table2 = new Table();

        table.setFillParent(true);
        table2.setFillParent(true);

        screenWidth = Controller.WORLD_WIDTH;
        screenHeight = Controller.WORLD_HEIGHT;

        // Offsets from the world center that rewardMessage uses to place the arrow image.
        arrowX = screenWidth/2-75;
        arrowY = screenHeight/2-270;


        // Logo, play and info are added straight to the stage, while createSubButtons adds the
        // table; this call order sets the stage's drawing order.
        createLogo();
        createPlayBtn();
        createSubButtons();
        createInfoBtn();

        game.adService.showBanner(false);

    }

    @Override
    public void show() {

        Gdx.input.setInputProcessor(game.titleStage);

    }

    @Override
    public void render(float delta) {


        // The stage draws through its own batch and viewport, so these two lines only affect
        // game.batch.
        game.cam.update();
        game.batch.setProjectionMatrix(game.cam.combined);
        Gdx.gl.glClearColor (32f / 255f, 32f / 255f, 32f / 255f, 0);
        Gdx.gl.glClear (GL20.GL_COLOR_BUFFER_BIT);

        game.titleStage.act();
        game.titleStage.draw();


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

    @Override
    public void dispose() {

        game.titleStage.dispose();

    }

    private void createLogo(){

        Texture texture = assets.manager.get(assets.logoPath, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The logo is drawn at a third of its pixel size. Its x centers it, and its y is
        // screenHeight/1.4, about 71% of the way up.
        float imgW = texture.getWidth()/3;
        float imgH = texture.getHeight()/3;

        // Setting the image color tints the white parts of the texture purple.
        logoImage.setColor(Color.PURPLE);
        logoImage.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
        logoImage.setSize(imgW, imgH);
        logoImage.setPosition(screenWidth/2-imgW/2, screenHeight/1.4f);

        game.titleStage.addActor(logoImage);

    }

    private void createPlayBtn(){

        Texture texture = assets.manager.get(assets.playBtnPath, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        playButton = setButtonProperties(texture);
        // The button is half the world wide and a twelfth tall. Its x of screenWidth/4 centers it:
        // a 600 world gives width 300 at x 150.
        playButton.setSize(screenWidth/2, screenHeight/12);
        playButton.setPosition(screenWidth/2- (screenWidth/2)/2, screenHeight/2.2f);

        playButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                game.setScreen(new GameScreen(game, assets));

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });

        game.titleStage.addActor(playButton);

    }

    private void createInfoBtn() {

        Texture texture = assets.manager.get(assets.infoBtnPath, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        infoButton = setButtonProperties(texture);
        // The button is a fixed 70 by 70, inset 15 from the left and top edges.
        infoButton.setSize(70, 70);
        infoButton.setPosition(15, screenHeight - 70 - 15);

        infoButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                game.setScreen(new InfoScreen(game, assets));

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });

        game.titleStage.addActor(infoButton);

    }

    private void createSubButtons(){

        Texture musicIconTexture = assets.manager.get(assets.musicBtnPath, Texture.class);
        Texture statsIconTexture = assets.manager.get(assets.statsBtnPath, Texture.class);
        Texture rateIconTexture = assets.manager.get(assets.rateBtnPath, Texture.class);
        Texture noAdsIconTexture = assets.manager.get(assets.noAdsBtnPath, Texture.class);
        Texture musicOffTexture = assets.manager.get(assets.musicOffBtnPath, Texture.class);

        musicIconTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        statsIconTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rateIconTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        noAdsIconTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        musicOffTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


        statsButton = setButtonProperties(statsIconTexture);
        rateButton = setButtonProperties(rateIconTexture);
        noAdsButton = setButtonProperties(noAdsIconTexture);
        musicButton = setButtonProperties(musicIconTexture);
        musicOffButton = setButtonProperties(musicOffTexture);



        // add stats, rate, no-ads and music buttons to the table
        table.add(statsButton).width(100).height(100).padTop(300);
        // The four cells share one row. Each is 100 by 100 with 300 of top padding, which moves
        // the icons down from the table's centered position.
        table.add(rateButton).width(100).height(100).padTop(300);
        table.add(noAdsButton).width(100).height(100).padTop(300);
        table.add(musicButton).width(100).height(100).padTop(300);

        // The off button sits at absolute coordinates, not in a table cell. It is added to the
        // stage before the table, and only one of the two music buttons is visible at a time.
        musicOffButton.setPosition(460, screenHeight/2 - 200);
        musicOffButton.setSize(100, 100);
        game.titleStage.addActor(musicOffButton);

        // setButtonProperties always builds ImageButtons, so these casts hold.
        setInputListener((ImageButton) statsButton);
        setInputListener((ImageButton) rateButton);
        setInputListener((ImageButton) noAdsButton);
        setInputListener((ImageButton) musicButton);
        setInputListener((ImageButton) musicOffButton);

        game.titleStage.addActor(table);

        // Starting visibility follows the saved music flag.
        if(game.musicOn){
            musicOffButton.setVisible(false);
            musicButton.setVisible(true);
        } else {
            musicOffButton.setVisible(true);
            musicButton.setVisible(false);
        }

    }

    /**
     * Wraps the texture in a region and drawable to make an image-only button. The intermediate
     * objects are stored on shared controller fields, which each call overwrites.
     */
    private ImageButton setButtonProperties(Texture texture){

        game.textureRegion = new TextureRegion(texture);
        game.textureRegionDrawable = new TextureRegionDrawable(game.textureRegion);
        return new ImageButton(game.textureRegionDrawable);
    }

    /**
     * Places two labels in table2, the first 650 below its top padding and both padded 100 on the
     * right, and a 50 by 50 arrow at arrowX, arrowY. The arrow goes on the stage before table2, so
     * the labels draw over it.
     */
    private void rewardMessage(){

        Label rewardLabel = game.createLabel(25, "fonts/Oswald-Medium.ttf", "FOR A LIMITED TIME,", Color.PURPLE);
        Label rewardLabelTwo = game.createLabel(25, "fonts/Oswald-Medium.ttf", "rate Plinc to remove ads!", Color.PURPLE);

        Texture arrowTexture = assets.manager.get(assets.arrowIconPath, Texture.class);
        Sprite sprite = new Sprite(arrowTexture);
        arrowImage = new Image(sprite);


        table2.add(rewardLabel).width(rewardLabel.getWidth()).height(rewardLabel.getHeight()).padTop(650).padRight(100);

        table2.row();

        table2.add(rewardLabelTwo).width(rewardLabelTwo.getWidth()).height(rewardLabelTwo.getHeight()).padRight(100);

        arrowImage.setPosition(arrowX, arrowY);
        arrowImage.setSize(50, 50);


        game.titleStage.addActor(arrowImage);


        game.titleStage.addActor(table2);

    }

    /**
     * Needs rewardMessage to have run first, since arrowImage is only created there. The
     * coordinates are the same as those behind arrowX and arrowY.
     */
    private void animateArrow(){

        arrowImage.setPosition(screenWidth/2-75, screenHeight/2-270);


    }

    private void setInputListener(final ImageButton imageButton){

        imageButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Dispatch is by reference identity, and both music buttons lead to the same
                // toggle.
                if(imageButton == musicButton || imageButton == musicOffButton){
                   caseMusic();
                } else if(imageButton == statsButton) {
                    caseStats();
                } else if(imageButton == rateButton) {
                    caseRate();
                }  else if(imageButton == noAdsButton) {
                    caseNoAds();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });

    }

    private void caseMusic(){

        // Each press inverts the flag and shows the icon for the new state, so on and off swap
        // places.
        if(game.musicOn){
            game.musicOn = false;
            game.preferences.putBoolean("music", game.musicOn);
            musicOffButton.setVisible(true);
            musicButton.setVisible(false);
        } else {

            game.musicOn = true;
            game.preferences.putBoolean("music", game.musicOn);
            musicOffButton.setVisible(false);
            musicButton.setVisible(true);
        }

        // Flushing writes the preferences to storage; before that, putBoolean only changes them in
        // memory.
        game.preferences.flush();

    }

    private void caseStats(){

        game.setScreen(new StatsScreen(game, assets));

    }

    private void caseRate() {

        // The platform's URI handler opens the store listing for this app.
        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.symetec.plinc");

    }

    private void caseNoAds() {

        // The shop is a Screen like the others, built fresh on each press.
        game.setScreen(new MyFancyInAppShop(game, assets));

    }

}
