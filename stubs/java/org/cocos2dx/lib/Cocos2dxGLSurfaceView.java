// Stands in for the Cocos2d-x engine's GL surface: a view with no renderer; the events queued on
// it run on Cocos2dxHelper's one GL queue, and it keeps the last touch position.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance = null;
    public static float mPositionX = 0;
    public static float mPositionY = 0;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    @Override
    public void queueEvent(Runnable r) {
        Cocos2dxHelper.runOnGLThread(r);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mPositionX = event.getX();
        mPositionY = event.getY();
        return true;
    }
}
