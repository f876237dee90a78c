/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView, which can't be had here. A
 * GLSurfaceView that takes key focus; no renderer is set. As the engine's view does, it keeps the
 * back and menu keys for the game, answering true on key down and key up so the Activity never
 * sees them; other keys go to the base view.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return isGameKey(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return isGameKey(keyCode) || super.onKeyUp(keyCode, event);
    }

    private static boolean isGameKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
    }
}
