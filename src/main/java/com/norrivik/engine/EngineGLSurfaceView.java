/*
 * A GLSurfaceView with an OpenGL ES 2 context that forwards touches, keys, text input and
 * pause/resume to the engine's Renderer. UI-thread callbacks copy what they need into final values
 * and queue runnables with queueEvent, so the Renderer handles them on the GL thread in arrival
 * order. setEngineRenderer must be called before the view resumes or takes input, because the
 * queued runnables use mRenderer without a null check.
 */
package com.norrivik.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The game's GL view: touches, keys, its size and pause/resume go to the Renderer, on the GL
 * thread.
 */
public class EngineGLSurfaceView extends GLSurfaceView
{
	// the engine's Renderer: plain "Renderer" here names GLSurfaceView.Renderer
	private com.norrivik.engine.Renderer mRenderer;

	public EngineGLSurfaceView(Context context)
	{
		super(context);
		init();
	}

	public EngineGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		// This must come before setRenderer, which GLSurfaceView requires for choosing the context
		// version.
		setEGLContextClientVersion(2);
		// Being focusable in touch mode lets the requestFocus in onResume take key focus.
		setFocusableInTouchMode(true);
	}

	public void setEngineRenderer(com.norrivik.engine.Renderer renderer)
	{
		mRenderer = renderer;
		// setRenderer starts the GL thread. GLSurfaceView allows it only once per view.
		setRenderer(renderer);
	}

	com.norrivik.engine.Renderer getEngineRenderer()
	{
		return mRenderer;
	}

	public void setCocos2dxEditText(EngineEditText editText)
	{
		if (editText != null)
			editText.setGLSurfaceView(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		requestFocus();
		// Queued after super.onResume, so the GL thread is running again when the resume event
		// runs.
		queueEvent(new Runnable() {
			@Override
			public void run()
			{
				mRenderer.handleOnResume();
			}
		});
	}

	@Override
	public void onPause()
	{
		// Queued before super.onPause pauses the GL thread.
		queueEvent(new Runnable() {
			@Override
			public void run()
			{
				mRenderer.handleOnPause();
			}
		});
		super.onPause();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs directly on the UI thread, not queued. The null check covers a size change before
		// the renderer is set.
		if (mRenderer != null)
			mRenderer.setScreenWidthAndHeight(w, h);
	}

	/**
	 * Pointers are reported by id: a further pointer down or up gives that pointer alone, a move
	 * or cancel gives all of them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Pointer data is copied into arrays because the MotionEvent can be reused after this
		// method returns, while the runnables run later.
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++)
		{
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		// Example: fingers with ids 0 and 1 are down and the second one lifts. The action index is
		// 1, so handleActionUp gets id 1 with that finger's x and y.
		final int index = event.getActionIndex();
		final int id = ids[index];
		final float x = xs[index];
		final float y = ys[index];
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent(new Runnable() {
				@Override
				public void run()
				{
					mRenderer.handleActionDown(id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			queueEvent(new Runnable() {
				@Override
				public void run()
				{
					mRenderer.handleActionUp(id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable() {
				@Override
				public void run()
				{
					mRenderer.handleActionMove(ids, xs, ys);
				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				@Override
				public void run()
				{
					mRenderer.handleActionCancel(ids, xs, ys);
				}
			});
			break;
		}
		// Returns true to claim every touch, so later events of the same gesture keep arriving
		// here.
		return true;
	}

	/**
	 * The key also goes on to the activity, so back still reaches onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		queueKey(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		queueKey(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * onKeyDown and onKeyUp both come through here. Each passes its KeyEvent to handleKeyDown.
	 */
	private void queueKey(final int keyCode, final KeyEvent event)
	{
		queueEvent(new Runnable() {
			@Override
			public void run()
			{
				mRenderer.handleKeyDown(keyCode, event);
			}
		});
	}

	/**
	 * Called by EngineEditText on the UI thread. Queueing keeps inserts and deletes in typing
	 * order.
	 */
	void insertText(final String text)
	{
		queueEvent(new Runnable() {
			@Override
			public void run()
			{
				mRenderer.handleInsertText(text);
			}
		});
	}

	void deleteBackward()
	{
		queueEvent(new Runnable() {
			@Override
			public void run()
			{
				mRenderer.handleDeleteBackward();
			}
		});
	}
}
