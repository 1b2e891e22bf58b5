package com.symetec.plinc.GameObjects;

import com.symetec.plinc.Controller;
import com.symetec.plinc.GameScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * There are five static side posts, each at a bar's x at construction time, and four bottoms
 * between them. This needs at least five bars. The dimension fields are half extents in pixels.
 */
public class Goal {

    // reference to screen/controller and the game world
    GameScreen gameScreen;
    Controller game;
    World world;

    // goal body and properties
    public Body[] goalBottom = new Body[4];
    public Body[] goalSide = new Body[5];
    public Fixture[] goalBottomFixture = new Fixture[4];
    public Fixture[] goalSideFixture = new Fixture[5];

    Bar[] bar;

    // shape renderer
    ShapeRenderer shape;

    // goal bar dimensions (half extents)
    float sideBarWidth;
    float sideBarHeight;
    float bottomBarWidth;
    float bottomBarHeight;

    public Goal(GameScreen gs, Controller g, World w, Bar[] b) {
        // reference the screen and game
        gameScreen = gs;
        game = g;
        shape = game.shape;
        bar = b;

        // reference the physic body world
        world = w;

        sideBarWidth = game.quarterScreenHeight/64f;
        sideBarHeight = (game.screenHeight/25f)/2;
        // Each bottom spans the bar[1] to bar[2] gap plus one post width, so the bars must be
        // evenly spaced. Bars at x 5 and 10 with a sideBarWidth of 4 give (5 + 0.2) / 2 * 40 =
        // 104, which is a 208-pixel bottom.
        bottomBarWidth = ((((bar[2].block.getPosition().x - bar[1].block.getPosition().x) + ((sideBarWidth * 2) / Controller.PPM))/2) * Controller.PPM);
        bottomBarHeight = sideBarWidth;

        // sides first, one under each bar
        for (int j = 0; j < 5; j++) {
            float bodyPosX = bar[j].block.getPosition().x;
            goalSide[j] = createGoalSide(bodyPosX);
            setGoalSideProperties(goalSide[j], j);
        }

        // then the bottoms, each starting at the left edge of a side
        for (int j = 0; j < 4; j++) {
            // This is the left edge of side j in pixels. Bottom j then reaches the right edge of
            // side j+1.
            float previousGoalBodyPosX = (goalSide[j].getPosition().x - sideBarWidth / Controller.PPM) * Controller.PPM;
            goalBottom[j] = createGoalBottom(previousGoalBodyPosX);
            setGoalBottomProperties(goalBottom[j], j);
        }
    }

    // create body template for the goalBottom object
    public Body createGoalBottom(float previousBodyPosX) {
        BodyDef bodyDef = new BodyDef();       // collision Box type definition
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // previousBodyPosX is in pixels, unlike the world-unit x taken by createGoalSide.
        float bodyPosX = previousBodyPosX + bottomBarWidth;
        bodyDef.position.set(((bodyPosX)/Controller.PPM), (((game.screenHeight /8f))/Controller.PPM));
        bodyDef.fixedRotation = true;

        // create the actual body in the world based on collision Box definition
        return world.createBody(bodyDef);
    }

    public void setGoalBottomProperties(Body body, Integer i) {
        PolygonShape goalBlockShape = new PolygonShape();
        goalBlockShape.setAsBox(bottomBarWidth/Controller.PPM, bottomBarHeight/Controller.PPM);

        FixtureDef goalFixtureDef = new FixtureDef();
        goalFixtureDef.shape = goalBlockShape;

        // the category that the Fixture will be setup to
        // mask is the category that the Fixture is setup to collide with
        goalFixtureDef.filter.categoryBits = 0x0006;
        // 0x0006 holds bits 0x02 and 0x04. Balls (mask 0x001E) hit goals, but bars do not, since
        // 0x0004 & 0x000A is 0.
        goalFixtureDef.filter.maskBits = 0x000A;

        goalBottomFixture[i] = body.createFixture(goalFixtureDef);
        // The user data is the goal index 0 to 3, unlike the 10 on sides and bars.
        body.setUserData(i);

        goalBlockShape.dispose();
    }

    // create body template for the goalSide object; x is already in world units
    public Body createGoalSide(float sideBarPosX) {
        BodyDef bodyDef = new BodyDef();       // collision Box type definition
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // The centre is one side half-height above the bottoms' top edge, so the posts rest on the
        // bottoms.
        bodyDef.position.set(sideBarPosX, (((game.screenHeight /8f)+(sideBarHeight)+(bottomBarHeight))/Controller.PPM));
        bodyDef.fixedRotation = true;

        // create the actual body in the world based on collision Box definition
        return world.createBody(bodyDef);
    }

    public void setGoalSideProperties(Body body, int i) {
        PolygonShape goalBlockShape = new PolygonShape();
        goalBlockShape.setAsBox(sideBarWidth/Controller.PPM, sideBarHeight/Controller.PPM);

        FixtureDef goalFixtureDef = new FixtureDef();
        goalFixtureDef.shape = goalBlockShape;

        // the category that the Fixture will be setup to
        // mask is the category that the Fixture is setup to collide with
        goalFixtureDef.filter.categoryBits = 0x0006;
        goalFixtureDef.filter.maskBits = 0x000A;

        goalSideFixture[i] = body.createFixture(goalFixtureDef);
        body.setUserData(10);

        goalBlockShape.dispose();
    }

    /**
     * The side is drawn in purple only when target is index or index - 1, otherwise nothing is
     * drawn. x and y are the lower-left corner in pixels.
     */
    public void attachGoalSideSkin(Body goalBlock, int target, int index) {
        float barBlockWidth = sideBarWidth * 2;
        float barBlockHeight = sideBarHeight * 2;
        Vector2 blockPos = goalBlock.getPosition();
        float x = (blockPos.x * Controller.PPM) - (sideBarWidth);
        float y = (blockPos.y * Controller.PPM) - (sideBarHeight);
        if ((index == target) || (index - 1 == target)) {
            game.shape.setColor(Color.PURPLE);
            game.shape.begin(ShapeRenderer.ShapeType.Filled);
            game.shape.rect(x, y, barBlockWidth, barBlockHeight);
            game.shape.end();
        }
    }

    /**
     * Bottom index is drawn in purple only when it equals target.
     */
    public void attachGoalBottomSkin(Body goalBlock, int target, int index) {
        float barBlockWidth = bottomBarWidth * 2;
        float barBlockHeight = bottomBarHeight * 2;
        Vector2 blockPos = goalBlock.getPosition();
        float x = (blockPos.x * Controller.PPM) - (bottomBarWidth);
        float y = (blockPos.y * Controller.PPM) - (bottomBarHeight);
        if (index == target) {
            game.shape.setColor(Color.PURPLE);
            game.shape.begin(ShapeRenderer.ShapeType.Filled);
            game.shape.rect(x, y, barBlockWidth, barBlockHeight);
            game.shape.end();
        }
    }
}
