// Stand-in for the phone: runs AndroidLauncher under Robolectric as a phone would. It builds the
// activity, calls the game view's renderer as the GL thread does (surface created, surface changed
// with the display size, then one frame each 1/60 s), runs what was posted to the UI thread, and
// delivers touches on the game view and keys through the activity. Points are given in world units
// and reach the screen through the game's viewport.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.symetec.plinc.AndroidLauncher;
import com.symetec.plinc.Controller;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class Phone {
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    public final AndroidLauncher activity;
    public final Controller game;
    private final AndroidGraphics renderer;
    private final View gameView;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
    private long lastFrame = System.nanoTime();
    private long downTime;

    public Phone() {
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        renderer = (AndroidGraphics) activity.getGraphics();
        gameView = renderer.getView();
        game = (Controller) activity.getApplicationListener();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, renderer.getWidth(), renderer.getHeight());
        frames(1);
    }

    /** The banner ad view, laid over the game view in the activity's layout. */
    public View banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    /** Draws count frames, 1/60 s apart, running the UI thread's posted work before each. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            long wait = lastFrame + FRAME_NANOS - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            lastFrame = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idle();
            renderer.onDrawFrame(gl);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void seconds(float seconds) {
        frames(Math.round(seconds * 60));
    }

    /** Touches the world point x, y and lifts the finger, a frame after each. */
    public void tap(float x, float y) {
        Vector2 point = toScreen(x, y);
        touch(MotionEvent.ACTION_DOWN, point.x, point.y);
        touch(MotionEvent.ACTION_UP, point.x, point.y);
    }

    /** Touches the world point x, y, moves the finger by dx, dy screen pixels and lifts it. */
    public void drag(float x, float y, float dx, float dy) {
        Vector2 point = toScreen(x, y);
        touch(MotionEvent.ACTION_DOWN, point.x, point.y);
        touch(MotionEvent.ACTION_MOVE, point.x + dx, point.y + dy);
        touch(MotionEvent.ACTION_UP, point.x + dx, point.y + dy);
    }

    /** Presses and releases a key, as the phone delivers it to the activity. */
    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(1);
    }

    private Vector2 toScreen(float x, float y) {
        Vector2 point = game.viewport.project(new Vector2(x, y));
        return point.set(point.x, Gdx.graphics.getHeight() - point.y);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        gameView.dispatchTouchEvent(event);
        event.recycle();
        frames(1);
    }
}
