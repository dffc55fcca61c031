// Stands in for the Cocos2d-x engine's Cocos2dxActivity: a real Activity whose content is the view
// onCreateView() gives, where the engine would show its GL surface. Nothing is rendered.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** The engine calls this with its GL context once the surface exists; here there is none. */
    public void ReportGL(GL10 gl) {
    }
}
