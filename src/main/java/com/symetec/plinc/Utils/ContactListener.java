/*
 * Reacts to Box2D collisions by turning the pair of touching bodies into game events on a shared
 * GameScreen. beginContact reads an integer id from each body's user data, or else keeps the
 * body's Ball object, and stores them in fields that the private case methods and the sound helper
 * then read. The current GameScreen mode decides which id pairs count. Each case only changes
 * GameScreen fields such as score, resetBall, isGameOver and the pending flags, so the screen acts
 * on the result after the physics step.
 */
package com.symetec.plinc.Utils;

import com.symetec.plinc.Controller;
import com.symetec.plinc.GameObjects.Ball;
import com.symetec.plinc.GameOverScreen;
import com.symetec.plinc.GameScreen;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * One instance is meant to be registered as the world's contact listener; its per-contact fields
 * are overwritten on every beginContact call.
 */
public class ContactListener implements com.badlogic.gdx.physics.box2d.ContactListener{
    private boolean ballOneGoal = false;
    private boolean ballTwoGoal = false;
    Controller game;
    Assets assets;
    GameScreen gameScreen;
    GameOverScreen gameOverScreen;
    /**
     * These fields hold the state of the current contact only, so the case methods can read it
     * without taking parameters.
     */
    Fixture fixtureA;
    Fixture fixtureB;
    int bodyIdA;
    int bodyIdB;
    Ball ballObj;


    public ContactListener(GameScreen gameScreen, Controller game, Assets assets) {
        this.game = game;
        this.gameScreen = gameScreen;
        this.assets = assets;
    }

    @Override
    public void beginContact(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        // The ids and ballObj are reset for each contact, because readBodyIds assigns ballObj only
        // when a cast fails; without the reset, a Ball from an earlier contact would leak into
        // this one.
        bodyIdA = -1;
        bodyIdB = -1;
        ballObj = null;

        readBodyIds();
        if (bodyIdA != 10)
            System.out.println("A: " + bodyIdA + " B: " + bodyIdB);

        if(game.musicOn)
            playBallToBarSound();

        // A body id stays -1 when its user data is not an integer id
        if (gameScreen.mode.equals(GameScreen.Mode.NORMAL)) {
            // Only fixtureA is tested against the ids 0 to 3, and it is then compared with
            // targetGoal. For example, with targetGoal 2, a contact of ids 2 and 8 scores, while
            // ids 1 and 8 end the game.
            if ((bodyIdA == 0 || bodyIdA == 1 || bodyIdA == 2 || bodyIdA == 3) && bodyIdB == 8) {
                if (bodyIdA == gameScreen.targetGoal)
                    correctGoalCase();
                else
                    wrongGoalCase();
            } else if ((bodyIdA == 8 && bodyIdB == 20) || (bodyIdA == 20 && bodyIdB == 8))
                impossibleBallContactCase();
            else if ((bodyIdA == 8 && bodyIdB == 21) || (bodyIdA == 21 && bodyIdB == 8)) /* DOUBLE BALL CONTACT */
                doubleBallContactCase();
            else if ((bodyIdA == 8 && bodyIdB == 22) || (bodyIdA == 22 && bodyIdB == 8)) /* HEAVY BALL CONTACT */
                heavyBallContactCase();
            else if ((bodyIdA == 0 || bodyIdA == 1 || bodyIdA == 2 || bodyIdA == 3) && (bodyIdB == 20 || bodyIdB == 21 || bodyIdB == 22)) { /* SPECIAL BALLS CONTACT */
                // The body is taken from fixtureB and then matched by reference against each
                // special ball's body.
                Body body = fixtureB.getBody();
                specialBallInGoalCase(body);
            }

        } else if (gameScreen.mode.equals(GameScreen.Mode.IMPOSSIBLE)) {
            if ((bodyIdA == 0 || bodyIdA == 1 || bodyIdA == 2 || bodyIdA == 3) && bodyIdB == 8) {
                if (bodyIdA == gameScreen.targetGoal)
                    impossibleCorrectGoalCase();
                else
                    impossibleWrongGoalCase();
            }
        } else if (gameScreen.mode.equals(GameScreen.Mode.DOUBLE)) {
            // In this mode, either id 8 or id 88 counts as a ball reaching a goal.
            if ((bodyIdA == 0 || bodyIdA == 1 || bodyIdA == 2 || bodyIdA == 3) && (bodyIdB == 8 || bodyIdB == 88)) {
                if (bodyIdA == gameScreen.targetGoal)
                    doubleCorrectGoalCase(bodyIdB);
                else
                    doubleWrongGoalCase();
            }

            // A body with id 10 is retagged to 1010 after any contact in this mode. Later contacts
            // then read 1010, so the id-10 checks in playBallToBarSound no longer match that body.
            if (bodyIdA == 10)
                fixtureA.getBody().setUserData(1010);
            if (bodyIdB == 10)
                fixtureB.getBody().setUserData(1010);

        } else if (gameScreen.mode.equals(GameScreen.Mode.HEAVY)) {
            if ((bodyIdA == 0 || bodyIdA == 1 || bodyIdA == 2 || bodyIdA == 3) && bodyIdB == 8) {
                if (bodyIdA == gameScreen.targetGoal)
                    heavyCorrectGoalCase();
                else
                    heavyWrongGoalCase();
            }
        }

    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    /**
     * Each correct-goal case adds its own score step and shows the label with the matching number
     * at full alpha: 1 here, 5, 8 and 4 in the other modes. startLabelFade then lets the screen
     * fade the label out.
     */
    private void correctGoalCase() {
        gameScreen.score += 1;
        gameScreen.label1.getColor().a = 1;
        gameScreen.startLabelFade = true;
        gameScreen.setLabelText(gameScreen.score + "");
        gameScreen.resetBall = true;
        // The special chance is rolled again on every normal goal, while a special ball entering a
        // goal sets it to 10 instead.
        gameScreen.specialChance = GameScreen.randInt(0, 5);
        if (game.musicOn)
            game.ballToGoalSound.play();
    }

    /**
     * Only normal mode ends the game on a wrong goal; the other modes just reset the ball.
     */
    private void wrongGoalCase() {
        gameScreen.resetBall = true;
        gameScreen.isGameOver = true;
    }

    private void specialBallInGoalCase(Body body) {
        if (body == gameScreen.impossibleBall.ball)
            gameScreen.impossibleBall.deletePending = true;
        if (body == gameScreen.doubleBall.ball)
            gameScreen.doubleBall.deletePending = true;
        if (body == gameScreen.heavyBall.ball)
            gameScreen.heavyBall.deletePending = true;
        gameScreen.specialChance = 10;
    }

    /**
     * Touching a special ball switches GameScreen into that ball's mode, so later contacts are
     * handled by a different branch of beginContact.
     */
    private void impossibleBallContactCase() {
        gameScreen.setModeState(GameScreen.Mode.IMPOSSIBLE);
        gameScreen.impossibleCreationPending = true;
    }

    private void doubleBallContactCase() {
        gameScreen.setModeState(GameScreen.Mode.DOUBLE);
        gameScreen.doubleCreationPending = true;
    }

    private void heavyBallContactCase() {
        gameScreen.setModeState(GameScreen.Mode.HEAVY);
        gameScreen.heavyCreationPending = true;
    }

    private void impossibleCorrectGoalCase() {
        gameScreen.score += 5;
        gameScreen.label5.getColor().a = 1;
        gameScreen.startLabelFade = true;
        gameScreen.setLabelText(gameScreen.score + "");
        gameScreen.resetBall = true;
        if (game.musicOn)
            game.ballToGoalSound.play();
    }

    private void impossibleWrongGoalCase() {
        gameScreen.resetBall = true;
    }

    private void doubleCorrectGoalCase(int ballId) {
        gameScreen.score += 8;
        gameScreen.label8.getColor().a = 1;
        gameScreen.startLabelFade = true;
        gameScreen.setLabelText(gameScreen.score + "");
        gameScreen.resetBall = true;
        if (game.musicOn)
            game.ballToGoalSound.play();
    }

    private void doubleWrongGoalCase() {
        gameScreen.resetBall = true;
    }

    private void heavyCorrectGoalCase() {
        gameScreen.score += 4;
        gameScreen.label4.getColor().a = 1;
        gameScreen.startLabelFade = true;
        gameScreen.setLabelText(gameScreen.score + "");
        gameScreen.resetBall = true;
        if (game.musicOn)
            game.ballToGoalSound.play();
    }

    private void heavyWrongGoalCase() {
        gameScreen.resetBall = true;
    }

    /**
     * The sound plays either for the id pair 8 and 10 in either order, or when the Ball object
     * carries userData 9 and either id is 10.
     */
    private void playBallToBarSound() {
        if ((bodyIdA == 8 && bodyIdB == 10) || (bodyIdA == 10 && bodyIdB == 8))
            game.ballToBarSound.play();
        else
        {
            try {
                if ((ballObj.userData == 9 && bodyIdA == 10) || (ballObj.userData == 9 && bodyIdB == 10))
                    game.ballToBarSound.play();
            }
            catch(Exception e){
                // ballObj is null when neither body carries a Ball
            }
        }
    }

    /**
     * When a body's user data is not an Integer, the unboxing cast throws, the id keeps its value
     * of -1, and the catch reads the data as a Ball. If both bodies hold Balls, ballObj ends up as
     * the one from fixtureB.
     */
    private void readBodyIds() {
        try{
            bodyIdA = (int) fixtureA.getBody().getUserData();
        }
        catch (Exception e){
            ballObj = (Ball)(fixtureA.getBody().getUserData());
        }

        try{
            bodyIdB = (int) fixtureB.getBody().getUserData();
        }
        catch(Exception e){
            ballObj = (Ball)(fixtureB.getBody().getUserData());
        }

    }

}
