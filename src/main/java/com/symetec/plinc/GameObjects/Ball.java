/*
 * Wraps one Box2D circle body for a ball and draws it each frame. The constructor only stores
 * settings, and a body exists once createBall has run, which the constructor does itself just for
 * type 8. createBall turns pixel position and radius into world units through Controller.PPM and
 * tags the body with the type as user data. attachBallSkin reads that tag back to pick a purple
 * circle, a plain circle or one of three sprites, and for type 8 it also copies the pixel centre
 * into gameScreen.liveBallPos. deleteBall destroys the body held in ball and clears both flags.
 */
package com.symetec.plinc.GameObjects;

import com.symetec.plinc.Controller;
import com.symetec.plinc.GameScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Ball {

    // object reference(s)
    public GameScreen gameScreen;
    public Controller game;
    public World world;

    // ball body and properties
    public Body ball;
    public Fixture fixture;
    /**
     * Kept in pixels: createBall divides it by PPM for the physics shape, while the drawing code
     * uses it as is.
     */
    public float ballRadius;
    public float ballDensity;
    public float ballRestitution;
    /**
     * Start position in pixels; createBall takes its own coordinates, so these two fields only
     * record the spawn point.
     */
    public float ballStartPosX;
    public float ballStartPosY;

    // shape renderer
    private ShapeRenderer shape;

    // flags
    public int userData;
    /**
     * deleteBall resets both flags to false after the body is destroyed.
     */
    public boolean deletePending = false;
    public boolean ballActive = false;

    public Ball(GameScreen gs, Controller g, World w,
                float posX, float posY,
                int type,
                float density, float rest, float radius) {
        game = g;
        gameScreen = gs;
        world = w;
        // Copied reference, but attachBallSkin draws through game.shape directly.
        shape = game.shape;
        userData = type;
        ballStartPosX = posX;
        ballStartPosY = posY;
        ballDensity = density;
        ballRestitution = rest;
        ballRadius = radius;

        // only type 8 gets a body right away
        if (userData == 8) {
            ball = createBall(posX, posY);
        }
    }

    public Body createBall(float posX, float posY) {
        BodyDef ballDef = new BodyDef();     // collision Box type definition
        ballDef.type = BodyDef.BodyType.DynamicBody;       // collision Box type
        // Pixels become world units, e.g. with a PPM of 100 a spawn at 320 px lands at 3.2.
        ballDef.position.set((posX/Controller.PPM), (posY/Controller.PPM));
        // The body never spins, so the skins can be drawn without any rotation.
        ballDef.fixedRotation = true;

        // create the body in the world based on the collision Box definition
        Body body = world.createBody(ballDef);

        // create the shape definition (hit box) for the collision Box
        CircleShape ballShape = new CircleShape();
        ballShape.setRadius(ballRadius/Controller.PPM);

        // add properties to the fixture definition (the hit box + more)
        FixtureDef ballFixtureDef = new FixtureDef();
        ballFixtureDef.shape = ballShape;
        ballFixtureDef.density = ballDensity;
        // Zero friction means surface contact adds no sideways drag to the ball.
        ballFixtureDef.friction = 0.0f;
        ballFixtureDef.restitution = ballRestitution;
        ballFixtureDef.filter.categoryBits = 0x0002;
        // The mask 0x001E covers bits 0x02, 0x04, 0x08 and 0x10, so balls collide with each other
        // (0x0002), bars (0x0004) and goal pieces (0x0006), but not category 0x0001.
        ballFixtureDef.filter.maskBits = 0x001E;

        // create the fixture for the collision Box
        fixture = body.createFixture(ballFixtureDef);
        // The type number is stored as the body's user data so attachBallSkin can choose a skin
        // from the body alone.
        body.setUserData(userData);

        // dispose of the collision box shape
        ballShape.dispose();

        return body;
    }

    public void attachBallSkin(Body body) {
        // The cast unboxes an Integer. A body whose user data is null or not an Integer fails
        // here, and types other than 8, 88, 20, 21 and 22 draw nothing.
        int bodyUserData = (int)body.getUserData();

        if (bodyUserData == 8) {    // purple ball, tracked as the live ball
            float x = body.getPosition().x;
            float y = body.getPosition().y;
            game.shape.setColor(Color.PURPLE);
            game.shape.begin(ShapeRenderer.ShapeType.Filled);
            x *= Controller.PPM;
            // Box2D reports the centre, and ShapeRenderer.circle also takes a centre, so only unit
            // scaling is needed.
            y *= Controller.PPM;
            game.shape.circle(x, y, ballRadius);
            game.shape.end();

            // Only as current as the last draw of a type 8 body.
            gameScreen.liveBallPos.x = x;
            gameScreen.liveBallPos.y = y;
        }
        else if (bodyUserData == 88) {  // plain ball in the current shape color
            float x = body.getPosition().x;
            float y = body.getPosition().y;
            // No setColor call, so the circle uses whatever colour game.shape was last set to.
            game.shape.begin(ShapeRenderer.ShapeType.Filled);
            x *= Controller.PPM;
            y *= Controller.PPM;
            game.shape.circle(x, y, ballRadius);
            game.shape.end();
        }
        else if (bodyUserData == 20) { // impossible ball (skin)
            // Sprites are placed by their lower-left corner, so the radius is taken off the centre
            // first. E.g. a centre of 3.2, a radius of 16 px and a PPM of 100 give (3.2 − 0.16) ×
            // 100 = 304 px, and a 32 px sprite then spans 304 to 336 around 320.
            float x = (body.getPosition().x) - ballRadius / Controller.PPM;
            float y = (body.getPosition().y) - ballRadius / Controller.PPM;
            game.impossibleSprite.setPosition(x * Controller.PPM, y * Controller.PPM);
            game.impossibleSprite.setSize(ballRadius * 2, ballRadius * 2);
            // Each skin opens and closes its own batch, so this must not run while game.batch or
            // game.shape is already begun.
            game.batch.begin();
            game.impossibleSprite.draw(game.batch);
            game.batch.end();
        }
        else if (bodyUserData == 21) {  // double ball (skin)
            float x = (body.getPosition().x) - ballRadius / Controller.PPM;
            float y = (body.getPosition().y) - ballRadius / Controller.PPM;
            game.doubleSprite.setPosition(x * Controller.PPM, y * Controller.PPM);
            game.doubleSprite.setSize(ballRadius * 2, ballRadius * 2);
            game.batch.begin();
            game.doubleSprite.draw(game.batch);
            game.batch.end();
        }
        else if (bodyUserData == 22) {  // heavy ball (skin)
            float x = (body.getPosition().x) - ballRadius / Controller.PPM;
            float y = (body.getPosition().y) - ballRadius / Controller.PPM;
            game.heavySprite.setPosition(x * Controller.PPM, y * Controller.PPM);
            game.heavySprite.setSize(ballRadius * 2, ballRadius * 2);
            game.batch.begin();
            game.heavySprite.draw(game.batch);
            game.batch.end();
        }
    }

    public void deleteBall() {
        // Destroys the body through gameScreen.world rather than the world field. ball must hold a
        // live body: the constructor leaves it unset for types other than 8.
        gameScreen.world.destroyBody(ball);
        System.out.println("DELETED BALL");
        deletePending = false;
        ballActive = false;
    }
}
