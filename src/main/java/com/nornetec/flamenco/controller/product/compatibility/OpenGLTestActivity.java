/*
 * Finds the device's OpenGL ES version and extension strings by showing an OpenGL view and
 * returning the strings to the caller as result extras. onCreate installs the view, and its
 * renderer calls setData once the GL surface exists, which stores the strings and finishes the
 * activity. finish always sets result code 1221 with both extras, so a failed view setup still
 * returns a result, with null strings.
 */
package com.nornetec.flamenco.controller.product.compatibility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic OpenGL test Activity
 */
public class OpenGLTestActivity extends Activity {

    private static final String TAG = "OpenGlTestActivity";
    private static Logger log = LoggerFactory.getLogger(OpenGLTestActivity.class);

    private String version = null;
    private String extensions = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(new OpenGLTestWorkloadView(this, this));

        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void finish() {
        Intent i = new Intent();
        i.putExtra("com.nornetec.android.OPENGL_EXTENSIONS", extensions);
        i.putExtra("com.nornetec.android.OPENGL_DETAILS", this.version);
        setResult(1221, i);
        super.finish();
    }

    /**
     * Called by the renderer on its GL thread, and it ends the activity right after storing the
     * values.
     */
    public void setData(String version, String extensions) {
        this.version = version;
        this.extensions = extensions;
        this.finish();
    }
}
