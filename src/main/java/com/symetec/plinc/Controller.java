/*
 * Acts as the central libGDX Game shared by every screen. create loads all assets synchronously,
 * then builds the camera, a fixed 720x1280 FitViewport, the batches, fonts, sprites, sounds, score
 * animation and UI skin, reads saved settings and opens the TitleScreen. Screens read these public
 * fields, build their stages on the shared viewport and store those stages back in the stage
 * fields here. The ad service comes through the constructor, the purchase manager is assigned from
 * outside before create runs, and adTurn is a counter kept across screens for the game-over
 * screen.
 */
package com.symetec.plinc;

import com.symetec.plinc.Utils.AdService;
import com.symetec.plinc.Utils.Assets;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class Controller extends Game {
    public SpriteBatch batch;
    public FitViewport viewport;
    public OrthographicCamera cam;
    public Assets assets;
    public ShapeRenderer shape;
    public Sound ballToBarSound;
    public Sound ballToGoalSound;
    public Skin skin;
    public Preferences preferences;
    /**
     * Counts finished games between interstitials; it starts at 2, so the first interstitial comes
     * at the second game over.
     */
    public int adTurn;
    public AdService adService;
    TextureAtlas scoreAtlas;
    Animation<TextureRegion> scoreAnimation;

    public Label scoreLabel;

    public final static float PPM = 40;
    /**
     * World size in virtual units; FitViewport scales it to the device while keeping the 9:16
     * ratio, adding bars where the shapes differ.
     */
    public final static float WORLD_WIDTH = 720;
    public final static float WORLD_HEIGHT = 1280;

    public float halfScreenWidth;
    public float halfScreenHeight;
    public float quarterScreenWidth;
    public float quarterScreenHeight;
    public float screenWidth;
    public float screenHeight;

    public Texture labelTexture;
    public BitmapFont headFont;
    public TextureRegion textureRegion;
    public TextureRegionDrawable textureRegionDrawable;
    /**
     * Index 0 holds the "one" texture, 1 "two" and 2 "three".
     */
    public Texture[] countdownTextures = new Texture[3];
    public Image[] countdownImages = new Image[3];
    float animTimePassed = 0;
    public Sprite barSprite;
    public Sprite doubleSprite;
    public Sprite impossibleSprite;
    public Sprite heavySprite;

    public int highScore;
    public boolean musicOn = true;
    public boolean inAppPurchased;

    public Texture pauseTexture;
    public Texture resumeTexture;
    public Button pauseButton;
    public Button resumeButton;

    public PurchaseManager purchaseManager;

    public Stage titleStage;
    public Stage storeStage;
    public Stage gameStage;
    public Stage gameOverStage;
    public Stage infoStage;
    public Stage statsStage;


    public Controller(AdService adService){
        this.adService = adService;
        adTurn = 2;
    }

    @Override
    public void create () {
        cam = new OrthographicCamera();
        viewport = new FitViewport(WORLD_WIDTH,WORLD_HEIGHT,cam);

        assets = new Assets();
        assets.loadAssets();
        // Blocks until the AssetManager reports that everything loadAssets queued has finished
        // loading; each manager.get below needs its asset to be fully loaded.
        while (!assets.manager.update()){
            assets.manager.update();
        }

        shape = new ShapeRenderer();
        batch = new SpriteBatch();

        //numbers for countdown
        countdownTextures[0] = assets.manager.get(assets.oneIconPath,Texture.class);
        countdownTextures[1] = assets.manager.get(assets.twoIconPath,Texture.class);
        countdownTextures[2] = assets.manager.get(assets.threeIconPath,Texture.class);

        //setting up texture and font for labels
        labelTexture = assets.manager.get(assets.scoreFontTexturePath,Texture.class);
        // Linear filtering keeps the font texture smooth when it is scaled.
        labelTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        // The glyphs in head.fnt are read from labelTexture, so that texture must hold the font's
        // glyph page.
        headFont = new BitmapFont(Gdx.files.internal("fonts/head.fnt"),new TextureRegion(labelTexture),false);

        pauseTexture = assets.manager.get(assets.pauseBtnPath,Texture.class);
        resumeTexture = assets.manager.get(assets.resumeBtnPath,Texture.class);

        //this is to setup the images for the countdown, it just creates new image variables
        for (int i = 0; i < 3; i++) {
            countdownImages[i] = new Image();
        }


        //contains all sprites
        barSprite = new Sprite(assets.manager.get(assets.plinkoBarPath,Texture.class));
        impossibleSprite = new Sprite(assets.manager.get(assets.impossibleBallPath,Texture.class));
        doubleSprite = new Sprite(assets.manager.get(assets.doubleBallPath,Texture.class));
        heavySprite = new Sprite(assets.manager.get(assets.heavyBallPath,Texture.class));

        //loading sounds
        ballToBarSound = assets.manager.get(assets.ballToBarPath,Sound.class);
        ballToGoalSound = assets.manager.get(assets.ballToGoalPath,Sound.class);

        //setting up score animation
        scoreAtlas = assets.manager.get(assets.scoreAtlasPath,TextureAtlas.class);
        // Each atlas region is shown for 1/30 s, which plays the frames at 30 per second in atlas
        // order.
        scoreAnimation = new Animation<TextureRegion>(1 / 30f,scoreAtlas.getRegions());

        // Needs nothing loaded; it only derives sizes from the world constants.
        setMeasurements();

        preferences = Gdx.app.getPreferences("plincGame");
        // Defaults when a key was never saved: music on, high score 0, nothing purchased.
        musicOn = preferences.getBoolean("music",true);
        highScore = preferences.getInteger("highScore",0);
        inAppPurchased = preferences.getBoolean("inAppPurchased",false);

        createSkin();

        // The store stage shares the viewport, and with it the camera, used by every other stage.
        storeStage = new Stage(viewport);

        Gdx.input.setCatchMenuKey(true);
        // Catching the back and menu keys stops Android from acting on them, so a press reaches
        // the input processors as an ordinary key event.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        setScreen(new TitleScreen(this,assets));
    }

    @Override
    public void dispose () {
        // The skin also disposes the atlas it was built from, and disposing the manager releases
        // every asset fetched above, so sprites, sounds and textures become invalid afterwards.
        skin.dispose();
        headFont.dispose();
        batch.dispose();
        shape.dispose();
        assets.manager.dispose();
    }

    @Override
    public void resize(int width, int height) {
        // The camera is not recentred, so any position a screen has scrolled it to is kept across
        // resizes.
        viewport.update(width,height);
    }

    @Override
    public void pause(){}

    @Override
    public void resume(){}



    /**
     * Sizes are in world units, not pixels: 720x1280 gives halves of 360 and 640 and quarters of
     * 180 and 320.
     */
    public void setMeasurements() {
        screenWidth = WORLD_WIDTH;
        screenHeight = WORLD_HEIGHT;

        halfScreenWidth = screenWidth / 2;
        halfScreenHeight = screenHeight / 2;

        quarterScreenWidth = screenWidth / 4;
        quarterScreenHeight = screenHeight / 4;
    }

    /**
     * Use this to generate fonts for labels easily
     */
    public Label createLabel(int size, String filePath, String name, Color color){
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(filePath));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();
        return new Label(name,new Label.LabelStyle(font,color));
    }
    public void createSkin(){
        // The atlas regions are added before the JSON is loaded, because the JSON refers to those
        // regions by name. The skin owns the atlas and disposes it with itself.
        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("skin/uiskin.atlas"));
        skin = new Skin(atlas);
        skin.load(Gdx.files.internal("skin/uiskin.json"));
    }
}
