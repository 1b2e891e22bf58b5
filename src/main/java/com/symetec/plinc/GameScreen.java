/*
 * Runs one round of a falling-ball game as a libGDX screen over a Box2D world with zero gravity.
 * Thirty-three bars turn to a shared angle taken from user input, and balls are pushed down
 * through them toward four goal bottoms, one of which is the current target. show() builds the
 * world, bars, balls, goals and stage UI. Each RUN frame then steps the physics and draws in
 * draw(), and applies per-mode rules and draws the bars in update(); PAUSE frames only redraw. The
 * mode, the pending-creation flags, score, targetGoal and specialChance are shared mutable fields
 * that decide which reset, filter and impulse steps run each frame, and a live ball leaving the
 * screen in NORMAL mode ends the game.
 */
package com.symetec.plinc;

import com.symetec.plinc.GameObjects.Ball;
import com.symetec.plinc.GameObjects.Bar;
import com.symetec.plinc.GameObjects.Goal;
import com.symetec.plinc.Utils.Assets;
import com.symetec.plinc.Utils.ContactListener;
import com.symetec.plinc.Utils.UserInput;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

/**
 * Screen holding the whole play state; objects are built in show(), not the constructor, so no
 * method that touches world, bars or balls may run before show().
 */
public class GameScreen extends ScreenAdapter {

    /**
     * NORMAL is the base mode and the only one that spawns special balls and can end the game; the
     * other three each have a pending flag that update() handles once on entry.
     */
    public enum Mode {NORMAL, IMPOSSIBLE, DOUBLE, HEAVY}

    /**
     * RUN steps physics and game logic every frame; PAUSE freezes bodies and only redraws them
     * with the stage on top.
     */
    public enum State {RUN, PAUSE}

    public Mode mode;
    private State state;

    Controller game;
    Assets assets;
    UserInput userInput;
    FPSLogger fpsLogger;

    // BOX2D.
    public World world;
    private Box2DDebugRenderer box2DDebugRenderer;
    /**
     * 6 rows of 5 grid bars fill indices 0-29, and indices 30-32 are extra bars that
     * setBarLocation puts at x = 0 on the three odd rows.
     */
    private static final int numBars = 33;
    Bar[] bar;
    /**
     * ball is the live ball the game tracks; ball2 is created above the top edge (screenHeight +
     * 20) and is only drawn while its ballActive is set.
     */
    private Ball ball, ball2;
    public Ball impossibleBall, doubleBall, heavyBall;
    private float ballStartPosition;
    /**
     * targetGoal (0..3) picks which goal bottom gets the target filter; specialChance (0..4)
     * spawns a special ball only for values 0, 1 and 2, so each draw has a 3 in 5 chance of
     * spawning one.
     */
    public int score, targetGoal, specialChance;
    Goal goalObj;
    Table table;

    //CONTACT LISTENER.
    ContactListener contactListener;

    // INPUT.
    private InputMultiplexer multiplexer;

    // ON SCREEN LABELS.
    public Vector2 liveBallPos;
    /**
     * Pixel point the score animation is centred on; playScoreAnimation subtracts 60 from each
     * axis when drawing.
     */
    public Vector2 scoreAnimationPos;
    public Label label1, label4, label5, label8;

    // STATE FLAGS.
    public boolean startLabelFade;
    /**
     * resetBall makes checkBallBoundaries report the live ball as out of bounds, so the next
     * update respawns it even while it is on screen.
     */
    public boolean resetBall, isGameOver, impossibleCreationPending, doubleCreationPending, heavyCreationPending, playScoringAnimation;
    /**
     * Seconds the live ball has waited since its last reset; applyBallImpulse does not push it
     * until this reaches 3.
     */
    private float deltaCounter;
    private boolean ballTwoFalling;

    /**
     * Only sets counters and flags and hides the banner; the bar array is allocated here but its
     * elements are filled in show().
     */
    public GameScreen(Controller game, Assets assets){
        bar = new Bar[numBars];
        score = 0; //reset score counter when new game starts.
        resetBall = false;
        deltaCounter = 0; //delta time spent off the starting bar.
        impossibleCreationPending = false;
        doubleCreationPending = false;
        heavyCreationPending = false;
        ballTwoFalling = false;
        isGameOver = false;   //initialise game over.
        startLabelFade = false;
        playScoringAnimation = false;

        this.game = game;
        this.assets = assets;
        this.game.adService.showBanner(false); //hide banner ad on game screen.
    }

    /**
     * Order matters here: userInput must exist before setBarLocation, which reads
     * userInput.barAngle, and the stage must exist before the label and buttons add actors to it.
     * goalObj and ball must both exist before setGoalContactFilter, which refilters the goal
     * fixtures and ball.fixture.
     */
    @Override
    public void show() {
        state = State.RUN;
        mode = Mode.NORMAL;

        assets.manager.update();

        //configure game behaviour.
        userInput = new UserInput(this, game);
        // Zero gravity means balls move down only through the impulses from applyBallImpulse; the
        // second argument lets resting bodies sleep, and those impulses pass wake = true.
        world = new World(new Vector2(0,0), true);
        box2DDebugRenderer = new Box2DDebugRenderer();
        game.gameStage = new Stage(game.viewport); //set up ui stage.
        multiplexer = new InputMultiplexer();
        fpsLogger = new FPSLogger();
        liveBallPos = new Vector2(0,0);
        scoreAnimationPos = new Vector2(0,0);

        table = new Table();
        table.setFillParent(true);

        //create in-game ui elements.
        createLabel(score);
        createPauseBtn();
        createResumeBtn();

        //create game objects.
        for(int i = 0; i < bar.length; i++){
            bar[i] = new Bar(this, game, world ,randInt(0,2)); //add initial bars.
            // Used only in IMPOSSIBLE mode, where it is added to the shared bar angle so each bar
            // sits at its own angle.
            bar[i].randomOffset = randInt(0, 360);
        }
        // Bars must be placed before any call to getBallStartPositionX, which reads bar positions.
        setBarLocation(); //set screen & geometric location of bars.
        ballStartPosition = getBallStartPositionX(randInt(0,3)); //set initial start position.
        // Start x is a pixel value taken from one of bars 5-8, and the start y sits an eighth of a
        // quarter screen width below the top edge.
        ball = new Ball(this, game, world, ballStartPosition, game.screenHeight-game.quarterScreenWidth/8,  8, 0.9f, 0.2f, (game.quarterScreenWidth/8)); //YES, create initial ball instance!
        ball2 = new Ball(this, game, world, ballStartPosition, game.screenHeight+20,  88, 0.9f, 0.2f, (game.quarterScreenWidth/8)); //for 2nd ball in double mode.
        impossibleBall = new Ball(this, game, world, getBallStartPositionX(randInt(0,3)), game.screenHeight/1.2f, 20, 0.99f, 0.2f, (game.quarterScreenWidth/6));
        doubleBall = new Ball(this, game, world, getBallStartPositionX(randInt(0,3)), game.screenHeight/1.2f, 21, 0.99f, 0.2f, (game.quarterScreenWidth/6));
        heavyBall = new Ball(this, game, world, getBallStartPositionX(randInt(0,3)), game.screenHeight/1.2f, 22, 0.99f, 0.2f, (game.quarterScreenWidth/6));
        // Both are rolled again on every resetBall(), so the first target and special pick hold
        // only until the live ball is first reset.
        specialChance = randInt(0,4);
        targetGoal = randInt(0,3);
        goalObj = new Goal(this, game, world, bar); //YES, create initial goal instance!
        setGoalContactFilter(); //initial setting of goal contact filter.

        //apply input filters.
        multiplexer.addProcessor(game.gameStage); //APPLY TO ALL GAME ELEMENTS ADDED TO GAME STAGE, INCLUDING, PAUSE/RESUME BUTTONS & SCORE LABEL.
        // The stage is added first so taps on the pause and resume buttons, whose touchDown
        // returns true, are consumed there and never reach userInput.
        multiplexer.addProcessor(userInput);

        //create contact listener object.
        contactListener = new ContactListener(this, game, assets);
        // Must follow creation of every body above, because collisions during the first world.step
        // are reported to this listener.
        world.setContactListener(contactListener);

        createScoreNotificationLabels();

    }

    @Override
    public void render(float delta) {
        // RUN draws before update, so bars drawn in update end up on top of the balls and the
        // stage drawn in draw(); PAUSE never calls world.step, so every body stays exactly where
        // it was.
        switch (state){
            case RUN:
                // LOGIC.
                draw();
                update(delta);
                fpsLogger.log();
                break;

            case PAUSE:
                game.cam.update(); //IMPORTANT TO PROPERLY DRAW ELEMENTS IN PAUSE SCREEN
                // No clear colour is set in this branch, so the colour last set by draw() is used.
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                drawPausedScreen(delta);
                game.gameStage.act();
                game.gameStage.draw();
        }
    }

    /**
     * Steps the world by a fixed 1/60 s with 6 velocity and 2 position iterations whatever the
     * real frame time, so game speed follows the frame rate. Goals are handled before balls, and
     * the stage is drawn last within this method.
     */
    private void draw() {

        // update world.
        world.step(1/60f,6,2);

        game.cam.update();
        game.shape.setProjectionMatrix(game.cam.combined);
        game.batch.setProjectionMatrix(game.cam.combined);

        //clear screen.
        Gdx.gl.glClearColor(32f/255f, 32f/255f, 32f/255f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //attach sprites to relevant objects in correct position.
        attachGoalSkinUtil(targetGoal);

        //render live ball.
        ball.attachBallSkin(ball.ball);

        if(ball2.ballActive){
            ball2.attachBallSkin(ball2.ball); //attach ball2 sprite.
        }
        if(impossibleBall.ballActive) impossibleBall.attachBallSkin(impossibleBall.ball);
        if(doubleBall.ballActive) doubleBall.attachBallSkin(doubleBall.ball);
        if(heavyBall.ballActive) heavyBall.attachBallSkin(heavyBall.ball);

        game.gameStage.act(); //update gameStage.
        game.gameStage.draw();
        Gdx.input.setInputProcessor(multiplexer); //set game stage and input as input processor.

    }

    /**
     * sweepDeadBodies runs first so bodies flagged for deletion are gone before any mode logic
     * reads them. In every branch resetBall() comes before setGoalContactFilter(), because
     * resetBall rolls a new targetGoal that the filter must then apply.
     */
    private void update(float delta) {

        //detect and delete dead bodies that are yet to be deleted.
        sweepDeadBodies();

        //POST-TRANSITION CODE.
        switch(mode){
            case NORMAL:
                fadeNotificationLabels();
                //if game over.
                checkGameOver();
                if(checkBallBoundaries(ball.ball)){ //if live ball is outside bounds ==> reset ball and clear bonus balls and modes.
                    resetBall();
                    clearSpecialBalls();
                    setGoalContactFilter();
                }
                // Special balls are spawned and pushed only in NORMAL mode; the challenge modes
                // below clear them on entry.
                applyBallImpulse(ball.ball, delta);
                specialItems(delta);
                break;

            case IMPOSSIBLE:
                //to reset ball appropriately coz first "checkBallBoundaries" function in the update function will kick off execution.
                if(impossibleCreationPending){
                    clearSpecialBalls();
                    resetBall();
                    setGoalContactFilter();
                    impossibleCreationPending = false;
                }
                // In challenge modes leaving the screen does not end the game; it resets the ball
                // and returns to NORMAL.
                if(checkBallBoundaries(ball.ball)){
                    resetBall();
                    setGoalContactFilter();
                    setModeState(Mode.NORMAL);
                }
                applyBallImpulse(ball.ball, delta);
                break;

            case DOUBLE:
                if(doubleCreationPending){
                    clearSpecialBalls();
                    resetBall();
                    setGoalContactFilter();
                    doubleCreationPending = false;
                }
                if(checkBallBoundaries(ball.ball)){
                    resetBall();
                    clearSpecialBalls();
                    setGoalContactFilter();
                    // Returns every bar's user data to 10, so DOUBLE mode's marks do not carry
                    // into NORMAL, where all bars are drawn anyway.
                    resetBarUserData();
                    setModeState(Mode.NORMAL);
                }
                applyBallImpulse(ball.ball, delta);
                break;

            case HEAVY:
                if(heavyCreationPending){
                    clearSpecialBalls();
                    resetBall();
                    setGoalContactFilter();
                    // Box2D does not update a body's mass when fixture density changes until
                    // resetMassData() is called, so each density change here is followed by that
                    // call.
                    ball.fixture.setDensity(0.4f);
                    ball.fixture.setRestitution(0.5f);
                    ball.ball.resetMassData();
                    heavyCreationPending = false;
                }
                if(checkBallBoundaries(ball.ball)){
                    resetBall();
                    setGoalContactFilter();
                    // Restores the live ball's own density and a restitution of 0.2f before
                    // handing back to NORMAL.
                    ball.fixture.setDensity(ball.ballDensity);
                    ball.fixture.setRestitution(0.2f);
                    ball.ball.resetMassData();
                    setModeState(Mode.NORMAL);
                }
                applyBallImpulse(ball.ball, delta);
                break;
            default:
        }

        //rotate, apply & render bar transforms & sprites...
        game.batch.begin();
        // Every bar is teleported to its own centre with the new angle each frame, so bars rotate
        // in place and never drift; drawing shares the single batch begin/end around the loop.
        for(int i = 0; i < bar.length; i++){
            Vector2 barLoc = bar[i].block.getWorldCenter();
            if(mode == Mode.NORMAL || mode == Mode.DOUBLE || mode == Mode.HEAVY){
                bar[i].block.setTransform(barLoc.x, barLoc.y, userInput.barAngle);
            }
            else if (mode == Mode.IMPOSSIBLE){
                // Adds each bar's fixed random offset to the shared angle, so bars in this mode
                // point in different directions.
                bar[i].block.setTransform(bar[i].block.getWorldCenter(), userInput.barAngle + bar[i].randomOffset);
            }
            attachBarSkin(bar[i], delta); //apply bar skin with sprite to bar.
        }
        game.batch.end();
    }

    /**
     * Redraws the frozen scene without stepping the world or handling mode logic. Unlike draw(),
     * at most one special ball is drawn, checked in the order impossible, double, heavy.
     */
    private void drawPausedScreen(float delta) {
        //attach sprites to relevant objects in correct position.
        attachGoalSkinUtil(targetGoal);

        //render live ball.
        ball.attachBallSkin(ball.ball);
        if(ball2.ballActive){
            ball2.attachBallSkin(ball2.ball); //attach ball2 sprite.
        }
        //render in-play special balls (if active).
        if(impossibleBall.ballActive){
            impossibleBall.attachBallSkin(impossibleBall.ball);
        }
        else if(doubleBall.ballActive){
            doubleBall.attachBallSkin(doubleBall.ball);
        }
        else if(heavyBall.ballActive){
            heavyBall.attachBallSkin(heavyBall.ball);
        }
        game.batch.begin();
        for(int i = 0; i < bar.length; i++){
            attachBarSkin(bar[i], delta); //apply bar skin with sprite to bar.
        }
        game.batch.end();
    }

    /**
     * Unboxes each bar's user data as an int, so every bar must carry an Integer there; a null or
     * other type throws.
     */
    public void resetBarUserData(){
        for(int i = 0; i < bar.length; i++){
            if((int)bar[i].block.getUserData() != 10){ //return special bars to the default user data value of 10.
                bar[i].block.setUserData(10);
            }
        }
    }

    /**
     * Runs every NORMAL frame, so the ball picked by specialChance is created again whenever it is
     * inactive and specialChance has not changed. Every active special ball is pushed, whatever
     * specialChance now is.
     */
    private void specialItems(float delta){
        //SPECIAL ITEMS: spawn the special ball picked by specialChance when it is not already active.
        //spawn IMPOSSIBLE BALL.
        if(specialChance == 0){
            if(!impossibleBall.ballActive){
                impossibleBall.ball = impossibleBall.createBall(getBallStartPositionX(randInt(0,3)), game.screenHeight/1.2f);
                impossibleBall.ballActive = true;
            }
        }
        if(impossibleBall.ballActive){
            applyBallImpulse(impossibleBall.ball, delta);
        }
        //spawn DOUBLE BALLS.
        if(specialChance == 1){
            if(!doubleBall.ballActive){
                doubleBall.ball = doubleBall.createBall(getBallStartPositionX(randInt(0,3)), game.screenHeight/1.2f);
                doubleBall.ballActive = true;
            }
        }
        if(doubleBall.ballActive){
            applyBallImpulse(doubleBall.ball, delta);
        }
        //spawn HEAVY BALLS.
        if(specialChance == 2){
            if(!heavyBall.ballActive){
                heavyBall.ball = heavyBall.createBall(getBallStartPositionX(randInt(0,3)), game.screenHeight/1.2f);
                heavyBall.ballActive = true;
            }
        }
        if(heavyBall.ballActive){
            applyBallImpulse(heavyBall.ball, delta);
        }
    }

    /**
     * Identity test on the Body picks the live ball. Example at 60 fps: after a reset the live
     * ball waits about 180 frames before pushes start. Each push adds the same downward impulse
     * per frame, and with zero gravity the fall keeps speeding up. deltaCounter keeps growing
     * after 3 and is cleared only by resetBall().
     */
    private void applyBallImpulse(Body b, float delta){
        //the live ball is only pushed down once deltaCounter reaches 3, other balls always.
        if(b == ball.ball){
            if(deltaCounter >= 3){
                b.applyLinearImpulse(new Vector2(0,-0.2f), b.getWorldCenter(), true);
            }
            deltaCounter += delta;
        }
        else{
            b.applyLinearImpulse(new Vector2(0,-0.2f), b.getWorldCenter(), true);
        }
    }

    /**
     * Bounds are in world metres: the ball may go one bar width past either side edge and down to
     * y = 0, and there is no top limit. Game over is flagged only for the live ball in NORMAL
     * mode. When the ball is in bounds, the resetBall flag still forces a true result.
     */
    private boolean checkBallBoundaries(Body b){
        Vector2 ballLoc = b.getPosition();
        float leftBound = -(bar[0].barWidth/Controller.PPM);
        float rightBound = (game.screenWidth+bar[0].barWidth)/Controller.PPM;
        if(ballLoc.x < leftBound || ballLoc.y < 0 || ballLoc.x > rightBound){ //use 40 as per device ppm.
            if(b == ball.ball){
                if(mode == Mode.NORMAL){
                    isGameOver = true;
                }
            }
            return true;
        }
        else{
            if(resetBall){
                return true;
            }
            return false;
        }
    }


    /**
     * Moves only the live ball. It clears the force flag and the launch delay and rolls a new
     * start column, target goal and special pick. The stored start x is in pixels, so it is
     * divided by PPM for setTransform. Both velocities are zeroed so the previous fall does not
     * carry over; the goal filter is not touched here, so callers follow with
     * setGoalContactFilter.
     */
    private void resetBall(){
        //re-position ball at a random start position & reset speed.
        resetBall = false;
        deltaCounter = 0;
        ball.ballStartPosX = getBallStartPositionX(randInt(0,3));
        targetGoal = randInt(0,3);
        specialChance = randInt(0,4);
        ball.ball.setTransform(ball.ballStartPosX/Controller.PPM, (game.screenHeight-(game.quarterScreenWidth/8))/Controller.PPM, 0);
        ball.ball.setLinearVelocity(0,0);
        ball.ball.setAngularVelocity(0);
    }

    /**
     * Fills a rectangle reaching 100 px past every screen edge with the shape renderer's current
     * colour, covering the whole view; it opens its own filled pass, so it must be called outside
     * any other shape pass.
     */
    public void challengeModeTransition(){
        game.shape.begin(ShapeRenderer.ShapeType.Filled);
        game.shape.rect(-100, -100, game.screenWidth + 200, game.screenHeight + 200);
        game.shape.end();
    }

    /**
     * Plays the animation once (no looping) using the shared animTimePassed, which is never reset
     * here. A caller must zero it before the next playback, or isAnimationFinished is already true
     * and the flag is cleared on the first frame.
     */
    public void playScoreAnimation(float delta){
        game.batch.begin();
        game.animTimePassed += delta;
        System.out.println("X: " + scoreAnimationPos.x + "Y: " + scoreAnimationPos.y);
        game.batch.draw(game.scoreAnimation.getKeyFrame(game.animTimePassed, false), scoreAnimationPos.x - 60, scoreAnimationPos.y - 60);
        game.batch.end();
        if(game.scoreAnimation.isAnimationFinished(game.animTimePassed)){
            playScoringAnimation = false;
        }
    }

    /**
     * Example with a 500 x 800 screen: xSep = 100 and ySep = 100. Rows 0, 2 and 4 put bars at x =
     * 50..450, while rows 1, 3 and 5 are shifted half a gap to x = 100..500. Rows sit at y = 200,
     * 300 ... 700, leaving two gaps free at the bottom. All pixel values are divided by PPM to get
     * world metres.
     */
    private void setBarLocation(){
        // screen params.
        float xSegNo = 5; //the no. of items in the x direction.
        float ySegNo = 6; //the no. of items in the y direction.
        float xStart = 0; ////where the drawing should start in x direction.
        float yStart = 0; ////where the drawing should start in y direction.
        float xSep = game.screenWidth/xSegNo; //gives the x separation in pixels.
        float ySep = game.screenHeight/8; //gives the y separation in pixels.
        xStart = xSep/2; // space from left edge of the screen to start of the bars in x direction.
        yStart = ySep*2; // space from bottom edge of screen to start of the bars in y direction.
        float [] middleBarY = new float[3]; //initialise array for preserving location positioning of middle row.

        // Grid coordinates are filled row by row, so bar index = row * 5 + column;
        // getBallStartPositionX depends on this numbering.
        int c = 0;
        // Float loop counters double as the stored grid column and row; c runs 0..29, so row r,
        // column k is bar r*5 + k.
        for(float i = 0; i < ySegNo; i++){
            for(float k = 0; k < xSegNo; k++){
                bar[c].screenPos.x = k;
                bar[c].screenPos.y = i;
                c+=1; // give every bar a screen y and x position to keep location tracking info.
            }
        }

        // Stops before index 30 so the three extra bars are placed only by the odd-row branch.
        // That branch repeats their setTransform for each of the five bars in the row, which is
        // harmless because every bar in a row shares one y.
        for(int i = 0; i < bar.length-3; i++){
            if(bar[i].screenPos.y != 1 && bar[i].screenPos.y != 3 && bar[i].screenPos.y != 5){

                bar[i].block.setTransform(((bar[i].screenPos.x * xSep) + xStart)/Controller.PPM, ((bar[i].screenPos.y * ySep) + yStart)/Controller.PPM, userInput.barAngle); //align bars to the screen.
            }
            else{  // shifted alignment for bars in odd rows.
                bar[i].block.setTransform((((bar[i].screenPos.x * xSep) + (xStart *2)))/Controller.PPM, (((bar[i].screenPos.y * ySep) + yStart))/Controller.PPM, userInput.barAngle); //align bars to the screen.
                if(bar[i].screenPos.y == 1){
                    middleBarY[0] = bar[i].block.getPosition().y;
                    // Stored y is already in metres, and x = 0 puts the extra bar at the left
                    // edge, filling the gap the half-gap shift leaves there.
                    bar[30].block.setTransform(0, middleBarY[0], userInput.barAngle); // align extra bar to this row's baseline.
                }
                if(bar[i].screenPos.y == 3){
                    middleBarY[1] = bar[i].block.getPosition().y;
                    bar[31].block.setTransform(0, middleBarY[1], userInput.barAngle); // align extra bar to this row's baseline.
                }
                if(bar[i].screenPos.y == 5){
                    middleBarY[2] = bar[i].block.getPosition().y;
                    bar[32].block.setTransform(0, middleBarY[2], userInput.barAngle); // align extra bar to this row's baseline.
                }
            }
        }
    }

    /**
     * Hands this screen and the final score to the game-over screen; it triggers only once
     * checkBallBoundaries has set isGameOver on an earlier call.
     */
    private void checkGameOver() {
        if(isGameOver){
            game.setScreen(new GameOverScreen(game, this, assets, score));
        }
    }

    /**
     * Target fixtures get category 18 and mask 10, and all others 6 and 8. Example with targetGoal
     * = 2: bottom fixture 2 and side fixtures 2 and 3, the two sides flanking that bottom, get the
     * target values. refilter() is needed on every changed fixture, and on the ball, so contacts
     * already in progress are re-evaluated with the new bits.
     */
    private void setGoalContactFilter(){
        Filter bottomFilter = new Filter();
        Filter sideFilter = new Filter();

        for(int i = 0; i < 4; i++){
            if(i != targetGoal){
                bottomFilter.categoryBits = 6;
                bottomFilter.maskBits = 8;
                goalObj.goalBottomFixture[i].setFilterData(bottomFilter);
            }
            else{
                bottomFilter.categoryBits = 18;
                bottomFilter.maskBits = 10;
                goalObj.goalBottomFixture[i].setFilterData(bottomFilter);
            }
            goalObj.goalBottomFixture[i].refilter();
        }

        for(int i = 0; i < 5; i++){
            if(i == targetGoal || i-1 == targetGoal){ //set corner filters to two neighbouring goal bottom filters as they kick off goal notification.
                sideFilter.categoryBits = 18;
                sideFilter.maskBits = 10;
                goalObj.goalSideFixture[i].setFilterData(sideFilter);
            }
            else{
                sideFilter.categoryBits = 6;
                sideFilter.maskBits = 8;
                goalObj.goalSideFixture[i].setFilterData(sideFilter);
            }
            goalObj.goalSideFixture[i].refilter();
        }
        ball.fixture.refilter();
    }

    /**
     * One shared sprite is moved, sized and drawn per bar. The body position is converted from
     * metres to pixels and shifted by half the bar size because the sprite is placed by its
     * lower-left corner, and the origin is set to the centre so rotation matches the body. Box2D
     * radians are turned into degrees for the sprite.
     */
    private void attachBarSkin(Bar b, float dt){
        Vector2 pos = b.block.getPosition();
        float angle = b.block.getAngle();

        game.barSprite.setPosition(pos.x * Controller.PPM - b.barWidth / 2, pos.y * Controller.PPM - b.barHeight / 2);
        game.barSprite.setOrigin(b.barWidth / 2, b.barHeight / 2);
        game.barSprite.setRotation(angle*MathUtils.radiansToDegrees);
        game.barSprite.setSize(b.barWidth, b.barHeight);
        //color bar sprite according to the current mode.
        switch (mode){
            case NORMAL:
                game.barSprite.setColor(Color.valueOf("b1dbd6"));
                game.barSprite.draw(game.batch);
                break;
            case IMPOSSIBLE:
                game.barSprite.setColor(Color.valueOf("e482ef"));
                game.barSprite.draw(game.batch);
                break;
            case DOUBLE:
                // In DOUBLE mode only bars whose user data is 1010 are drawn; the rest stay in the
                // world but are invisible.
                if((int)b.block.getUserData() == 1010){
                    game.barSprite.setColor(Color.WHITE);
                    game.barSprite.draw(game.batch);
                }
                break;
            case HEAVY:
                game.barSprite.setColor(Color.valueOf("82efbe"));
                game.barSprite.draw(game.batch);
                break;
            default:
        }

    }

    /**
     * Draws the three non-target goal bottoms first and the target last so it sits on top;
     * targetGoal stays within 0..3 because it only ever comes from randInt(0,3).
     */
    private void attachGoalSkinUtil(int target){
        int i;
        int targetIndex = 0; //target goal.

        for(i = 0; i < 4; i++){
            if(target == i){
                targetIndex = i;
            }
            else{
                goalObj.attachGoalBottomSkin(goalObj.goalBottom[i], target, i);
            }
        }

        goalObj.attachGoalBottomSkin(goalObj.goalBottom[targetIndex], target, targetIndex); //draw target goal last.

        for (i = 0; i < 5; i++){
            goalObj.attachGoalSideSkin(goalObj.goalSide[i], target, i);
        }
    }

    /**
     * Bars 5-8 are row 1, columns 0-3 (the shifted row), so start x is a bar's x converted back to
     * pixels. With a 500 px wide screen n = 0..3 gives 100, 200, 300, 400, and any n above 2 gives
     * the column-3 value.
     */
    private float getBallStartPositionX(int n){
        float barX1 = bar[5].block.getPosition().x*Controller.PPM;
        float barX2 = bar[6].block.getPosition().x*Controller.PPM;
        float barX3 = bar[7].block.getPosition().x*Controller.PPM;
        float barX4 = bar[8].block.getPosition().x*Controller.PPM;

        if(n == 0){
            return barX1;
        }
        else if (n == 1){
            return barX2;
        }
        else if (n == 2){
            return barX3;
        }
        else return barX4;
    }

    /**
     * Returns yStart + index * ySep for index 0..4, with yStart set half a gap above the lowest
     * bar row; with an 800 px tall screen that is 250, 350 ... 650, midway between bar rows. Any
     * other index gives 0.
     */
    private float getBallStartPositionY(int index){
        float ySep = game.screenHeight/8;
        float yStart = ySep*2.5f;
        float[] barY = new float[5];
        barY[0] = yStart;
        barY[1] = (1*ySep) + yStart;
        barY[2] = (2*ySep) + yStart;
        barY[3] = (3*ySep) + yStart;
        barY[4] = (4*ySep) + yStart;

        for(int i = 0; i < barY.length; i++){
            if(i == index){
                return barY[i];
            }
        }
        return 0;
    }

    /**
     * Both bounds are inclusive: randInt(0,3) calls nextInt(4) and returns 0..3.
     */
    public static int randInt(int min, int max) {
        //one shared generator, so calls within the same millisecond still differ.
        return MathUtils.random.nextInt((max - min) + 1) + min;
    }

    /**
     * Left padding plus cell width always sums to 685 px, so a wider score moves the label's left
     * edge rather than its right edge.
     */
    private void createLabel(int score){
        game.scoreLabel = game.createLabel(50, "fonts/Oswald-Medium.ttf", ""+score, Color.WHITE);

        float labelWidth = game.scoreLabel.getWidth();
        float labelHeight = game.scoreLabel.getHeight();
        float centerWidth = 685;
        table.top();
        table.add(game.scoreLabel).width(labelWidth).height(labelHeight).fillX().expandX().padLeft(centerWidth - labelWidth);
        game.gameStage.addActor(table);
    }

    public void setLabelText(String text){
        // Clearing first stops each new score label from being added next to the old ones in the
        // table.
        table.clearChildren();
        game.scoreLabel = game.createLabel(50, "fonts/Oswald-Medium.ttf", text, Color.WHITE);

        float labelWidth = game.scoreLabel.getWidth();
        float labelHeight = game.scoreLabel.getHeight();
        float centerWidth = 685;
        table.top();
        table.add(game.scoreLabel).width(labelWidth).height(labelHeight).fillX().expandX().padLeft(centerWidth - labelWidth);
        game.gameStage.addActor(table);
    }

    /**
     * Square button a tenth of the screen width wide, in the top-left corner. Returning true from
     * touchDown claims the touch, so the game stage consumes it and it never reaches userInput;
     * returning true is also what lets scene2d send the later touchUp to this listener.
     */
    private void createPauseBtn() {
        float btnWidth = game.screenWidth/10;
        float btnHeight = game.screenWidth/10;
        game.textureRegion = new TextureRegion(game.pauseTexture);
        game.textureRegionDrawable = new TextureRegionDrawable(game.textureRegion);
        game.pauseButton = new ImageButton(game.textureRegionDrawable);
        game.pauseButton.setSize(btnWidth,btnHeight);
        game.pauseButton.setPosition(0, game.screenHeight - btnHeight);
        game.pauseButton.addListener(new InputListener(){
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                game.resumeButton.setVisible(true);
                game.pauseButton.setVisible(false);
                setGameState(State.PAUSE);
                return true;
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int point, int button) {
            }

        });
        game.gameStage.addActor(game.pauseButton);
    }

    /**
     * Centred button a fifth of the screen width wide, hidden until pause shows it. Tapping it
     * hides it and starts the countdown, while the state stays PAUSE until that countdown ends.
     */
    private void createResumeBtn(){
        float btnWidth = game.screenWidth/5;
        float btnHeight = game.screenWidth/5;
        game.textureRegion = new TextureRegion(game.resumeTexture);
        game.textureRegionDrawable = new TextureRegionDrawable(game.textureRegion);
        game.resumeButton = new ImageButton(game.textureRegionDrawable);
        game.resumeButton.setSize(btnWidth,btnHeight);
        game.resumeButton.setPosition(game.screenWidth/2 - btnWidth/2, game.screenHeight/2 - btnHeight/2);
        game.resumeButton.addListener(new InputListener(){
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                game.resumeButton.setVisible(false);
                startResumeCountdown();
                return true;
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int point, int button) {
            }

        });
        game.resumeButton.setVisible(false);
        game.gameStage.addActor(game.resumeButton);
    }

    /**
     * Shows images 2, 1, 0 for one second each through nested Timer tasks, then returns to RUN
     * about three seconds after the tap; the pause button stays hidden meanwhile, so the countdown
     * cannot be paused again. Each call re-adds the images and builds fresh drawables.
     */
    private void startResumeCountdown(){
        //initialise countdown image properties.
        for(int i = 0; i < 3; i++){
            game.countdownImages[i].setPosition(game.screenWidth/2-50, (game.screenWidth/2)+315);
            game.countdownImages[i].setDrawable(new TextureRegionDrawable(new TextureRegion(game.countdownTextures[i])));
            game.countdownImages[i].setSize(100,100);
            game.countdownImages[i].setVisible(false);
            game.gameStage.addActor(game.countdownImages[i]);
        }
        game.countdownImages[2].setVisible(true);
        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                game.countdownImages[2].setVisible(false);
                game.countdownImages[1].setVisible(true);
                Timer.schedule(new Timer.Task(){
                    @Override
                    public void run() {
                        game.countdownImages[1].setVisible(false);
                        game.countdownImages[0].setVisible(true);
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                game.countdownImages[0].setVisible(false);
                                setGameState(State.RUN);
                                game.pauseButton.setVisible(true);
                            }
                        }, 1); // delay of 1 seconds.
                    }
                }, 1); // delay of 1 seconds.
            }
        }, 1); // delay of 1 seconds.
    }

    /**
     * Builds four hidden score pop-ups at top centre; alpha 0 keeps each invisible until something
     * raises it, and all four are positioned using label4's measured size.
     */
    private void createScoreNotificationLabels(){
        label4 = game.createLabel(50, "fonts/Oswald-Medium.ttf", "+4", Color.WHITE);
        float labelWidth = label4.getWidth();
        float labelHeight = label4.getHeight();
        label4.setPosition((game.screenWidth/2)-(labelWidth/2), game.screenHeight-labelHeight);
        label4.getColor().a = 0; //initial fade.
        game.gameStage.addActor(label4);

        label5 = game.createLabel(50, "fonts/Oswald-Medium.ttf", "+5", Color.WHITE);
        label5.setPosition((game.screenWidth/2)-(labelWidth/2), game.screenHeight-labelHeight);
        label5.getColor().a = 0; //initial fade.
        game.gameStage.addActor(label5);

        label8 = game.createLabel(50, "fonts/Oswald-Medium.ttf", "+8", Color.WHITE);
        label8.setPosition((game.screenWidth/2)-(labelWidth/2), game.screenHeight-labelHeight);
        label8.getColor().a = 0; //initial fade.
        game.gameStage.addActor(label8);

        label1 = game.createLabel(50, "fonts/Oswald-Medium.ttf", "+1", Color.WHITE);
        label1.setPosition((game.screenWidth/2)-(labelWidth/2), game.screenHeight-labelHeight);
        label1.getColor().a = 0; //initial fade.
        game.gameStage.addActor(label1);
    }

    /**
     * Fades one label at a time, in the order +1, +4, +5, +8, by 0.01 alpha per frame, so a fully
     * shown label takes about 100 frames (about 1.7 s at 60 fps). The final <= 0 check ends the
     * fade even when rounding leaves an alpha slightly below zero. Called only in NORMAL mode, so
     * fading halts during challenge modes.
     */
    private void fadeNotificationLabels(){
        if(startLabelFade){
            //fade labels backwards.
            if(label1.getColor().a > 0){
                label1.getColor().a -= 0.01;
            }
            else if(label4.getColor().a > 0){
                label4.getColor().a -= 0.01;
            }
            else if(label5.getColor().a > 0){
                label5.getColor().a -= 0.01;
            }
            else if(label8.getColor().a > 0){
                label8.getColor().a -= 0.01;
            }

            if(label1.getColor().a <= 0 && label4.getColor().a <= 0 && label5.getColor().a <= 0 && label8.getColor().a <= 0){
                startLabelFade = false;
            }
        }
    }

    /**
     * Box2D cannot destroy bodies while world.step is running, so this must be called outside the
     * step, as the update() calls are. Each ball's body reference is left pointing at the
     * destroyed body, and only ballActive = false keeps the draw and impulse code from using it.
     */
    public void clearSpecialBalls(){
        //clear special balls from box2d world only when they are active.
        if(impossibleBall.ballActive){
            world.destroyBody(impossibleBall.ball);
            impossibleBall.ballActive = false;
        }
        if(doubleBall.ballActive){
            world.destroyBody(doubleBall.ball);
            doubleBall.ballActive = false;
        }
        if(heavyBall.ballActive){
            world.destroyBody(heavyBall.ball);
            heavyBall.ballActive = false;
        }
    }

    /**
     * Runs at the start of update(), after this frame's world.step, so deletions requested through
     * deletePending happen while the world is not locked.
     */
    private void sweepDeadBodies() {
        if(impossibleBall.deletePending){
            impossibleBall.deleteBall();
        }
        if(doubleBall.deletePending){
            doubleBall.deleteBall();
        }
        if(heavyBall.deletePending){
            heavyBall.deleteBall();
        }
        if(ball != null){
            if(ball.deletePending){
                ball.deleteBall();
            }
        }
    }

    public void setGameState(State state){
        this.state = state;
    }

    /**
     * Only switches the mode; a challenge mode's entry work in update() runs only if its pending
     * flag is also set.
     */
    public void setModeState(Mode mode){
        this.mode = mode;
    }

    @Override
    public void hide() {
    }

    /**
     * Frees the debug renderer, the world with all its bodies, and the stage that holds the
     * buttons, labels and countdown images.
     */
    @Override
    public void dispose() {
        box2DDebugRenderer.dispose();
        world.dispose();
        game.gameStage.dispose();
    }

}
