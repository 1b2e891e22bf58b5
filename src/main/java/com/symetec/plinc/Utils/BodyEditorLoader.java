package com.symetec.plinc.Utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads a body editor JSON file: named rigid bodies, each with an origin, polygons and circles in
 * units where the body's image is 1 wide.
 */
public class BodyEditorLoader {

    private final JsonValue rigidBodies;

    public BodyEditorLoader(FileHandle file) {
        rigidBodies = new JsonReader().parse(file).get("rigidBodies");
    }

    /**
     * Adds one fixture per polygon and circle of the named body, scaled by scale and placed relative
     * to its origin, with the density, friction, restitution and filter of fixtureDef.
     */
    public void attachFixture(Body body, String name, FixtureDef fixtureDef, float scale) {
        JsonValue rigidBody = null;
        for (JsonValue candidate : rigidBodies) {
            if (name.equals(candidate.getString("name"))) {
                rigidBody = candidate;
            }
        }
        float originX = rigidBody.get("origin").getFloat("x") * scale;
        float originY = rigidBody.get("origin").getFloat("y") * scale;

        for (JsonValue polygon : rigidBody.get("polygons")) {
            float[] vertices = new float[polygon.size * 2];
            int i = 0;
            for (JsonValue vertex : polygon) {
                vertices[i++] = vertex.getFloat("x") * scale - originX;
                vertices[i++] = vertex.getFloat("y") * scale - originY;
            }
            PolygonShape polygonShape = new PolygonShape();
            polygonShape.set(vertices);
            fixtureDef.shape = polygonShape;
            body.createFixture(fixtureDef);
            polygonShape.dispose();
        }

        for (JsonValue circle : rigidBody.get("circles")) {
            CircleShape circleShape = new CircleShape();
            circleShape.setPosition(new Vector2(circle.getFloat("cx") * scale - originX, circle.getFloat("cy") * scale - originY));
            circleShape.setRadius(circle.getFloat("r") * scale);
            fixtureDef.shape = circleShape;
            body.createFixture(fixtureDef);
            circleShape.dispose();
        }
    }
}
