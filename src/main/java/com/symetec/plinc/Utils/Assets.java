/*
 * Holds one libGDX AssetManager plus the internal paths of the game's textures, sounds and score
 * atlas, and queues them all for loading. loadAssets only enqueues them: the manager does the
 * loading as update() or finishLoading() is called. Each asset is then fetched with manager.get,
 * using the same path field and type. Because the paths are public fields, callers can look assets
 * up by the same strings used to load them.
 */
package com.symetec.plinc.Utils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Assets {
    /**
     * The manager owns everything loaded through it, and manager.dispose() releases it all.
     */
    public AssetManager manager = new AssetManager();

    /**
     * Relative paths, which the manager's default resolver reads as internal files.
     */
    public String plinkoBarPath = "sprites/plinko_bar.png";
    public String chaosBallPath = "sprites/chaosBall.png";
    public String impossibleBallPath = "sprites/impossibleBall.png";
    public String doubleBallPath = "sprites/doubleBall.png";
    public String heavyBallPath = "sprites/heavyBall.png";

    public String logoPath = "sprites/plincLogo.png";

    public String oneIconPath = "icons/oneIcon.png";
    public String twoIconPath = "icons/twoIcon.png";
    public String threeIconPath = "icons/threeIcon.png";
    public String arrowIconPath = "icons/arrowIcon.png";

    public String scoreFontTexturePath = "fonts/head.png";

    public String pauseBtnPath = "buttons/pauseBtn.png";
    public String playBtnPath = "buttons/playBtn.png";
    public String resumeBtnPath = "buttons/resumeBtn.png";

    public String musicBtnPath = "buttons/musicBtn.png";
    public String statsBtnPath = "buttons/statsBtn.png";
    public String rateBtnPath = "buttons/rateBtn.png";

    public String noAdsBtnPath = "buttons/noAdsBtn.png";
    public String musicOffBtnPath = "buttons/musicOffBtn.png";
    public String backBtnPath = "buttons/backBtn.png";

    public String infoBtnPath = "buttons/infoBtn.png";
    public String restoreBtnPath = "buttons/restoreBtn.png";
    public String purchaseBtnPath = "buttons/purchaseBtn.png";

    public String homeBtnPath = "buttons/homeBtn.png";
    public String restartBtnPath = "buttons/restartBtn.png";

    /**
     * Loaded as Sound, so each clip is decoded and kept fully in memory.
     */
    public String ballToBarPath = "sounds/ballToBar.wav";
    public String ballToGoalPath = "sounds/ballToGoal.wav";

    public String infoPagePath = "infoScreen/screen.png";

    /**
     * Loading the atlas also loads the page images it names, as dependencies.
     */
    public String scoreAtlasPath = "animation/scoreAnimationPack.atlas";

    /**
     * Calling manager.get for any of these before loading finishes throws, so a loading step must
     * run between this call and first use.
     */
    public void loadAssets() {
        manager.load(plinkoBarPath, Texture.class);
        manager.load(chaosBallPath, Texture.class);
        manager.load(impossibleBallPath, Texture.class);
        manager.load(doubleBallPath, Texture.class);
        manager.load(heavyBallPath, Texture.class);

        manager.load(logoPath, Texture.class);

        manager.load(oneIconPath, Texture.class);
        manager.load(twoIconPath, Texture.class);
        manager.load(threeIconPath, Texture.class);
        manager.load(arrowIconPath, Texture.class);

        manager.load(scoreFontTexturePath, Texture.class);

        manager.load(pauseBtnPath, Texture.class);
        manager.load(playBtnPath, Texture.class);
        manager.load(resumeBtnPath, Texture.class);

        manager.load(musicBtnPath, Texture.class);
        manager.load(statsBtnPath, Texture.class);
        manager.load(rateBtnPath, Texture.class);

        manager.load(noAdsBtnPath, Texture.class);
        manager.load(musicOffBtnPath, Texture.class);
        manager.load(backBtnPath, Texture.class);

        manager.load(infoBtnPath, Texture.class);
        manager.load(restoreBtnPath, Texture.class);
        manager.load(purchaseBtnPath, Texture.class);

        manager.load(homeBtnPath, Texture.class);
        manager.load(restartBtnPath, Texture.class);

        // get must ask for Sound.class with this path, or the lookup fails.
        manager.load(ballToBarPath, Sound.class);
        manager.load(ballToGoalPath, Sound.class);

        manager.load(infoPagePath, Texture.class);

        // The only TextureAtlas here; its regions are read from the loaded atlas rather than by
        // separate texture paths.
        manager.load(scoreAtlasPath, TextureAtlas.class);
    }


}
