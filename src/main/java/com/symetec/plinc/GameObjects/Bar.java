package com.symetec.plinc.GameObjects;

import com.symetec.plinc.Controller;
import com.symetec.plinc.GameScreen;
import com.symetec.plinc.Utils.BodyEditorLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

/**
 * A kinematic bar, centred on screen when created.
 */
public class Bar extends InputAdapter {

    // reference to screen/controller and the game world
    GameScreen gameScreen;
    Controller game;
    World world;

    // block body and properties
    public Body block;
    public float barScale;
    public float barWidth;
    public float barHeight;
    public int barColor;

    // touch vars
    public Vector2 screenPos;

    public float randomOffset;

    public float colorSwitchTimer = 0f;

    public Bar(GameScreen gs, Controller g, World w, int color) {
        // reference the screen and game
        gameScreen = gs;
        game = g;

        // reference the physic body world
        world = w;

        barColor = color;

        // calculate x and y to initially draw bar
        barScale = (game.screenWidth / 9.5f);
        // Values are in pixels. A 950-wide screen gives a barScale and barWidth of 100 and a
        // barHeight of about 14.7.
        barWidth = barScale * 1;
        barHeight = barWidth / 6.80272f;

        // create the barBlock object and set its properties
        block = createBlock();
        setBlockProperties(block);
        screenPos = new Vector2();
    }

    // create body template for the barBlock object
    public Body createBlock() {
        BodyDef bodyDef = new BodyDef();       // collision Box type definition
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        // This is the screen centre in world units (pixels / 40).
        bodyDef.position.set(((game.screenWidth / 2.0f) / Controller.PPM), ((game.screenHeight / 2.0f) / Controller.PPM));
        bodyDef.fixedRotation = true;

        // create the actual body in the world based on collision Box definition
        return world.createBody(bodyDef);
    }

    /**
     * This reads bar_v2.json on every call. The scale is barScale in world units.
     */
    public void setBlockProperties(Body body) {
        BodyEditorLoader bodyEditorLoader = new BodyEditorLoader(Gdx.files.internal("box2d_custom_body/bar_v2.json"));
        FixtureDef bodyFixtureDef = new FixtureDef();
        bodyFixtureDef.density = 3.5f;
        bodyFixtureDef.friction = 0.4f;
        bodyFixtureDef.restitution = 0.6f; // Make it bounce a little bit

        // the category that the Fixture will be setup to
        // mask is the category that the Fixture is setup to collide with
        bodyFixtureDef.filter.categoryBits = 0x0004;
        // 0x000A is 0x02|0x08. Bars touch balls (0x0002) but not other bars, since 0x0004 & 0x000A
        // is 0.
        bodyFixtureDef.filter.maskBits = 0x000A;

        bodyEditorLoader.attachFixture(body, "bar_v2", bodyFixtureDef, (barScale / Controller.PPM));
        // Goal sides also use 10, so this value alone cannot tell a bar from a side.
        body.setUserData(10);
    }
}
