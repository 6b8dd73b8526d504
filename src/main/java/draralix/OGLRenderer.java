/*
 * A GL renderer that reads the GPU vendor and renderer strings into the shared CPUIDOLD instance
 * as soon as a surface exists. It then sets RESULT_OK and finishes its activity, so the activity
 * exists only to obtain these strings, and frame callbacks do nothing.
 */
package draralix;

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
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		CPUIDOLD cpuidOLD = CPUIDOLD.getInstance();
		cpuidOLD.socinfos.m_szGPUVendor = gl.glGetString(GL10.GL_VENDOR);
		cpuidOLD.socinfos.m_szGPURenderer = gl.glGetString(GL10.GL_RENDERER);     
		// Runs on the GL thread after the strings are stored, so the caller receiving the result
		// can read them from the singleton.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();     	
	}  

	public void onSurfaceChanged(GL10 gl, int width, int height){ }  


	public void onDrawFrame(GL10 gl){} 
}
