// Stand-in for the phone's GL context object, whose native library the JVM lacks: compiled ahead of
// android-all on the test class path, so that EGL's constants can be made. It draws nothing.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
