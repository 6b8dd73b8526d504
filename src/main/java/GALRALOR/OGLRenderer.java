/*
 * A GL renderer used only to probe the device. Once the surface exists, it copies the GL version,
 * vendor and renderer strings into the shared CPUID instance. It then closes the hosting activity
 * with RESULT_OK.
 */
package GALRALOR;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OGLRenderer implements GLSurfaceView.Renderer
{
	private Activity activity;
	
	public OGLRenderer(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		CPUID cpuid = CPUID.getInstance();
		cpuid.m_szOpenGLVersion = gl.glGetString(GL10.GL_VERSION);
		cpuid.socinfos.m_szSystemGPUVendor = gl.glGetString(GL10.GL_VENDOR);
        cpuid.socinfos.m_szSystemGPURenderer = gl.glGetString(GL10.GL_RENDERER);
        // The activity finishes right after the strings are read, so no frames are drawn, which is
        // why the other two callbacks are empty.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
	}	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {}
	
	@Override
	public void onDrawFrame(GL10 gl) {}
}
