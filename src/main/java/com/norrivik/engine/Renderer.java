/*
 * Bridges a GLSurfaceView render thread and input events to native engine code through static
 * native methods. The GL callbacks drive native initialization and per-frame rendering, and each
 * drawn frame is wrapped in EngineActivity begin and end tick notifications. The handle* methods
 * pass touch, key, text and lifecycle events straight through to native code. Call
 * setScreenWidthAndHeight before the surface is created, because both init paths read the stored
 * size. mReinit counts the frames to skip after a surface change and marks when native code needs
 * to be initialised again.
 */
package com.norrivik.engine;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer
{
    /**
     * Stored size passed to nativeInit. Only setScreenWidthAndHeight sets it; the size
     * onSurfaceChanged receives is just logged.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Frames still to skip before re-initialising. 0 means init on the next drawn frame, and -1
     * means initialised and rendering normally.
     */
    private int mReinit;

    @Override
    public void onSurfaceCreated(GL10 pGL10, EGLConfig pEGLConfig)
    {
        Log.d("engine", String.format("onSurfaceCreated(%s)", pEGLConfig.toString()));
        nativeInit(mScreenWidth, mScreenHeight);
    }

    @Override
    public void onSurfaceChanged(GL10 pGL10, int pWidth, int pHeight)
    {
        Log.d("engine", String.format("onSurfaceChanged(%d, %d)", pWidth, pHeight));
        // Schedules skipped frames instead of re-initialising here. From -1 this gives 3, so three
        // frames are skipped and the fourth calls nativeInit; from the starting 0 it gives 4, so
        // four are skipped.
        mReinit += 4;
    }

    @Override
    public void onDrawFrame(final GL10 gl)
    {
        // While the counter is positive the frame draws nothing and fires no tick.
        if (mReinit > 0)
        {
            mReinit--;
        }
        else
        {
            EngineActivity.fireBeginTick();
            // Reached once per surface change, and also on the very first frame because the
            // counter starts at 0. Dropping to -1 stops further inits until onSurfaceChanged
            // raises the counter again.
            if (mReinit == 0)
            {
                mReinit--;
                nativeInit(mScreenWidth, mScreenHeight);
            }
            nativeRender();
            EngineActivity.fireEndTick();
        }
    }

    public void setScreenWidthAndHeight(int pSurfaceWidth, int pSurfaceHeight)
    {
        mScreenWidth = pSurfaceWidth;
        mScreenHeight = pSurfaceHeight;
    }

    private static native void nativeInit(int width, int height);
    private static native void nativeRender();
    private static native void nativeTouchesBegin(int id, float x, float y);
    private static native void nativeTouchesMove(int[] ids, float[] xs, float[] ys);
    private static native void nativeTouchesEnd(int id, float x, float y);
    private static native void nativeTouchesCancel(int[] ids, float[] xs, float[] ys);

    private static native boolean nativeKeyDown(int keyCode);
    private static native boolean nativeKeyUp(int keyCode);

    private static native void nativeOnPause();
    private static native void nativeOnResume();
    private static native void nativeReloadProfile();
    private static native void nativeInsertText(String text);
    private static native void nativeDeleteBackward();
    private static native String nativeGetContentText();
    private static native void nativeSetRotation(int rotation);

    public void handleActionDown(int pID, float pX, float pY)
    {
        nativeTouchesBegin(pID, pX, pY);
    }

    public void handleActionUp(int pID, float pX, float pY)
    {
        nativeTouchesEnd(pID, pX, pY);
    }

    public void handleActionCancel(int[] pIDs, float[] pXs, float[] pYs)
    {
        nativeTouchesCancel(pIDs, pXs, pYs);
    }

    public void handleActionMove(int[] pIDs, float[] pXs, float[] pYs)
    {
        nativeTouchesMove(pIDs, pXs, pYs);
    }

    public void handleKeyDown(final int keyCode, final KeyEvent keyEvent)
    {
        // The booleans returned by the native key calls are discarded, and ACTION_MULTIPLE events
        // never reach native code.
        switch (keyEvent.getAction())
        {
            case KeyEvent.ACTION_DOWN:
                nativeKeyDown(keyCode);
                break;

            case KeyEvent.ACTION_UP:
                nativeKeyUp(keyCode);
                break;

            case KeyEvent.ACTION_MULTIPLE:
                break;
        }
    }

    public void handleOnPause()
    {
        nativeOnPause();
    }

    public void handleOnResume()
    {
        nativeOnResume();
    }

    public void reloadProfile()
    {
        nativeReloadProfile();
    }

    public void handleInsertText(final String text)
    {
        String text2 = text;
        // Strips only one trailing newline, so "ab\n" becomes "ab" but "ab\n\n" becomes "ab\n".
        if (text2.endsWith("\n"))
            text2 = text2.substring(0, text2.length() -1);
        nativeInsertText(text2);
    }

    public void handleDeleteBackward()
    {
        nativeDeleteBackward();
    }

    public String getContentText()
    {
        return nativeGetContentText();
    }

    public void setRotation(int rotation)
    {
        nativeSetRotation(rotation);
    }
}
