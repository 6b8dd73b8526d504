// Stand-in for the device's OpenGL ES driver, which the host has not got. It is handed to a
// GLSurfaceView.Renderer where the GL thread would hand the real GL10: glGetString answers the
// strings below, every other call does nothing (and answers 0 / false / null).
package stubs.gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class StubGl {

    public static final String VERSION = "OpenGL ES 3.2 stand-in";
    public static final String VENDOR = "stand-in";
    public static final String RENDERER = "stand-in GL renderer";
    public static final String EXTENSIONS = "GL_EXT_stand_in";

    private StubGl() {
    }

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(StubGl.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGetString")) {
                        switch ((Integer) args[0]) {
                            case GL10.GL_VERSION: return VERSION;
                            case GL10.GL_VENDOR: return VENDOR;
                            case GL10.GL_RENDERER: return RENDERER;
                            case GL10.GL_EXTENSIONS: return EXTENSIONS;
                            default: return null;
                        }
                    }
                    // Unlike a real driver, this leaves out-parameter arrays such as
                    // glGetIntegerv's unfilled, and glGetError always answers 0, which is
                    // GL_NO_ERROR.
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    return null;
                });
    }
}
